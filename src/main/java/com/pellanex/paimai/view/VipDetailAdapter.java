package com.pellanex.paimai.view;

import android.content.Context;

import java.util.List;

/**
 * Numbered list of the VIP benefits (interests). The rows are the numbered text rows that
 * InviteAdapter shows, so it reuses that adapter.
 */
public class VipDetailAdapter extends InviteAdapter {

    public VipDetailAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
