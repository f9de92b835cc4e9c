/*
 * Lists JMBean records as rows showing a shop name, a date and an amount, greying out whole rows
 * whose isIsreturn flag is false. The list passed to the constructor replaces the empty initial
 * one and is read directly by every method, so later changes to that list show after a data-set
 * refresh. getView reuses rows through a ViewHolder tag and resets every varying property on each
 * bind.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JMBean;

import java.util.ArrayList;
import java.util.List;

public class JMDetailAdapter extends BaseAdapter {

    private List<JMBean> mList = new ArrayList<>();
    private Context mContext;
    LayoutInflater inflater;

    public JMDetailAdapter(Context context,List<JMBean> list) {
        // The caller's list is kept, not copied.
        mList=list;

        mContext=context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder=new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the row's layout params from
            // jmdetail_item without adding it to the list twice.
            convertView = inflater.inflate(R.layout.jmdetail_item, parent, false);
            holder.img_fgx= (ImageView) convertView.findViewById(R.id.img_fgx);
            holder.tv_imd_name= (TextView) convertView.findViewById(R.id.tv_imd_name);
            holder.tv_imd_data= (TextView) convertView.findViewById(R.id.tv_imd_data);
            holder.tv_imd_amount= (TextView) convertView.findViewById(R.id.tv_imd_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The top divider image is hidden only on the first row, so dividers sit between rows; the
        // else branch restores it on reused views.
        if (position == 0) {
            holder.img_fgx.setVisibility(View.GONE);
        }else {
            holder.img_fgx.setVisibility(View.VISIBLE);
        }
        // When isIsreturn is false all three texts turn light grey; when true the name and date
        // are dark and the amount red.
        if(!mList.get(position).isIsreturn()){
            holder.tv_imd_name.setTextColor(Color.parseColor("#BBBBBB"));
            holder.tv_imd_data.setTextColor(Color.parseColor("#BBBBBB"));
            holder.tv_imd_amount.setTextColor(Color.parseColor("#BBBBBB"));
        }else{
            holder.tv_imd_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_imd_data.setTextColor(Color.parseColor("#333333"));
            holder.tv_imd_amount.setTextColor(Color.parseColor("#ed1919"));

        }
        holder.tv_imd_name.setText(mList.get(position).getShop_name());
        holder.tv_imd_data.setText(mList.get(position).getDate());
        // The amount is shown with a plus sign, so an amount of 5 reads as +5.
        holder.tv_imd_amount.setText("+"+mList.get(position).getAmount());

        return convertView;
    }
    public class ViewHolder {
        private ImageView img_fgx;
        private TextView tv_imd_name,tv_imd_data,tv_imd_amount;

    }

}
