package com.ralletro.flowapp.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base screen: onCreate sets the layout, lays a StateView over getStateViewRoot(), styles the
 * status bar, then runs initView, initData and initListener in that order. A swipe to the right
 * that starts at the left edge closes the screen unless enableSlideClose() is false.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /** Swipes starting within this distance of the left edge (dp) may close the screen. */
    private static final int SLIDE_EDGE_DP = 30;

    protected StateView mStateView;
    /**
     * -1 means the current gesture did not start at the left edge.
     */
    private float mSlideStartX = -1;
    private float mSlideStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the StateView is laid over a view found in it.
        setContentView(getContentViewId());
        mStateView = StateView.inject(getStateViewRoot());
        // Retry loads the screen's data again; screens with their own retry replace this.
        mStateView.setOnRetryClickListener(this::initData);
        setStatusBar();
        // initView runs after the StateView and status bar are set up, and before initData.
        initView();
        initData();
        initListener();
    }

    protected abstract int getContentViewId();

    /**
     * The FrameLayout the StateView covers; by default the whole content area.
     */
    protected View getStateViewRoot() {
        return findViewById(android.R.id.content);
    }

    protected void setStatusBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public boolean enableSlideClose() {
        return true;
    }

    /**
     * Finishes on a release at least a third of the screen width to the right of an edge touch,
     * when the move was more sideways than vertical.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableSlideClose()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch within 30 dp of the left edge is remembered; at density 3 that
                    // means x up to 90 px. A new touch always resets the start.
                    mSlideStartX = ev.getX() <= ScreenUtils.dp2px(this, SLIDE_EDGE_DP) ? ev.getX() : -1;
                    mSlideStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - mSlideStartX;
                    // On a 1080 px wide screen the swipe must cover more than 360 px, and it must
                    // move further sideways than up or down.
                    if (mSlideStartX >= 0 && dx > ScreenUtils.getScreenWidth(this) / 3f
                            && dx > Math.abs(ev.getY() - mSlideStartY)) {
                        mSlideStartX = -1;
                        finish();
                        // The release is consumed here, so the views under the finger get no
                        // ACTION_UP.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerEventBus(Object subscriber) {
        // Every subscriber registered here must later be passed to unregisterEventBus, or EventBus
        // keeps holding it.
        EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty by default; subclasses that request permissions override these.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
