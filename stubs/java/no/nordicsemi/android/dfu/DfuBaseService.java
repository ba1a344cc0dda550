/*
 * Stand-in for the Nordic DFU library's service (not available here). No radio is used: the
 * controller is a plain stand-in that takes any firmware zip, so the service reads the package,
 * checks that it is a zip, "sends" it in chunks while reporting progress, and completes. A
 * broadcast of BROADCAST_ACTION with EXTRA_ACTION 2 (abort) stops a running transfer.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public abstract class DfuBaseService extends IntentService {

    static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";
    static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
    static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
    static final int ACTION_ABORT = 2;
    /** The library's error numbers for a missing, a malformed and an unreadable package. */
    static final int ERROR_FILE_NOT_FOUND = 0x1001;
    static final int ERROR_FILE_INVALID = 0x1003;
    static final int ERROR_FILE_IO_EXCEPTION = 0x1004;
    static final int ERROR_TYPE_OTHER = 0;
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
        byte[] firmware;
        try {
            firmware = readPackage(intent);
        } catch (FileNotFoundException e) {
            error(address, ERROR_FILE_NOT_FOUND, "firmware file not found");
            return;
        } catch (IOException e) {
            error(address, ERROR_FILE_IO_EXCEPTION, e.getMessage());
            return;
        }
        if (!isZip(firmware)) {
            error(address, ERROR_FILE_INVALID, "not a firmware zip");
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

    /** The package named by the Uri or, without one, by the file path. */
    private byte[] readPackage(Intent intent) throws IOException {
        Uri uri = intent.getParcelableExtra(EXTRA_FILE_URI);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        if (uri == null && path == null) {
            throw new FileNotFoundException();
        }
        try (InputStream in = uri != null ? getContentResolver().openInputStream(uri) : new FileInputStream(path)) {
            if (in == null) {
                throw new FileNotFoundException();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK_SIZE];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }

    /** Whether the bytes are a zip with at least one readable entry. */
    private static boolean isZip(byte[] data) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            return zip.getNextEntry() != null;
        } catch (IOException e) {
            return false;
        }
    }

    private void error(final String address, final int error, final String message) {
        report(new DfuServiceListenerHelper.Report() {
            @Override
            public void deliver(DfuProgressListener listener) {
                listener.onError(address, error, ERROR_TYPE_OTHER, message);
            }
        });
    }

    private static void report(DfuServiceListenerHelper.Report report) {
        DfuServiceListenerHelper.post(report);
    }
}
