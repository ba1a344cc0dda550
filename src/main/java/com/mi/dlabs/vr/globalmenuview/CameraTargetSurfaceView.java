/*
 * Drives the device camera so its preview streams into a SurfaceTexture built on a texture id that
 * native code supplies, while a small 640x360 surface view sits on top of the window. launchCamera
 * opens and configures the camera, starts the preview and notifies native code with 1 and the
 * preview size. cancelCamera releases the camera and notifies with 0. pauseCamera releases it but
 * keeps the launched flag so the owner can relaunch later. updateCameraSurface latches the newest
 * frame into the texture, and takePicture captures a JPEG that a background task writes under
 * DCIM/Camera. The three shared fields are cam (non-null only while open), surface (created once)
 * and camLaunched.
 */
package com.mi.dlabs.vr.globalmenuview;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraTargetSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "CameraTarget";
    /**
     * Set true after a successful launch and false by cancelCamera; pauseCamera sets it back to
     * true so the owner knows to relaunch on resume.
     */
    private boolean camLaunched = false;
    private int previewWidth = 640;
    private int previewHeight = 360;
    /**
     * Non-null exactly while a camera is open; launchCamera refuses to run while it is set, and
     * every other method checks it before touching the camera.
     */
    Camera cam = null;
    /**
     * Created lazily on the first launch that gets a non-zero texture id, then reused by later
     * launches.
     */
    private SurfaceTexture surface = null;
    /**
     * JPEG callback for takePicture; Android stops the preview after a capture, so it is restarted
     * here once the save task is queued.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override // android.hardware.Camera.PictureCallback
        public void onPictureTaken(byte[] bArr, Camera camera) {
            new SavePictureTask().execute(bArr);
            if (CameraTargetSurfaceView.this.cam != null) {
                CameraTargetSurfaceView.this.cam.startPreview();
            }
        }
    };

    /**
     * Writes the captured JPEG off the UI thread; every path returns null, so callers get no
     * result.
     */
    class SavePictureTask extends AsyncTask<byte[], String, String> {
        SavePictureTask() {
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(byte[]... bArr) {
            File outputMediaFile = CameraTargetSurfaceView.getOutputMediaFile();
            if (outputMediaFile != null) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputMediaFile);
                    try {
                        // Only the first array element is written, matching the single array that
                        // execute receives.
                        fileOutputStream.write(bArr[0]);
                    } finally {
                        fileOutputStream.close();
                    }
                    return null;
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "****save picture file not found:" + e.getMessage());
                    return null;
                } catch (IOException e2) {
                    Log.d(TAG, "****save picture fail:" + e2.getMessage());
                    // An IOException from write or close can leave a partial file behind, so it is
                    // deleted; a FileNotFoundException means no file was created.
                    outputMediaFile.delete();
                    return null;
                }
            }
            return null;
        }
    }

    public CameraTargetSurfaceView(GlobalMenuActivity globalMenuActivity) {
        super(globalMenuActivity);
        // Briefly opens the camera, reads its parameters and releases it at once, leaving cam null
        // for launchCamera; a failure is only logged and the view is still built.
        try {
            this.cam = Camera.open();
            this.cam.getParameters().getPreviewSize();
            this.cam.release();
            this.cam = null;
        } catch (Exception e) {
            Log.d(TAG, "****launchCamera fail");
        }
        setZOrderOnTop(true);
        // The 640x360 size matches the preview size requested from the camera.
        setLayoutParams(new FrameLayout.LayoutParams(this.previewWidth, this.previewHeight, Gravity.TOP));
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        Log.d(TAG, "****surfaceChanged");
        try {
            if (this.cam != null) {
                Camera.Parameters parameters = this.cam.getParameters();
                parameters.setPreviewSize(this.previewWidth, this.previewHeight);
                // Uses the first supported picture size.
                Camera.Size size = parameters.getSupportedPictureSizes().get(0);
                parameters.setPictureSize(size.width, size.height);
                parameters.setPictureFormat(ImageFormat.JPEG);
                this.cam.setParameters(parameters);
            }
        } catch (Exception e) {
            cancelCamera();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "****surfaceCreated");
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Losing the surface releases the camera and clears camLaunched, unlike pauseCamera, which
        // keeps the flag.
        Log.d(TAG, "****surfaceDestroyed");
        cancelCamera();
    }

    public static native void nativeLaunchCamera(int i, int i2, int i3);

    public static native int nativeGetCameraTargetTexId();

    public boolean isCameraLaunched() {
        return this.camLaunched;
    }

    /**
     * Returns false with no change if a camera is already open; otherwise it prepares the texture,
     * opens and configures the camera, then starts the preview.
     */
    public boolean launchCamera() {
        if (this.cam != null) {
            Log.d(TAG, "****launchCamera is already launched");
            return false;
        }
        try {
            if (this.surface == null) {
                int nativeGetCameraTargetTexId = nativeGetCameraTargetTexId();
                // A zero id means native code has no texture yet, so the launch returns false
                // without opening the camera and can be retried later.
                if (nativeGetCameraTargetTexId != 0) {
                    this.surface = new SurfaceTexture(nativeGetCameraTargetTexId);
                }
            }
            if (this.surface == null) {
                return false;
            }
            // Opening happens only after the surface exists, so a missing texture never leaves the
            // camera held.
            this.cam = Camera.open();
            this.cam.setDisplayOrientation(0);
            Camera.Parameters parameters = this.cam.getParameters();
            parameters.setPreviewSize(this.previewWidth, this.previewHeight);
            Camera.Size size = parameters.getSupportedPictureSizes().get(0);
            parameters.setPictureSize(size.width, size.height);
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Continuous focus is requested only when the device lists it; otherwise the camera's
            // default focus mode stays.
            if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            }
            this.cam.setParameters(parameters);
            this.cam.setPreviewTexture(this.surface);
            this.cam.startPreview();
            // Native code is told only after startPreview succeeds, so it never sees a launch that
            // failed part way.
            nativeLaunchCamera(1, this.previewWidth, this.previewHeight);
            this.camLaunched = true;
            return true;
        } catch (Exception e) {
            // cancelCamera releases a camera that was opened but not fully configured; if
            // Camera.open itself threw, cam is still null and nothing is released.
            Log.d(TAG, "****launchCamera fail:" + e.getMessage());
            cancelCamera();
            return false;
        }
    }

    /**
     * Always returns true; native code gets the 0 notification only when a camera was actually
     * open.
     */
    public boolean cancelCamera() {
        Log.d(TAG, "****cancelCamera");
        if (this.cam != null) {
            this.cam.stopPreview();
            this.cam.release();
            this.cam = null;
            nativeLaunchCamera(0, this.previewWidth, this.previewHeight);
            this.camLaunched = false;
            return true;
        }
        return true;
    }

    /**
     * Used by the activity's onPause: the camera is released, but the flag stays true, so onResume
     * sees isCameraLaunched() and launches again.
     */
    public boolean pauseCamera() {
        Log.d(TAG, "****pauseCamera");
        cancelCamera();
        this.camLaunched = true;
        return true;
    }

    /**
     * SurfaceTexture.updateTexImage must run on the thread whose GL context owns the texture.
     */
    public void updateCameraSurface() {
        if (this.surface != null) {
            this.surface.updateTexImage();
        }
    }

    /**
     * Does nothing when no camera is open; only the JPEG callback is supplied, with no shutter,
     * raw or postview callbacks.
     */
    public void takePicture() {
        if (this.cam != null) {
            this.cam.takePicture(null, null, null, this.mPicture);
        }
    }

    /**
     * Returns DCIM/Camera/IMG_<yyyyMMdd_HHmmss>_VRcam.jpg, using the default locale and time zone,
     * and creates the folder if needed; a null return, when the folder cannot be made, makes the
     * save task write nothing.
     */
    private static File getOutputMediaFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!file.exists() && !file.mkdirs()) {
            Log.d(TAG, "failed to create directory");
            return null;
        }
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(file.getPath() + File.separator + ("IMG_" + format) + "_VRcam.jpg");
    }
}
