package com.pellanex.paimai.view;

import android.content.Context;

import com.pellanex.paimai.bean.TvBean;

import java.util.List;

/**
 * Price rows (title and value) of the order-detail page. The rows are the same title/value pairs
 * that PmcDialogAdapter shows, so it reuses that adapter.
 */
public class TvAdapter extends PmcDialogAdapter {

    public TvAdapter(Context context, List<TvBean> list) {
        super(context, list);
    }
}
