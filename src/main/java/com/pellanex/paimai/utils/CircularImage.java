/*
 * Circular avatar view. It overrides createMask to build a bitmap the size of the view, holding a
 * filled black anti-aliased oval that spans the full width and height. A square view therefore
 * gets a circle and a wider view an ellipse.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形头像
 *  通过mask的方法来实现
 */
public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 生成mask
     */
    @Override
    public Bitmap createMask() {
        // Width and height come from layout, so this must run after the view has been measured. A
        // zero size makes Bitmap.createBitmap throw IllegalArgumentException.
        int width = getWidth();
        int height = getHeight();
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //全是黑的
        paint.setColor(Color.BLACK);

        canvas.drawOval(new RectF(0f, 0f, (float) width, (float) height), paint);

        return mask;
    }
}
