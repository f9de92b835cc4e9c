/*
 * Shows a list of strings as one tappable text row each and hands the tapped row's string to a
 * listener. The list given to the constructor becomes the backing list. update appends to it and
 * redraws. onBindViewHolder wires each row's text to the listener set through
 * setOnClickMyTextView, which has to be set before any row is tapped.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleRecyclerAdapter extends RecyclerView.Adapter<MultipleRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mListData = new ArrayList<>();

    /**
     * Only appends, and a null or empty list is ignored with no redraw. Since the constructor
     * keeps the list object it is given, the new strings go into that same list.
     */
    public void update(List<String> list) {
        if (list != null && list.size() > 0) {
            mListData.addAll(list);
            notifyDataSetChanged();
        }
    }

    private onClickMyTextView onClickMyTextView;

    public void setOnClickMyTextView(MultipleRecyclerAdapter.onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    public interface onClickMyTextView {
        void myTextViewClick(String typeBean);
    }

    public MultipleRecyclerAdapter(Context context, List<String> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public MultipleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When the constructor got a null context, the parent's context is used for inflating and
        // kept for later rows.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler, parent, false);
        return new MultipleRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultipleRecyclerAdapter.ViewHolder holder, int position) {
        final String bean = mListData.get(position);
        holder.typeTv.setText(bean);
        holder.typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is captured per bind, so each row reports its own string even after the
                // holder is rebound elsewhere.
                onClickMyTextView.myTextViewClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListData != null ? mListData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView typeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.alive_type_tv);
        }
    }
}
