/*
 * Application entry that keeps itself and its context in statics and builds one Retrofit service
 * per API for the rest of the app to share. onCreate creates the five services against two base
 * hosts, then starts the analytics and push SDK and the X5 web core. The analytics setup runs only
 * when getAppModel supplies keys. getAppModel returns null in this class, so that setup is skipped
 * unless a subclass overrides it. Notification clicks with a custom action are forwarded to
 * onUmengNotificationClick, which is empty here.
 */
package com.ralletro.flowapp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ralletro.flowapp.model.ApiService;
import com.ralletro.flowapp.model.AudioApiService;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.LoginApiService;
import com.ralletro.flowapp.model.ProductApiService;
import com.ralletro.flowapp.model.VideoApiService;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlowApplication extends Application {
    /**
     * Set in onCreate, so getContext returns null before then.
     */
    private static Context mContext;
    private static FlowApplication mApplication;
    private ApiService mApiService;
    private VideoApiService mVideoApiService;
    private AudioApiService mAudioApiService;
    private LoginApiService mLoginApiService;
    private ProductApiService mProductApiService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance and getContext already work for anything called later in
        // onCreate.
        mApplication = this;
        mContext = getApplicationContext();
        mApiService = new Retrofit.Builder()
                .baseUrl("http://backend-one.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        mVideoApiService = new Retrofit.Builder()
                .baseUrl("http://backend-one.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VideoApiService.class);
        // Built without a converter factory, so this service's methods can use only types Retrofit
        // handles on its own, such as ResponseBody.
        mAudioApiService = new Retrofit.Builder().baseUrl("http://backend-one.example").build().create(AudioApiService.class);
        mLoginApiService = new Retrofit.Builder()
                .baseUrl("http://backend-two.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LoginApiService.class);
        mProductApiService = new Retrofit.Builder()
                .baseUrl("http://backend-two.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ProductApiService.class);
        // Runs after the services exist; both steps are overridable hooks.
        initUMeng();
        initX5();
    }

    /**
     * Description: 初始化友盟SDK
     */
    protected void initUMeng() {
        UMConfigure.setLogEnabled(false);

        // A null model skips all SDK setup, including push registration.
        IAppModel appModel = getAppModel();
        if (appModel != null) {
            String appKey = appModel.getUmengAppkey();
            String channelId = appModel.getChannelIdFromMeta(mContext);
            String pushSecret = appModel.getUmengPushSecret();
            UMConfigure.init(mContext, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
            MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.openActivityDurationTrack(false);

            PushAgent mPushAgent = PushAgent.getInstance(this);
            // The registration result only reaches the log; the device token is not kept.
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Log.d("device_token", deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.d("onFailure", s);
                }
            });

            // Only the custom-action callback is overridden; other click types keep the handler's
            // inherited behavior.
            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    onUmengNotificationClick(context, uMessage);
                }
            };
            mPushAgent.setNotificationClickHandler(notificationClickHandler);
        }
    }

    protected void onUmengNotificationClick(Context context, UMessage uMessage) {
    }

    /**
     * 初始化腾讯x5内核
     */
    protected void initX5() {
        // Both callbacks are empty, so the outcome of loading the X5 core is not acted on.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * The only source of the app key, channel and push secret that initUMeng reads.
     */
    public IAppModel getAppModel() {
        return null;
    }

    public static Context getContext() {
        return mContext;
    }

    public static FlowApplication getInstance() {
        return mApplication;
    }

    public ApiService apiService() {
        return mApiService;
    }

    public VideoApiService videoApiService() {
        return mVideoApiService;
    }

    public AudioApiService audioApiService() {
        return mAudioApiService;
    }

    public LoginApiService getLoginApiService() {
        return mLoginApiService;
    }

    public ProductApiService getProductApiService() {
        return mProductApiService;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes in them can be loaded
        // there.
        MultiDex.install(base);
    }
}
