/*
 * Lists Channels entries as rows with an icon chosen by channel id and the channel name, and
 * expands the row at mPosition to show that channel's limits in a horizontal list. The caller sets
 * the data with setmList and the selected index with setmPosition, then refreshes the adapter.
 * getView reads both on every call, so whether a row is expanded follows whatever they hold at
 * bind time. Row taps go to the OnItemClickListener with the position, and taps inside the
 * expanded limits list open an H5 page through Activities.startH5.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Channels;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.HorizontalListView;

import java.util.List;

public class ChannelsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Channels> mList;
    /**
     * Defaults to 0, so the first row is drawn as selected until setmPosition changes it; a value
     * outside the list selects no row.
     */
    private int mPosition;

    /**
     * mList stays null until setmList is called, and getCount, getItem and getItemId treat that as
     * an empty list.
     */
    public ChannelsAdapter(Context context) {
        mContext = context;
    }

    public List<Channels> getmList() {
        return mList;
    }

    public void setmList(List<Channels> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return mList != null ? i : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and does not use the recycled view, so the nested list
        // and icons never carry over from another position.
        View vi = View.inflate(mContext, R.layout.channel_item, null);
        ImageView channelImage = (ImageView) vi.findViewById(R.id.img_channel);

        // Ids 1 and 4 share the ali icon, 2 uses wechat, 5 uses yinlian, and 3 or any other id
        // gets the card icon; for example, id 7 shows card.
        if(mList.get(position).getId() == 1)
        channelImage.setBackgroundResource(R.drawable.ali);
        else if(mList.get(position).getId() == 2)
            channelImage.setBackgroundResource(R.drawable.wechat);
        else if(mList.get(position).getId() == 3)
            channelImage.setBackgroundResource(R.drawable.card);
        else if(mList.get(position).getId() == 4)
            channelImage.setBackgroundResource(R.drawable.ali);
        else if(mList.get(position).getId() == 5)
            channelImage.setBackgroundResource(R.drawable.yinlian);
        else
            channelImage.setBackgroundResource(R.drawable.card);

        ((TextView) vi.findViewById(R.id.tv_channel)).setText(mList.get(position).getName());

        final ImageView czImage = (ImageView) vi.findViewById(R.id.cz_channel);
        final HorizontalListView itemListView = (HorizontalListView) vi.findViewById(R.id.channel_item_lv);
        LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.ll_channel);
        // The listener is looked up at click time, so registering it after the rows exist still
        // works.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        // Only the selected row builds a LimitsAdapter, and a new one is created every time that
        // row is bound.
        if (position == getmPosition()) {
            // With an empty limits list the horizontal list is hidden, but the row still gets the
            // selected indicator set below.
            if(mList.get(position).getLimits().size() > 0){
                itemListView.setVisibility(View.VISIBLE);
                LimitsAdapter limitsAdapter = new LimitsAdapter(mContext,mList.get(position).getLimits());
                itemListView.setAdapter(limitsAdapter);
                limitsAdapter.setOnItemClickListener(new LimitsAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int limitPosition) {
                        // The tapped limit's url and title open the H5 page.
                        Activities.startH5(mContext,mList.get(position).getLimits().get(limitPosition).getUrl(),mList.get(position).getLimits().get(limitPosition).getTitle(),"2");
                    }
                });
            }else

                itemListView.setVisibility(View.GONE);


            czImage.setBackgroundResource(R.drawable.cz_ture);
        } else
        {
            // Unselected rows hide the nested list and show the unselected indicator image.
            itemListView.setVisibility(View.GONE);
            czImage.setBackgroundResource(R.drawable.cz_false);
        }



        return vi;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

}
