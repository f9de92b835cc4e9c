/*
 * Shows a RecyclerView list of Prices entries, each with the money amount, a margin line and an
 * optional title, and highlights one chosen row. The highlight depends on two pieces of state:
 * mPosition, set by the caller, and isChoose, which a row tap sets to true and setIsChoose resets
 * to false. On a tap the listener is called with the position first, and isChoose is set
 * afterward. Data only grows through addAllData, which appends and refreshes.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Prices;

import java.util.ArrayList;
import java.util.List;

public class ChujiaAdapter extends RecyclerView.Adapter<ChujiaAdapter.ViewHolder> {

    private Context mContext;
    private List<Prices> mList;
    private int mPosition;
    /**
     * Starts false, so no row is highlighted until a row has been tapped, even when mPosition
     * matches.
     */
    private boolean isChoose = false;
    private OnItemClickListener listener;

    public ChujiaAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
    }

    /**
     * Appends rather than replaces, so call clearData first to replace the contents; the whole
     * list is then redrawn.
     */
    public void addAllData(List<Prices> list) {
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView itself; a following addAllData call's notify redraws the
     * emptied and refilled list.
     */
    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.chujie_item, parent, false);
        ViewHolder vh = new ViewHolder(vi);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The price text is the money value prefixed with ¥, and the margin line puts a fixed
        // label before the margin value.
        holder.tv_cj_money.setText("¥" + mList.get(position).getMoney());
        holder.tv_cj_bz.setText("保证金：" + mList.get(position).getMargin());
        // A non-empty title shows the tip, otherwise the tip is hidden; both branches set
        // visibility, so a rebound holder does not keep the previous row's state.
        if (!mList.get(position).getTitle().equals("")){
            holder.tv_cj_tip_title.setVisibility(View.VISIBLE);
            holder.tv_cj_tip_title.setText(mList.get(position).getTitle());
        }else {
            holder.tv_cj_tip_title.setVisibility(View.GONE);
        }

        // The position is captured at bind time, and isChoose is set only when a listener is
        // registered, so without a listener taps never produce a highlight.
        holder.ll_cj_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                    isChoose = true;
                }
            }
        });

        // The selected styling needs both a position match and isChoose; every other row gets the
        // plain styling.
        if (position == getmPosition() && isChoose) {
            holder.tv_cj_money.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_cj_bz.setTextColor(Color.parseColor("#ffffff"));
            holder.ll_cj_item.setBackground(holder.ll_cj_item.getResources().getDrawable(R.drawable.shape_cj_l));
        } else {
            holder.tv_cj_money.setTextColor(Color.parseColor("#333333"));
            holder.tv_cj_bz.setTextColor(Color.parseColor("#999999"));
            holder.ll_cj_item.setBackground(holder.ll_cj_item.getResources().getDrawable(R.drawable.shape_cj_h));
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the four row views once per holder, so each bind only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cj_money, tv_cj_bz, tv_cj_tip_title;
        private LinearLayout ll_cj_item;

        public ViewHolder(View view) {
            super(view);
            tv_cj_money = (TextView) view.findViewById(R.id.tv_cj_money);
            tv_cj_bz = (TextView) view.findViewById(R.id.tv_cj_bz);
            ll_cj_item = (LinearLayout) view.findViewById(R.id.ll_cj_item);
            tv_cj_tip_title = (TextView)view.findViewById(R.id.tv_cj_tip_title);
        }
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * Takes no value and always sets isChoose back to false, which clears the highlight the next
     * time rows are bound.
     */
    public void setIsChoose() {
        isChoose = false;
    }

    public boolean getIsChoose() {
        return isChoose;
    }
}
