/*
 * Clips the image to a rounded rectangle. The outline path is rebuilt each time the view's size
 * changes. Every draw clips the canvas to that path before the ImageView draws its content.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundImage extends ImageView {

    /**
     * Corner radius in dp.
     */
    private static final float RADIUS_DP = 6f;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImage(Context context) {
        this(context, null);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp radius becomes pixels once here; at density 3 it is 18 px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // Reset clears the outline from the previous size; without it both rectangles would stay
        // in the path.
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip to this view's own drawing, so anything drawn on the
        // canvas afterwards is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
