// Stand-in for com.contrarywind:wheelview (WheelView), which no registry serves.
// Written from the app's callers (an address picker): found by id, setCyclic, setAdapter(ArrayWheelAdapter),
// setCurrentItem (which tells no listener) and setOnItemSelectedListener (told when the user turns it).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Draws the current item in the middle between two lines, with two neighbours above and below.
 * A vertical drag moves the items; on release (a fling carries on for a moment) it settles on the
 * nearest item and tells the listener if the item changed.
 */
public class WheelView extends View {

    /**
     * This stub draws flat text, with the middle item between two lines and two neighbours on each
     * side. The library's WheelView instead scales its items by angle, so they look curved like a
     * drum.
     */
    private static final int VISIBLE_NEIGHBOURS = 2;
    private static final float FLING_SECONDS = 0.15f;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;

    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private float dragOffset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        dragOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * (2 * VISIBLE_NEIGHBOURS + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int shift = Math.round(dragOffset / itemHeight);
        for (int k = -VISIBLE_NEIGHBOURS - 1; k <= VISIBLE_NEIGHBOURS + 1; k++) {
            int index = currentItem - shift + k;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (k - shift) * itemHeight + dragOffset;
            Paint paint = Math.abs(y - centerY) < half ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float travel = dragOffset + velocityTracker.getYVelocity() * FLING_SECONDS;
                velocityTracker.recycle();
                velocityTracker = null;
                settle(currentItem - Math.round(travel / itemHeight));
                break;
            default:
                break;
        }
        return true;
    }

    /** Moving down shows earlier items, so the index goes down as the items travel down. */
    private void settle(int target) {
        int count = count();
        target = cyclic ? ((target % count) + count) % count : Math.max(0, Math.min(count - 1, target));
        boolean changed = target != currentItem;
        currentItem = target;
        dragOffset = 0;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(target);
        }
    }
}
