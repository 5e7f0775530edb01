/*
 * Runs as a foreground service whose only work is keeping the app's process alive for continuous
 * location tracking by showing a persistent notification. On creation it builds that notification,
 * creating its channel first on Android O and later, promotes itself to the foreground and raises
 * the static serviceIsLive flag. On destruction it lowers the flag and removes the notification.
 * Start requests only log, and the sticky return asks the system to recreate the service if its
 * process is killed.
 */
package com.lanvolix.chezhu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.lanvolix.chezhu.R;
import com.lanvolix.chezhu.activity.WebActivity;

/*保持前台定位service*/
public class LocationService extends Service {
    /**
     * Set true in onCreate after startForeground and false in onDestroy, so it tracks whether an
     * instance currently exists in this process.
     */
    public static boolean serviceIsLive = false;
    private final static String notificationChannelId = "dongdongqiang_channel_id_01";
    /**
     * startForeground rejects an id of 0, so this must stay nonzero.
     */
    private final static int NOTICE_ID = 18086;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "咚咚镪车主端", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("咚咚锵车主端为您保驾护航");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
        builder.setSmallIcon(R.mipmap.icon_launcher);
        builder.setContentTitle("咚咚镪车主端");
        builder.setContentText("咚咚锵车主端为您保驾护航，持续定位中······");
        builder.setWhen(System.currentTimeMillis());

        Intent intent = new Intent(this, WebActivity.class);
        // FLAG_IMMUTABLE is required on Android 12 and later, where every PendingIntent must
        // declare its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.eTag("webservice_LocationService", "onCreate被调用，启动前台service");
        startForeground(NOTICE_ID, createForegroundNotification());
        serviceIsLive = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.eTag("webservice_LocationService", "service调用");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceIsLive = false;
        stopForeground(true);
        LogUtils.eTag("webservice_LocationService", "service关闭");
    }
}
