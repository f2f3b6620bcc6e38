package com.ralletro.flowapp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.nukc.stateview.StateView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base page: onCreateView inflates getContentViewId(), lays a StateView over the root (a
 * FrameLayout), whose retry runs loadData(), and runs initView, initData and initListener in that order.
 * <p>
 * Visibility follows setUserVisibleHint (which ViewPager adapters call) once the view exists; a
 * hint given earlier is applied when it is created, and a page outside a ViewPager counts as
 * visible. The first time a page becomes visible onFragmentFirstVisible() runs, which loads its
 * data; every change then reaches onFragmentVisibleChange. A page whose view a pager drops keeps
 * it, and shows it again as it was when it comes back.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onAttach runs; subclasses use it from initView on.
     */
    protected Activity mActivity;
    protected StateView mStateView;
    private boolean mViewCreated;
    private boolean mFragmentVisible;
    private boolean mFirstVisible = true;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept after onDestroyView, so the view is built once per instance. When a
        // pager creates the view again, the same root comes back and the init methods do not run a
        // second time.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentViewId(), container, false);
            mStateView = StateView.inject(mRootView);
            mStateView.setOnRetryClickListener(this::loadData);
            initView(mRootView);
            initData();
            initListener();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        // A hint given before the view existed was only stored. Outside a ViewPager the hint stays
        // true.
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that onViewCreated reports the page visible again when the view returns.
        // mFirstVisible stays false, so data is not loaded again.
        mViewCreated = false;
        mFragmentVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mViewCreated) {
            changeVisible(isVisibleToUser);
        }
    }

    private void changeVisible(boolean visible) {
        // The same hint given twice does nothing, so the callbacks fire only on a real change.
        if (visible == mFragmentVisible) {
            return;
        }
        mFragmentVisible = visible;
        // The first load runs before onFragmentVisibleChange(true).
        if (visible && mFirstVisible) {
            mFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    protected abstract int getContentViewId();

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    protected void onFragmentFirstVisible() {
        loadData();
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected void loadData() {
    }

    public boolean isFragmentVisible() {
        return mFragmentVisible;
    }

    public void registerEventBus(Object subscriber) {
        // EventBus throws if the subscriber is already registered or has no @Subscribe methods.
        EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
