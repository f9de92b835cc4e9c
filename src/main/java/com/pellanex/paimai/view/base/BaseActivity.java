package com.pellanex.paimai.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity. onCreate runs initView, which sets the layout, and then initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();
}
