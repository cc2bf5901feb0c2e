package jp.co.ralretro.base.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the connection notification is up. When the task is removed from recents it cancels
 * that notification by the id updateNotification uses, then stops itself.
 */
public class StreamingModeActivity$OnClearFromRecentService extends Service {
    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int i, int i2) {
        return START_NOT_STICKY;
    }

    @Override // android.app.Service
    public final void onTaskRemoved(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(R.string.notification_text);
        }
        stopSelf();
    }
}
