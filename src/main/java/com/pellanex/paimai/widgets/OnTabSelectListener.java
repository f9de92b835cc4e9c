package com.pellanex.paimai.widgets;

/**
 * Both callbacks receive the position of the tab that was tapped.
 */
public interface OnTabSelectListener {

    /**
     * Tab选中监听
     *
     * @param position 选中Tab位置
     */
    void onTabSelect(int position);

    /**
     * Tab重复选中监听
     *
     * @param position 选中Tab位置
     */
    void onTabReselect(int position);
}
