package com.pellanex.paimai.view;

import android.content.Context;

import com.pellanex.paimai.bean.TvBean;
import com.pellanex.paimai.bean.TvbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Order-information rows (title and value) of the order-detail page, shown like the price rows.
 * The rows are copied once, so later changes to the caller's list are not shown.
 */
public class TvbAdapter extends PmcDialogAdapter {

    public TvbAdapter(Context context, List<TvbBean> list) {
        super(context, new ArrayList<TvBean>(list));
    }
}
