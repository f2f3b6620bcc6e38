/*
 * Builds a horizontal row of equal-width tabs with setTabData, each a vertical icon-over-title
 * layout. mTabEntities and the child views share indexes. updateTabs restyles every tab from
 * mCurrentTab, giving the selected icon URL and text colour to that index and the unselected ones
 * to the rest. The icon size is read only in setTabData and text colours only when tabs are
 * restyled, so set both before setTabData.
 */
package com.ralletro.flowapp.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.flowapp.model.entity.TabEntity;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Bottom tab bar: one icon (loaded from the tab's URL, selected or not) over a title per tab,
 * with an optional hairline at the top or bottom edge. A tap selects the tab and tells the
 * listener; setCurrentTab selects without telling it.
 */
public class CommonTabLayout extends LinearLayout {
    private ArrayList<TabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index of the selected tab. It starts at 0, so the first tab shows as selected unless
     * setCurrentTab says otherwise.
     */
    private int mCurrentTab;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    /**
     * Icon size in dp. At 0, the default, the icon view has zero size.
     */
    private float mIconWidth;
    private float mIconHeight;
    private float mUnderlineHeight;
    /**
     * Chooses the edge dispatchDraw puts the hairline on. Any value other than Gravity.TOP draws
     * it at the bottom.
     */
    private int mUnderlineGravity = Gravity.BOTTOM;
    /**
     * The paint draws in black until setUnderlineColor is called.
     */
    private Paint mUnderlinePaint = new Paint();
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Removes the previous tab views first, so calling this again replaces the tabs rather than
     * adding more.
     */
    public void setTabData(ArrayList<TabEntity> tabEntities) {
        mTabEntities = tabEntities;
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // Child 0 of each tab is the icon and child 1 the title; updateTabs relies on that
            // order.
            tab.addView(icon, new LayoutParams(dp(mIconWidth), dp(mIconHeight)));
            TextView title = new TextView(getContext());
            title.setTextSize(11);
            title.setGravity(Gravity.CENTER);
            title.setText(tabEntities.get(i).getTabTitle());
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on another tab selects it before telling the listener, so the listener
                    // already sees the new getCurrentTab. A tap on the selected tab only reports a
                    // reselect.
                    if (position != mCurrentTab) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly; four tabs on a 1080px bar get 270px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /**
     * Restyles the tabs without calling the listener. An index with no tab leaves every tab
     * unselected.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            TabEntity entity = mTabEntities.get(i);
            boolean selected = i == mCurrentTab;
            // Every tab's icon is loaded again on each restyle, not only the two whose state
            // changed.
            GlideUtils.load(getContext(), selected ? entity.getSelectIconUrl() : entity.getUnSelectIconUrl(),
                    (ImageView) tab.getChildAt(0));
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setTextSelectColor(int textSelectColor) {
        mTextSelectColor = textSelectColor;
    }

    public void setTextUnselectColor(int textUnselectColor) {
        mTextUnselectColor = textUnselectColor;
    }

    /** In dp. */
    public void setIconWidth(float iconWidth) {
        mIconWidth = iconWidth;
    }

    /** In dp. */
    public void setIconHeight(float iconHeight) {
        mIconHeight = iconHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        mUnderlinePaint.setColor(underlineColor);
    }

    /** Gravity.TOP or Gravity.BOTTOM. */
    public void setUnderlineGravity(int underlineGravity) {
        mUnderlineGravity = underlineGravity;
    }

    /** In dp; 0 hides the line. */
    public void setUnderlineHeight(float underlineHeight) {
        mUnderlineHeight = underlineHeight;
        // Redraw so the new height takes effect.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the children so it lies on top of them. At 0.5dp and density 2
        // it is 1px, so at the bottom of a 100px bar it spans y 99 to 100.
        super.dispatchDraw(canvas);
        if (mUnderlineHeight > 0) {
            float height = mUnderlineHeight * getResources().getDisplayMetrics().density;
            float top = mUnderlineGravity == Gravity.TOP ? 0 : getHeight() - height;
            canvas.drawRect(0, top, getWidth(), top + height, mUnderlinePaint);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel; 22dp at density 2.75 is 60.5 + 0.5, giving 61.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
