package com.pellanex.paimai.view;

import android.content.Context;

import java.util.List;

/**
 * Numbered list of the super-VIP benefits (interests), shown like VipDetailAdapter's rows.
 */
public class SvipDetailAdapter extends InviteAdapter {

    public SvipDetailAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
