/*
 * Shows a RecyclerView list of FansYiBean entries, each with an avatar, name, time and a money
 * amount prefixed with a plus sign. Entries arrive through addAllData, which appends and
 * refreshes. clearData empties the list without notifying, so the view changes only once
 * addAllData or another notify follows. Tapping a row opens the single-fragment screen for that
 * entry's id through Activities.startSingleWithTitleActivity.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.FansYiBean;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Created empty in the constructor and afterward only appended to or cleared, so it is never
     * null.
     */
    private List<FansYiBean> mList;

    public FansAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
    }

    public void addAllData(List<FansYiBean> list) {
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_item, parent, false);
        ViewHolder vh = new ViewHolder(vi);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every bind overwrites all four views, so a recycled holder shows nothing from its
        // previous entry.
        holder.fans_item_img.loadView(mList.get(position).getHead(), R.drawable.user_head);
        holder.tv_fans_name.setText(mList.get(position).getName());
        holder.tv_fans_time.setText(mList.get(position).getTime());
        // The money is shown with a leading plus sign; for example, a value of 5 reads "+5".
        holder.tv_fssy_money.setText("+"+mList.get(position).getMoney());

        holder.ll_fssy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and passes the fan's id together with
                // TYPE_FANSDETAIL.
                Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), SingeFragmentWithTitleActivity.TYPE_FANSDETAIL);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds one row's views, found once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView fans_item_img;
        private TextView tv_fans_name, tv_fans_time, tv_fssy_money;
        private LinearLayout ll_fssy;

        public ViewHolder(View view) {
            super(view);
            fans_item_img = (FrescoImageView) view.findViewById(R.id.fans_item_img);
            tv_fans_name = (TextView) view.findViewById(R.id.tv_fans_name);
            tv_fans_time = (TextView) view.findViewById(R.id.tv_fans_time);
            tv_fssy_money = (TextView) view.findViewById(R.id.tv_fssy_money);
            ll_fssy = (LinearLayout) view.findViewById(R.id.ll_fssy);
        }
    }
}
