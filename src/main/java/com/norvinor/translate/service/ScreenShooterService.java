/*
 * Runs a started, unbound service that puts itself in the foreground with a low-importance
 * notification on each start command and removes that notification when destroyed.
 * showForegroundNotification builds the notification with NotificationCompat, falls back to
 * LegacyNotificationBuilder if that throws, and on Android O and above creates the matching
 * channel before calling startForeground.
 */
package com.norvinor.translate.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import notification.LegacyNotificationBuilder;

/**
 * 截屏服务
 */
public class ScreenShooterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }


    /**
     * 启动前台服务
     */
    private void showForegroundNotification(){
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "translateScreenShooter");
            builder.setSmallIcon(getApplicationInfo().icon);
            builder.setWhen(System.currentTimeMillis());
            notification = builder.build();
        }catch (Throwable t){
            LegacyNotificationBuilder builder = new LegacyNotificationBuilder(getApplicationContext(), "translateScreenShooter");
            builder.setWhen(System.currentTimeMillis());
            notification = builder.build();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = ((NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE));
            //创建通知渠道
            NotificationChannel channel = new NotificationChannel("translateScreenShooter",
                    "截图翻译", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Id 110 is reused on each start, so repeated starts update the same notification instead
        // of adding new ones.
        startForeground(110, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }
}
