/*
 * Started with the capture prompt's result, it posts a notification, goes foreground, then builds
 * the MediaProjection; bound clients reach the service through LocalBinder and read the projection
 * with getMediaProject().
 */
package com.belletor.pttlib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.belletor.pttlib.R;

/**
 * Holds the screen capture that a cast sends, as a foreground service, from the capture prompt's
 * result (extras "code" and "data") until it is stopped.
 */
public class MediaProjectionService extends Service {
    public class LocalBinder extends Binder {
        public MediaProjectionService getService() {
            return MediaProjectionService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaProjection projection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before a notification posted on "cast" can show; creating it
        // again with the same id only updates it.
        nm.createNotificationChannel(new NotificationChannel("cast", getString(R.string.screen_cast),
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "cast")
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(getString(R.string.screen_cast)).build();
        // From Android 10 the foreground type must declare media projection before
        // getMediaProjection is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // Runs after startForeground for that reason; a missing "code" extra reads as 0.
        projection = manager.getMediaProjection(intent.getIntExtra("code", 0), (Intent) intent.getParcelableExtra("data"));
        // Not sticky, so the system does not restart the service with a null intent, which the
        // projection step dereferences.
        return START_NOT_STICKY;
    }

    /**
     * Null until onStartCommand has run.
     */
    public MediaProjection getMediaProject() {
        return projection;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
