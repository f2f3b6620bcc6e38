/*
 * Builds a tab strip bound to a ViewPager. setViewPager makes one TextView per adapter page inside
 * a LinearLayout held by the scroll view, and registers this view as the pager's page-change
 * listener. The pager owns the selection: onPageSelected stores mCurrentTab, restyles every tab
 * and scrolls the selected one toward the middle, while a tap only moves the pager.
 * updateTabStyles sets layout, padding, colour and size, and onDraw paints the underline and an
 * indicator as wide as the selected tab's text.
 */
package com.ralletro.flowapp.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;

/**
 * Row of tab TextViews titled by the pager's page titles, with an indicator under the selected
 * tab. The selection follows the pager; a tap on a tab moves the pager. Sizes are in dp, text
 * sizes in sp.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child. It holds the tabs in pager order, so child i is page i.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Screen density, cached to convert the dp fields while drawing.
     */
    private final float mDensity;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    /**
     * Index of the highlighted tab, kept equal to the pager's current item by onPageSelected.
     */
    private int mCurrentTab;

    private int mTextSelectColor;
    private int mTextUnselectColor = 0xFF666666;
    private float mTextsize = 15f;
    private float mTextSelectSize = 15f;
    private int mIndicatorColor;
    private float mIndicatorHeight = 2f;
    private float mIndicatorCornerRadius;
    private float mIndicatorMarginLeft, mIndicatorMarginRight, mIndicatorMarginBottom;
    private int mUnderlineColor;
    private float mUnderlineHeight;
    /**
     * When true, tabs share the width equally with no padding. When false, each tab wraps its text
     * plus mTabPadding on both sides, and a wide strip can scroll.
     */
    private boolean mTabSpaceEqual = true;
    private float mTabPadding = 10f;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // The selected text and the indicator both start in the app's main yellow.
        mTextSelectColor = mIndicatorColor = ContextCompat.getColor(context, R.color.main_yellow);
        // Stretches the container to the visible width when the tabs are narrower, so equal-weight
        // tabs fill the strip.
        setFillViewport(true);
        // Makes sure onDraw runs, since the underline and indicator are painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Removing before adding keeps a second setViewPager call from registering this listener
        // twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mCurrentTab = viewPager.getCurrentItem();
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter must already be set on the pager. The count and titles are read only here,
        // so a changed adapter needs another setViewPager call.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        // This handler never sets mCurrentTab itself. The highlight moves in
                        // onPageSelected, which the pager calls for the new item.
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabsContainer.addView(tab);
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabStyles() {
        // Padding applies only when tabs wrap their text; equal-width tabs get none.
        int padding = mTabSpaceEqual ? 0 : dp(mTabPadding);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            // Width 0 with weight 1 splits the strip evenly; four tabs on 1080px get 270px each.
            tab.setLayoutParams(mTabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(padding, 0, padding, 0);
            // The selected state lets state-list backgrounds or colours on a tab follow the
            // highlight.
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            // Sizes are in sp. A larger select size enlarges only the highlighted title.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mTextSelectSize : mTextsize);
        }
        // Redraws so the indicator moves to the new selection.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mUnderlineHeight > 0) {
            mPaint.setColor(mUnderlineColor);
            // The underline spans the whole container width, which can be wider than the screen
            // when the strip scrolls.
            canvas.drawRect(0, height - mUnderlineHeight * mDensity, mTabsContainer.getWidth(), height, mPaint);
        }
        // getChildAt gives null for an index with no tab, for example before setViewPager, and
        // then no indicator is drawn.
        TextView tab = (TextView) mTabsContainer.getChildAt(mCurrentTab);
        if (mIndicatorHeight > 0 && tab != null) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            // Centres the indicator on the text: a tab at left 100 and 80px wide, with 40px of
            // text, starts it at 100 + (80 - 40) / 2 = 120.
            float left = tab.getLeft() + (tab.getWidth() - textWidth) / 2;
            float bottom = height - mIndicatorMarginBottom * mDensity;
            // The left and right margins shorten the line from each end. The bottom margin lifts
            // it above the strip's bottom edge.
            mRect.set(left + mIndicatorMarginLeft * mDensity, bottom - mIndicatorHeight * mDensity,
                    left + textWidth - mIndicatorMarginRight * mDensity, bottom);
            mPaint.setColor(mIndicatorColor);
            float radius = mIndicatorCornerRadius * mDensity;
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabStyles();
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip: a tab at left 600 and 100px wide in a 400px view
            // scrolls to 600 - 150 = 450. The scroll view clamps values past either end, so the
            // first tabs stay at 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Text and spacing setters restyle the tabs at once. The indicator and underline setters below
     * only need a redraw, since onDraw reads their fields directly.
     */
    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabStyles();
    }

    public void setTextsize(float sp) {
        mTextsize = sp;
        updateTabStyles();
    }

    public void setTextSelectSize(float sp) {
        mTextSelectSize = sp;
        updateTabStyles();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        mTabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    public void setTabPadding(float dp) {
        mTabPadding = dp;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(float dp) {
        mIndicatorHeight = dp;
        invalidate();
    }

    public void setIndicatorCornerRadius(float dp) {
        mIndicatorCornerRadius = dp;
        invalidate();
    }

    /** The indicator sits at the bottom, so the top margin has no effect. */
    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        mIndicatorMarginLeft = left;
        mIndicatorMarginRight = right;
        mIndicatorMarginBottom = bottom;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(float dp) {
        mUnderlineHeight = dp;
        invalidate();
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel; 10dp at density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dp * mDensity + 0.5f);
    }
}
