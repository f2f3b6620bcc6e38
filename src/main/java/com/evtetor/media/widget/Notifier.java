/*
 * Shows one notification for the audio player, with the audio's title and a "playing" or "paused"
 * line. Every call reuses the same id, so the current notification is replaced rather than a new
 * one added. init must run before showPlay or showPause, because it sets the context and manager
 * they use.
 */
package com.evtetor.media.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.AudioBean;

/**
 * The notification of the audio being played: its title and whether it plays or is paused.
 */
public class Notifier {

    /**
     * A fixed id, so each show replaces the earlier notification.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final String CHANNEL_ID = "audio_player";
    private static final Notifier INSTANCE = new Notifier();
    private Context mContext;
    private NotificationManager mNotificationManager;

    public static Notifier get() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. From there on, a notification posted on
        // CHANNEL_ID needs this channel to exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, so updating the notification on play and pause makes no sound.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notifier_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void showPlay(AudioBean audioBean) {
        show(audioBean, true);
    }

    public void showPause(AudioBean audioBean) {
        show(audioBean, false);
    }

    /**
     * While playing the notification cannot be swiped away.
     */
    private void show(AudioBean audioBean, boolean playing) {
        // Built on CHANNEL_ID, which init created on Android O and later.
        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(audioBean.title)
                .setContentText(mContext.getString(playing ? R.string.notifier_playing : R.string.notifier_paused))
                .setOngoing(playing)
                .build();
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
