/*
 * Shows one bundled image in a zoomable view that opens at scale 1 anchored at the top-left corner
 * and can zoom up to ten times; the title bar's left icon closes the screen.
 */
package com.pellanex.paimai.view.activity;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseActivity;

public class ImagerActivity extends BaseActivity {

    private SubsamplingScaleImageView mImageView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_imager);
        mImageView = findViewById(R.id.ima);
        // The custom minimum scale type makes the view use setMinScale(1.0f) as its zoom-out
        // limit.
        mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        mImageView.setMinScale(1.0f);
        mImageView.setMaxScale(10);

        findViewById(R.id.title_left_icon).setOnClickListener(v -> {
            finish();
        });
        mImageView.setImage(ImageSource.resource(R.mipmap.xinshou), new ImageViewState(1F,new PointF(0,0),0));
    }

    @Override
    protected void initData() {

    }
}
