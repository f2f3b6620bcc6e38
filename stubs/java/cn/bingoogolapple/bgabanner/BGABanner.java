// Stand-in for BGABanner of BGABanner-Android (cn.bingoogolapple), which the package registries
// this project reaches do not serve; written from the project's calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of item views over a ViewPager, one per model, with the current page's tip at the bottom.
 * The Adapter fills a page's view when the pager creates it; a click on a page goes to the
 * Delegate with its model and position.
 */
public class BGABanner extends FrameLayout {

    private final ViewPager mViewPager;
    private final TextView mTipView;
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private Adapter mAdapter;
    private Delegate mDelegate;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setBackgroundColor(0x66000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** One page inflated from layoutResId per model; tips (may be null) are shown per page. */
    public void setData(@LayoutRes int layoutResId, List<?> models, @Nullable List<String> tips) {
        mViews.clear();
        for (int i = 0; i < models.size(); i++) {
            mViews.add(LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false));
        }
        mModels = models;
        mTips = tips;
        // Pages here change only by swipe or setCurrentItem, and no indicator points are drawn;
        // the library's BGABanner by default also turns pages on its own timer and shows indicator
        // points.
        mViewPager.setAdapter(new BannerPagerAdapter());
        showTip(0);
    }

    private void showTip(int position) {
        boolean hasTip = mTips != null && position < mTips.size();
        mTipView.setText(hasTip ? mTips.get(position) : "");
        mTipView.setVisibility(hasTip ? VISIBLE : GONE);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = mViews.get(position);
            final Object model = mModels.get(position);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BGABanner.this, view, model, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, view, model, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }
}
