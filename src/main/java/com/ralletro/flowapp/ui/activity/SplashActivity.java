/*
 * Holds the launch screen until three independent jobs finish: fetching the ad configuration,
 * showing or skipping the splash ad, and loading the app configuration. Each job sets its own flag
 * and calls startMainActivity, which goes on only once all three flags are true, so the jobs may
 * finish in any order. initData starts the ad configuration request and then the app configuration
 * load. Once ads are configured, a splash ad entry leads to a permission request and then the ad
 * fetch, while a missing entry marks the splash step done at once.
 */
package com.ralletro.flowapp.ui.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.AdSplashListener;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.contants.BaseAdPos;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.AdBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SplashActivity.class.getName();
    ViewGroup mAdFrame;
    private static final int NEED_PERMISSION_CODE = 1001;
    /**
     * Each flag is set when its job ends, on success or failure, and none is ever reset.
     */
    private boolean splashAdFlag;
    private boolean adConfigFlag;
    private boolean appConfigFlag;
    /**
     * Requested together before a splash ad is fetched; onPermissionsGranted compares the granted
     * list against this array's length.
     */
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        super.initView();
        mAdFrame = findViewById(R.id.fl_ad_frame);
    }

    @Override
    public void initData() {
        super.initData();
        initAdConfig();
        loadConfig();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public boolean enableSlideClose() {
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so they do nothing on this screen; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ad_skip) {
            // Skipping counts as the ad step being done; the other two flags still gate the move
            // on.
            splashAdFlag = true;
            startMainActivity();
        }
    }

    // 广告配置、开屏广告和应用配置都完成后才进入主页
    private void startMainActivity() {
        if (adConfigFlag && splashAdFlag && appConfigFlag) {
            onStartMainActivity();
            finish();
        }
    }

    /**
     * Empty here; when all three steps are done, finish() follows this call, so nothing else opens
     * unless an override starts the next screen.
     */
    protected void onStartMainActivity() {

    }

    protected void onAdConfigComplete() {
        AdEntity entity = getAdSplashEntity();
        // A null entry from the app model means no splash ad is configured, so the ad step ends
        // now.
        if (entity != null) {
            // The permission result arrives in onPermissionsGranted or onPermissionsDenied, and
            // both lead to fetchSplashAD.
            EasyPermissions.requestPermissions(this, "应用需要允许部分必要权限", NEED_PERMISSION_CODE, NEED_PERMISSIONS);
        } else {
            splashAdFlag = true;
            startMainActivity();
            Log.d(TAG, "no config splash ad");
        }
    }

    void fetchSplashAD() {
        AdEntity adEntity = getAdSplashEntity();
        AdLoader.load(this, adEntity, new AdSplashListener() {
            @Override
            public void onADLoaded(List viewList) {
                // Only the first returned view is added to mAdFrame and rendered; the splash flag
                // waits for onADDismissed or onNoAD.
                if (ListUtils.notEmpty(viewList)) {
                    IAdView adView = (IAdView) viewList.get(0);
                    mAdFrame.addView((View) adView);
                    adView.render();
                }
            }

            @Override
            public void onADDismissed() {
                splashAdFlag = true;
                startMainActivity();
            }

            @Override
            public void onNoAD() {
                splashAdFlag = true;
                startMainActivity();
                Log.d(TAG, "no splash ad");
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // When some are denied, onPermissionsDenied follows and fetches the ad once.
        if (perms.size() == NEED_PERMISSIONS.length) {
            fetchSplashAD();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        fetchSplashAD();
    }

    protected AdEntity getAdSplashEntity() {
        AdEntity adEntity = new AdEntity();
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            adEntity = appModel.getAdEntity(BaseAdPos.SplashAd);
        }
        return adEntity;
    }

    protected void initAdConfig() {
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        // With no app model there is no ad to configure or show, so both ad steps are done.
        if (appModel != null) {
            // Asks the server for ads for every position the app model lists, together with the
            // channel id from getChannelIdFromMeta.
            String posIds = ListUtils.toString(appModel.getAdPosIds());
            String channelId = appModel.getChannelIdFromMeta(getApplicationContext());
            Map<String, String> params = new HashMap<>();
            params.put("pos_ids", posIds);
            params.put("channel_id", channelId);
            FlowApplication.getInstance().apiService().getAdList(ApiUrl.AD_CONFIG_LIST_API_URL, params).enqueue(new Callback<ResultBean<List<AdBean>>>() {
                @Override
                public void onResponse(Call<ResultBean<List<AdBean>>> call, Response<ResultBean<List<AdBean>>> response) {
                    // An HTTP error has no body: no ads, and the splash goes on.
                    List<AdBean> list = response.body() == null ? null : response.body().data;
                    appModel.setAdList(list);
                    // Success and failure both set adConfigFlag and go on to onAdConfigComplete,
                    // so a network error does not hold the launch screen.
                    adConfigFlag = true;
                    onAdConfigComplete();
                }

                @Override
                public void onFailure(Call<ResultBean<List<AdBean>>> call, Throwable t) {
                    adConfigFlag = true;
                    onAdConfigComplete();
                }
            });
        } else {
            // startMainActivity is not called here. This runs before loadConfig starts, so the app
            // configuration callback finds both ad flags already set and makes the final check.
            adConfigFlag = true;
            splashAdFlag = true;
        }
    }

    protected void loadConfig() {
        AppConfigUtils.loadAppConfig(this, new AppConfigListener() {
            @Override
            public void onLoadSuccess() {
                appConfigFlag = true;
                startMainActivity();
            }

            @Override
            public void onLoadError() {
                // A failed configuration load still sets the flag, so startup does not wait beyond
                // this callback.
                appConfigFlag = true;
                startMainActivity();
            }
        });
    }
}
