/*
 * Stand-in for the Nordic DFU library's service (not available here). No radio is used: the
 * service reads the firmware file named by path, "sends" it in chunks while reporting progress,
 * and completes. A broadcast of BROADCAST_ACTION with EXTRA_ACTION 2 (abort), the names the
 * app's upgrade screen sends, stops a running transfer.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class DfuBaseService extends IntentService {

    static final String EXTRA_DEVICE_ADDRESS = "dfu.address";
    static final String EXTRA_FILE_PATH = "dfu.path";
    /** The abort broadcast as the app's upgrade screen sends it. */
    static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
    static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
    static final int ACTION_ABORT = 2;
    /** Reported when the firmware file is missing or cannot be read. */
    static final int ERROR_NO_FIRMWARE = 1;
    private static final int CHUNK_SIZE = 4096;

    private volatile boolean aborted;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EXTRA_ACTION, -1) == ACTION_ABORT) {
                aborted = true;
            }
        }
    };

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The activity the DFU notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter(BROADCAST_ACTION));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * Unlike the library, whose service connects to the device and writes the firmware over
     * Bluetooth LE, this stub opens no radio link: the connect and start callbacks fire at once,
     * and the file is only read and stepped through in 4096-byte chunks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        aborted = false;
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        report(new DfuServiceListenerHelper.Report() {
            @Override
            public void deliver(DfuProgressListener listener) {
                listener.onDeviceConnecting(address);
                listener.onDeviceConnected(address);
                listener.onDfuProcessStarting(address);
                listener.onEnablingDfuMode(address);
                listener.onDfuProcessStarted(address);
            }
        });
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        byte[] firmware;
        try {
            if (path == null || !new File(path).isFile()) {
                error(address, "firmware file missing: " + path);
                return;
            }
            firmware = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            error(address, "firmware file unreadable: " + e.getMessage());
            return;
        }
        int lastPercent = -1;
        for (int sent = 0; sent < firmware.length; sent += CHUNK_SIZE) {
            if (aborted) {
                report(new DfuServiceListenerHelper.Report() {
                    @Override
                    public void deliver(DfuProgressListener listener) {
                        listener.onDfuAborted(address);
                    }
                });
                return;
            }
            final int percent = (int) (100L * Math.min(sent + CHUNK_SIZE, firmware.length) / firmware.length);
            if (percent != lastPercent) {
                lastPercent = percent;
                report(new DfuServiceListenerHelper.Report() {
                    @Override
                    public void deliver(DfuProgressListener listener) {
                        // Speed and average speed are always 0 here, and the part is always 1 of
                        // 1, unlike the library, which reports measured transfer speeds.
                        listener.onProgressChanged(address, percent, 0f, 0f, 1, 1);
                    }
                });
            }
        }
        report(new DfuServiceListenerHelper.Report() {
            @Override
            public void deliver(DfuProgressListener listener) {
                listener.onFirmwareValidating(address);
                listener.onDeviceDisconnecting(address);
                listener.onDfuCompleted(address);
            }
        });
    }

    private void error(final String address, final String message) {
        report(new DfuServiceListenerHelper.Report() {
            @Override
            public void deliver(DfuProgressListener listener) {
                listener.onError(address, ERROR_NO_FIRMWARE, 0, message);
            }
        });
    }

    private static void report(DfuServiceListenerHelper.Report report) {
        DfuServiceListenerHelper.post(report);
    }
}
