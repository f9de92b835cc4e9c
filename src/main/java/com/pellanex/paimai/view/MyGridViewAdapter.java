/*
 * Shows one page of a gift list in a grid. mIndex is the zero-based page and mPagerSize the page
 * length, so every grid position is offset by mIndex * mPagerSize into the shared listData. One
 * cell can be highlighted by its page-relative position through setmPosition. The setter does not
 * refresh the grid, so the caller must refresh it for a new highlight to appear.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.GiftBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<GiftBean> listData;
    private int mIndex;//页码 ，表示当前是第几页，从0开始
    private int mPagerSize;//每页显示多少条数据
    private LayoutInflater inflater;
    /**
     * -1 matches no grid position, since positions start at 0, so no cell is highlighted until
     * setmPosition is called.
     */
    private int mPosition = -1;

    public MyGridViewAdapter(Context context, List<GiftBean> listData,
                             int mIndex, int mPagerSize) {
        super();
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        //表示按每页mPagerSize条数据，总页数大于等于1的话，进入if判断（例如分页总数为4页，
        // 当前如果为前三页，都是每页mPagerSize条数据，因此直接返回mPagerSize，
        // 而如果为最后一页时，需要用总数据条数listData.size()减去前面三页的总数据条数，
        // 即listData.size() - mIndex * mPagerSize，而这个总数必然小于mPagerSize）
        if (listData.size() >= (mIndex + 1) * mPagerSize) {
            // With 10 gifts and pages of 8, page 0 passes 10 >= 8 and returns 8. Page 1 fails 10
            // >= 16 and returns 10 - 8 = 2.
            return mPagerSize;
        }
        return listData.size() - mIndex * mPagerSize;
    }

    @Override
    public Object getItem(int position) {
        // Position 3 on page 1 with 8 per page reads list index 11.
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so ids stay unique across pages.
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A cell is inflated once and its child views are cached in a holder stored as the tag. A
        // recycled convertView reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridviews, parent,
                    false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView.findViewById(R.id.proName);
            holder.proamout = (TextView) convertView
                    .findViewById(R.id.proamout);
            holder.imgUrl = (FrescoImageView) convertView
                    .findViewById(R.id.imgUrl);

            holder.ll_gift_item = (LinearLayout) convertView
                    .findViewById(R.id.ll_gift_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //这里相对于listData，position每到mPagerSize时就会自动取0，而mIndex是页的页码
        GiftBean bean = listData.get(mIndex * mPagerSize + position);
        holder.proName.setText(bean.getTitle());
        holder.proamout.setText(bean.getAmount());
        holder.imgUrl.loadView(bean.getIcon_url(), R.drawable.live_white);

        // Both branches set the background and the amount color, so a recycled cell never keeps an
        // earlier highlight. The comparison uses the page-relative position, so the same value
        // highlights the same slot on whichever page it is given to.
        if (getmPosition() == position) {
            holder.ll_gift_item.setBackgroundResource(R.drawable.shape_gift_h);
            holder.proamout.setTextColor(Color.parseColor("#FF2E2E"));
        } else {
            holder.ll_gift_item.setBackgroundColor(Color.TRANSPARENT);
            holder.proamout.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView proName, proamout;
        private FrescoImageView imgUrl;
        private LinearLayout ll_gift_item;// 需要给颜色的变礼物位置

    }

    /**
     * The page-relative position of the highlighted cell, or -1 for none.
     */
    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
