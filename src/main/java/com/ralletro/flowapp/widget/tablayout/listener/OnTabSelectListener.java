package com.ralletro.flowapp.widget.tablayout.listener;

/**
 * Tab taps of SlidingTabLayout and CommonTabLayout: a tap on another tab, or on the current one.
 */
public interface OnTabSelectListener {
    /**
     * Only taps call these methods. Swipes and setCurrentTab do not.
     */
    void onTabSelect(int position);

    void onTabReselect(int position);
}
