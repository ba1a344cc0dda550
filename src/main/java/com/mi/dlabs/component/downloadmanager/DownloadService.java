package com.mi.dlabs.component.downloadmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mi.dlabs.component.log.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Runs the downloads of {@link DownloadProvider} over HTTP. Each start looks for pending rows, and
 * for rows left running by a process that died, and hands each to a {@link DownloadTask}; at most
 * {@link #MAX_RUNNING} transfer at once and the rest stay pending. The service stops itself when
 * nothing is left to run. It is started by the app at start-up and by the provider whenever a
 * download is started or resumed.
 */
public class DownloadService extends Service {

    static final int MAX_RUNNING = 3;

    private static final String CHANNEL_ID = "downloads";

    private final Set<Long> mActive = new HashSet<>();
    private ExecutorService mExecutor;
    private OkHttpClient mClient;
    private volatile boolean mDestroyed;
    private int mLastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newFixedThreadPool(MAX_RUNNING);
        mClient = new OkHttpClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (mActive) {
            mLastStartId = startId;
        }
        scan();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Interrupted tasks leave their rows running, and the next start picks them up again.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Sends action with the download id to the package that enqueued the download.
     */
    void sendDownloadBroadcast(String action, long id, String packageName) {
        Intent intent = new Intent(action);
        intent.putExtra(Downloads.EXTRA_DOWNLOAD_ID, id);
        intent.setPackage(packageName != null ? packageName : getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Shows or updates the ongoing notification of download id, whose notification id is the
     * download id. Nothing is shown without a notification icon in {@link DownloadConfig}.
     */
    void showProgress(long id, String title, long bytesSoFar, long totalSize) {
        int icon = DownloadConfig.getNotificationIcon();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (icon == 0 || nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (totalSize > 0) {
            int percent = (int) (bytesSoFar * 100 / totalSize);
            builder.setProgress(100, percent, false).setContentText(percent + "%");
        } else {
            builder.setProgress(0, 0, true);
        }
        nm.notify((int) id, builder.build());
    }

    void cancelProgress(long id) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel((int) id);
        }
    }

    /**
     * Called by a task when it is done with its row, whatever the outcome.
     */
    void onTaskFinished(long id) {
        synchronized (mActive) {
            mActive.remove(id);
        }
        if (!mDestroyed) {
            scan();
        }
    }

    /**
     * Submits a task for each pending or running row that has none, and stops the service when
     * there is no task at all.
     */
    private void scan() {
        synchronized (mActive) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(DownloadConfig.getContentUri(),
                        new String[]{Downloads.COLUMN_ID},
                        Downloads.COLUMN_STATUS + " IN (?,?)",
                        new String[]{String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.STATUS_RUNNING)},
                        Downloads.COLUMN_ID);
                while (cursor != null && cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    if (mActive.add(id)) {
                        mExecutor.execute(new DownloadTask(this, id));
                    }
                }
            } catch (RuntimeException e) {
                Logger.error("DownloadService scan failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (mActive.isEmpty()) {
                stopSelf(mLastStartId);
            }
        }
    }
}
