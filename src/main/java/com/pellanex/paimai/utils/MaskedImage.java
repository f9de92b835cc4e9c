package com.pellanex.paimai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 遮罩图片: draws the image only where the mask from {@link #createMask()} is opaque. Subclasses
 * give the shape (CircularImage: a circle).
 */
public abstract class MaskedImage extends ImageView {

    private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mMask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes a mask bitmap the size of the view. Called from onDraw, so the view is laid out.
     */
    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask fits the old size only; the next draw makes a new one.
        if (mMask != null) {
            mMask.recycle();
            mMask = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (mMask == null || mMask.isRecycled()) {
            mMask = createMask();
        }
        // The image goes into its own layer, then the mask keeps only its opaque part.
        int layer = canvas.saveLayer(0f, 0f, width, height, null);
        super.onDraw(canvas);
        mPaint.setXfermode(MASK_XFERMODE);
        canvas.drawBitmap(mMask, 0f, 0f, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
