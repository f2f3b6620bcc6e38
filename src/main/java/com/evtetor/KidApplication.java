package com.evtetor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evtetor.application.GlobalConstant;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.MediaSessionManager;
import com.evtetor.media.widget.Notifier;
import com.evtetor.model.KidAppModel;
import com.evtetor.widget.SlideDialog;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.utils.PreUtils;

import org.litepal.LitePal;

/**
 * The kid app. Besides the framework's start it sets up routing, the database, downloads and the
 * audio player, and runs the play-time limit: when it is on (sp_key_is_alarm), sp_key_alarm_limit
 * seconds after it starts the player pauses and the screen in front shows a SlideDialog; sliding
 * it away starts the limit again.
 */
public class KidApplication extends FlowApplication {

    private final KidAppModel mAppModel = new KidAppModel();
    /**
     * The alarm is posted on the main looper so that onAlarm can pause the player and show a
     * dialog on the UI thread.
     */
    private final Handler mAlarmHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks finds the pending post. A new
     * method reference would be a different object and would not be removed.
     */
    private final Runnable mAlarmRunnable = this::onAlarm;
    private Activity mForegroundActivity;

    public static KidApplication getInstance() {
        return (KidApplication) FlowApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        LitePal.initialize(this);
        DownloadUtils.init(this);
        AudioPlayer.get().init(this, null);
        Notifier.get().init(this);
        MediaSessionManager.get().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mForegroundActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the activity recorded as in front clears the field, so a late pause of
                // another screen does not drop the current one.
                if (mForegroundActivity == activity) {
                    mForegroundActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The limit counts from app start, and only when the switch is on.
        startAlarm();
    }

    @Override
    public KidAppModel getAppModel() {
        return mAppModel;
    }

    /**
     * (Re)starts the play-time limit from now, if the limit is switched on.
     */
    public void startAlarm() {
        // The pending alarm is removed first, so calling this again restarts the count instead of
        // queueing a second alarm.
        mAlarmHandler.removeCallbacks(mAlarmRunnable);
        if (PreUtils.getBoolean(GlobalConstant.SP_KEY_IS_ALARM, false)) {
            // The limit is stored in seconds: 1800 gives 1,800,000 ms. 1000L keeps the product a
            // long. An unset limit reads 0 and fires on the next loop.
            mAlarmHandler.postDelayed(mAlarmRunnable, PreUtils.getInt(GlobalConstant.SP_KEY_ALARM_LIMIT, 0) * 1000L);
        }
    }

    public void stopAlarm() {
        mAlarmHandler.removeCallbacks(mAlarmRunnable);
    }

    /**
     * With no screen in front (the app is in the background) only the player pauses.
     */
    private void onAlarm() {
        AudioPlayer.get().pausePlayer();
        if (mForegroundActivity != null) {
            SlideDialog dialog = new SlideDialog(mForegroundActivity);
            // Only the dialog re-arms the limit. After an alarm in the background, nothing
            // restarts it until startAlarm is called again.
            dialog.setOnSlideFinishListener(this::startAlarm);
            dialog.show();
        }
    }
}
