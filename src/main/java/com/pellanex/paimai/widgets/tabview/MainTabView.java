/*
 * Builds one bottom-bar tab in code: a 24dp icon stacked over an 11sp label, centred, with 4dp
 * padding above and below. The icon's StateListDrawable and the label's colour state list both
 * follow the view's selected state. Calling setSelected on this view therefore switches the icon
 * and the colour together. Nothing here changes the selection itself.
 */
package com.pellanex.paimai.widgets.tabview;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航的单个Tab: an icon above a label. Both follow the view's selected state, which
 * BottomTab sets on the current tab.
 */
public class MainTabView extends LinearLayout {

    private ImageView mIcon;
    private TextView mName;

    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(0, pad, 0, pad);

        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(dp(24), dp(24)));

        mName = new TextView(context);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mName.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(2);
        addView(mName, lp);
    }

    /**
     * @param selectedRes 选中时的图标
     * @param normalRes   未选中时的图标
     */
    public void setStateDrawable(int selectedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty state set
        // matches every state. The selected icon must therefore be added before the normal one, or
        // it would never show.
        drawable.addState(new int[]{android.R.attr.state_selected},
                ContextCompat.getDrawable(getContext(), selectedRes));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(getContext(), normalRes));
        mIcon.setImageDrawable(drawable);
    }

    public void setTabName(int stringRes) {
        mName.setText(stringRes);
    }

    /**
     * @param colorRes a colour or colour state list resource (selected/normal)
     */
    public void setTabNameColor(int colorRes) {
        mName.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
    }

    /**
     * The int cast rounds toward zero: at density 2.75, dp(2) gives 5.5, which is cast to 5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
