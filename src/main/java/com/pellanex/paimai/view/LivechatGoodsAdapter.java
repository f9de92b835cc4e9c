/*
 * Lists auction goods for the live chat screen in a ListView, each row showing title, start time,
 * price and image. Rows are recycled through a ViewHolder kept in the view's tag. The items list
 * is held by reference, and a null list gives zero rows. Tapping the tv_lcg view opens the auction
 * screen for that item through Activities, passing its id, type, max price and increase amount,
 * but only for a logged-in user.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.LivechatGoods;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.List;

public class LivechatGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<LivechatGoods> items;

    public LivechatGoodsAdapter(Context context, List<LivechatGoods> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row is inflated and its children looked up once; a
        // recycled row hands back its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.livechatgoods_item, null);
            holder.livechatgoods_title = convertView.findViewById(R.id.livechatgoods_title);
            holder.livechatgoods_time = convertView.findViewById(R.id.livechatgoods_time);
            holder.livechatgoods_price = convertView.findViewById(R.id.livechatgoods_price);
            holder.tv_lcg = convertView.findViewById(R.id.tv_lcg);
            holder.livechatgoods_img = convertView.findViewById(R.id.livechatgoods_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.livechatgoods_title.setText(items.get(position).getTitle());
        holder.livechatgoods_time.setText("起拍时间：" + items.get(position).getTimeStr());
        // Prefixing "" turns the price into a String, so setText receives text and not a number.
        holder.livechatgoods_price.setText("" + items.get(position).getPrice());
        holder.livechatgoods_img.loadView(items.get(position).getImage(), R.mipmap.gdzwf);
        holder.tv_lcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int goods_id = items.get(position).getId();
                int type = items.get(position).getType();
                // Login is checked at tap time, so a user who logs in later can use rows already
                // on screen.
                boolean isLogin = App.getInstance().isLogin(mContext);
                // The single & evaluates all three conditions every time but gives the same result
                // as &&; an id or type of -1 blocks navigation.
                if (isLogin & goods_id != -1 & type!=-1) {
                    Activities.startSingleWithTitleActivity(mContext, goods_id, type, items.get(position).getMax_price(), items.get(position).getIncrease_money(), SingeFragmentWithTitleActivity.TYPE_PAIMAICHANG);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView livechatgoods_title;
        private TextView livechatgoods_time;
        private TextView livechatgoods_price;
        private TextView tv_lcg;
        private FrescoImageView livechatgoods_img;
    }
}
