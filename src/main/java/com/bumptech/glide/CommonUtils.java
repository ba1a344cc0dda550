/*
 * Mixes one instance builder for Glide with a large set of static helpers used across the app.
 * createGlide fills every unset instance field (executors, size calculator, pools, memory cache,
 * disk cache factory, engine) with a default, sizing the pools and cache from a
 * MemorySizeCalculator, then hands them all to the Glide constructor. setRequestManagerListener
 * must run before createGlide to take effect. The static helpers mostly stand alone, with a few
 * chains: storage checks feed each other, signed-file verification loads a key from assets, the
 * image loaders share isActivityAlive, and getNetworkFlags combines permission, battery and Wi-Fi
 * checks. The only static mutable state is the cached release channel.
 */
package com.bumptech.glide;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.analytics.sdk.device.DeviceInfo;
import com.analytics.sdk.device.DeviceInfoProvider;
import com.analytics.sdk.util.codec.Base64Encoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mi.dlabs.base.app.AppContextHolder;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mi.dlabs.component.crypto.digest.HashHelper;
import com.mi.dlabs.component.device.miui.MiuiUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.dao.OrderDao;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.device.VRV1ODeviceList;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseDialogFragment;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.sdk.log.SdkLogger;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.manager.NotificationConfig;
import com.mi.dlabs.vr.vrbiz.transform.RoundedBitmapTransformation;
import com.xiaomi.accounts.AccountAuthenticatorResponse;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.passport.servicetoken.ServiceTokenUIResponse;
import com.xiaomi.smack.p;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Preference key that getReleaseChannel reads in default builds and writes in other builds.
     */
    static final String ANDROID_PREF_CHANNEL_NAME = "pref_release_channel";

    /**
     * Fallback that getReleaseChannel returns in default builds when nothing is stored under the
     * channel preference key.
     */
    public static final String RELEASE_CHANNEL_DEFAULT = "DEFAULT";

    /**
     * Filled lazily by getReleaseChannel and returned without touching preferences once non-empty.
     * Nothing synchronizes it, so two threads making the first call at the same time may each read
     * or write preferences.
     */
    private static String releaseChannel;
    /**
     * Each of the builder fields below stays null until it is set or until createGlide fills it
     * with a default; a value that is already present is reused as is, so an injected engine or
     * executor is never replaced.
     */
    private Engine engine;
    /**
     * Holds the BitmapPool that goes to Glide; createGlide picks an LRU pool or a
     * CommonVideoOperations instance depending on the calculated pool size.
     */
    private BitmapPool arrayPool;
    /**
     * Holds the ArrayPool that goes to Glide; its default capacity is the calculator's array pool
     * size in bytes.
     */
    private ArrayPool bitmapPool;
    private MemoryCache memoryCache;
    private GlideExecutor sourceExecutor;
    private GlideExecutor diskIoExecutor;
    private GlideExecutor animationExecutor;
    private DiskCache.Factory diskCacheFactory;
    private DefaultConnectivityMonitorFactory connectivityMonitorFactory;

    /**
     * Optional factory for the RequestManagerRetriever; null is allowed and passed on unchanged.
     */
    @Nullable
    private RequestManagerRetriever.RequestManagerFactory requestManagerListener;

    /**
     * Per-class transition options handed to Glide by reference, not copied; it is empty unless
     * entries are added elsewhere.
     */
    private final Map<Class<?>, TransitionOptions<?, ?>> transcoders = new ArrayMap<>();

    /**
     * Default options; createGlide calls lock() on them before handing them to Glide.
     */
    private RequestOptions requestOptions = new RequestOptions();

    /**
     * Passed unchanged into the Glide constructor; createGlide reads it nowhere else.
     */
    private int workerCount = 4;
    /**
     * Built from the context on the first createGlide call when unset; its sizes set the capacity
     * of both pools and the memory cache.
     */
    private MemorySizeCalculator memorySizeCalculator;

    /**
     * Builds a Glide instance from this builder's state. Each unset component gets a default, and
     * the defaults are stored back into the fields, so a second call reuses them instead of
     * creating new executors, pools or caches. The calculator is filled before the pool, cache and
     * engine steps because they read its sizes or use the cache it sized. The engine step reads
     * memoryCache and diskCacheFactory, so it must come after both.
     */
    @NonNull
    final Glide createGlide(@NonNull Context context) {

        // Only created when absent, so an executor supplied beforehand wins; the same pattern
        // repeats for the disk and animation executors.
        if (sourceExecutor == null) {
            sourceExecutor = GlideExecutor.newSourceExecutor();
        }

        if (diskIoExecutor == null) {
            diskIoExecutor = GlideExecutor.newDiskCacheExecutor();
        }

        if (animationExecutor == null) {
            animationExecutor = GlideExecutor.newAnimationExecutor();
        }

        // Must exist before the pool and cache blocks below, which all read sizes from it.
        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }

        if (connectivityMonitorFactory == null) {
            connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
        }

        // The pool size is computed from the device memory class and screen, so on some devices it
        // may be zero.
        if (arrayPool == null) {
            int size = memorySizeCalculator.getBitmapPoolSize();
            // A positive size gives an LRU bitmap pool of that many bytes; zero or less means
            // there is no budget, so CommonVideoOperations is used instead. For example, a size of
            // 0 never builds an LruBitmapPool.
            if (size > 0) {
                arrayPool = new LruBitmapPool(size);
            } else {
                arrayPool = new CommonVideoOperations();
            }
        }

        // Capacity comes from getArrayPoolSizeInBytes.
        if (bitmapPool == null) {
            bitmapPool = new LruArrayPool(memorySizeCalculator.getArrayPoolSizeInBytes());
        }

        // The resource cache capacity is the calculator's memory cache size; the same cache object
        // is given to both the Engine and Glide.
        if (memoryCache == null) {
            memoryCache = new LruResourceCache(memorySizeCalculator.getMemoryCacheSize());
        }

        // The default disk cache lives in the app's internal cache directory, built lazily from
        // the context.
        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }

        // Only built when no engine was injected. It takes the memory cache and disk cache factory
        // resolved above, the disk and source executors from the fields, and two freshly created
        // executors (unlimited source and animation) rather than the animationExecutor field, plus
        // false as its last argument.
        if (engine == null) {
            engine =
                    new Engine(
                            memoryCache,
                            diskCacheFactory,
                            diskIoExecutor,
                            sourceExecutor,
                            GlideExecutor.newUnlimitedSourceExecutor(),
                            GlideExecutor.newAnimationExecutor(),
                            false);
        }

        // A new retriever is created on every call, so the listener field is read here and later
        // changes do not reach an already built Glide.
        RequestManagerRetriever requestManager = new RequestManagerRetriever(requestManagerListener);

        // Glide receives the locked default options, the shared transcoders map, an empty listener
        // list and false as the final flag.
        return new Glide(
                context,
                engine,
                memoryCache,
                arrayPool,
                bitmapPool,
                requestManager,
                connectivityMonitorFactory,
                workerCount,
                requestOptions.lock(),
                transcoders,
                Collections.emptyList(),
                false);
    }


    /**
     * Sets the listener that is passed to the request manager retriever.
     *
     * @param requestManagerListener the listener, may be null
     */
    final void setRequestManagerListener(@Nullable RequestManagerRetriever.RequestManagerFactory requestManagerListener) {
        // Only stores the reference; it is read by the next createGlide call.
        this.requestManagerListener = requestManagerListener;
    }

    /**
     * 根据inputStream判断图片类型
     *
     * @param parsers
     * @param is
     * @param byteArrayPool
     * @return
     * @throws IOException
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> parsers, InputStream is,
            ArrayPool byteArrayPool)
            throws IOException {
        // A null stream short-circuits to UNKNOWN without asking any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Every parser reads ahead and the stream is rewound after each one, so a stream without
        // mark support is wrapped in a RecyclableBufferedInputStream that borrows its buffers from
        // byteArrayPool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // The 5 MiB (5242880-byte) mark limit bounds how far a parser may read and still reset to
        // the start.
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            // reset runs in finally, so the next parser, or the caller, always starts from the
            // marked position, even when getType throws; the exception itself still propagates.
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            // The first parser that recognizes the header wins, so the list order sets priority.
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * 根据inputStream获取图片方向
     *
     * @param parsers
     * @param is
     * @param byteArrayPool
     * @return
     * @throws IOException
     */
    public static int getImageOrientation(List<ImageHeaderParser> parsers, InputStream is,
            ArrayPool byteArrayPool)
            throws IOException {
        // -1 stands for an unknown orientation, both for a null stream and when no parser
        // recognizes it.
        if (is == null) {
            return -1;
        }
        // Wrapped for the same reason as in getImageType: each parser needs mark and reset.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Same 5 MiB read-ahead bound as getImageType.
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int type;
            // The stream is rewound after each parser even on exceptions; the pool is also passed
            // to the parser for its own buffers.
            try {
                type = parser.getOrientation(is, byteArrayPool);
            } finally {
                is.reset();
            }
            // The first result other than -1 is returned; later parsers are not asked.
            if (type != -1) {
                return type;
            }
        }
        return -1;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && "content".equals(uri.getScheme())
                && "media".equals(uri.getAuthority());
    }

    /**
     * Checks if the media store uri points to a video.
     */
    private static boolean isVideoUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.contains("video");
    }

    /**
     * Both tests must hold: media store authority and a "video" segment.
     */
    public static boolean isMediaStoreVideoUri(Uri uri) {
        return isMediaStoreUri(uri) && isVideoUri(uri);
    }

    /**
     * Any media store URI without a "video" segment is treated as an image, including ones for
     * audio or files.
     */
    public static boolean isMediaStoreImageUri(Uri uri) {
        return isMediaStoreUri(uri) && !isVideoUri(uri);
    }


    /**
     * Integer.MIN_VALUE marks an unset dimension and fails the check; otherwise width must be at
     * most 512 and height at most 384. For example, 512x384 passes, 513x10 fails, and 100x385
     * fails.
     */
    public static boolean isValidSize(int w, int h) {
        return w != Integer.MIN_VALUE
                && h != Integer.MIN_VALUE
                && w <= 512
                && h <= 384;
    }

    /**
     * Throws IllegalArgumentException carrying the given message when the condition is false;
     * otherwise returns silently.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }

    }

    /**
     * Delegates with a generic message.
     */
    @NonNull
    public static <T> T checkNotNull(T obj) {
        return checkNotNull(obj, "Argument must not be null");
    }

    /**
     * Returns its argument so it can be used inline in assignments, e.g. field =
     * checkNotNull(value).
     */
    @NonNull
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }

        return obj;
    }

    @NonNull
    public static String checkNotEmpty(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so both throw.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }

        return str;
    }

    @NonNull
    public static <T extends Collection<Y>, Y> T checkNotEmptyCollection(T collection) {
        // Only emptiness is checked; a null collection fails on isEmpty with a
        // NullPointerException instead of the IllegalArgumentException.
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        return collection;
    }

    /**
     * Enable the translucent status bar in the Activity
     *
     * @param activity
     * @param on
     */
    @TargetApi(19)
    public static void setTranslucentStatusBar(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The same mask is OR-ed in to turn the bits on and masked out to turn them off, leaving
        // every other flag bit as it was; nothing changes until the attributes are written back
        // below.
        if (on) {
            winParams.flags |= 0x5000000;
        } else {
            winParams.flags &= ~0x5000000;
        }
        win.setAttributes(winParams);
    }

    /**
     * @param activity
     * @param isNoLimits
     */
    public static void setLayoutNoLimits(Activity activity, boolean isNoLimits) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen edges; clearing it keeps
        // layout within the screen bounds.
        final int layoutFlag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (isNoLimits) {
            winParams.flags |= layoutFlag;
        } else {
            winParams.flags &= ~layoutFlag;
        }
        // setAttributes must be called with the edited copy for the new flags to apply.
        win.setAttributes(winParams);
    }


    /**
     * Tint the status bar and navigation bar in the Activity
     *
     * @param activity
     * @param resColor
     */
    public static void setStatusBarColor(Activity activity, int resColor, boolean isWhiteMode) {
        // Order matters: the bars are made translucent first so the tint views can draw behind
        // them, layout limits are kept on, and dark status bar mode is turned off before the color
        // is applied.
        CommonUtils.setTranslucentStatusBar(activity, true);
        CommonUtils.setLayoutNoLimits(activity, false);
        CommonUtils.setMiuiStatusBarDarkMode(activity, false);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Resolves the color resource id to an ARGB value; the same color is used for both the
        // status and navigation bars.
        int color = activity.getResources().getColor(resColor);
        tintManager.setStatusBarTintColor(color);
        tintManager.setNavigationBarTintColor(color);
    }

    /**
     * 状态栏暗色模式
     *
     * @param activity
     * @param darkmode
     * @return
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Done by reflection: the flag constant is read from a platform-specific LayoutParams
        // class and setExtraFlags is called on the window. On platforms without that class, field
        // or method, the exception is printed and false is returned.
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; passing the flag as both sets that bit,
            // while passing 0 with the flag as the mask clears only that bit.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置沉浸式全屏时，获取当前状态栏的高度
     *
     * @param activity
     */
    public static float getStatusBarHeight(Activity activity) {
        float statusHeight = 0;
        Resources res = activity.getResources();
        // Looks the dimension up by name in the "android" package; 0 means it was not found, which
        // gives a height of 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // The pixel size is cast to int and then widened back to float, so the result is always a
        // whole number of pixels.
        statusHeight = resourceId > 0 ? (int) res.getDimensionPixelSize(resourceId) : 0;
        return statusHeight;
    }

    /**
     * 是否全屏
     *
     * @param activity
     * @param on
     */
    public static void setFullScreen(Activity activity, boolean on) {
        Window win = activity.getWindow();
        if (on) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Java platforms must support UTF-8, so the default-charset fallback only runs if that lookup
     * fails. A null string throws a NullPointerException.
     */
    public static byte[] toUtf8Bytes(String str) {
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        return bytes;
    }

    /**
     * 计算MD5
     *
     * @param s
     * @return
     */
    public static String md5(String s) {
        // md5 starts as the input, so null input returns null, and if MD5 is unavailable the input
        // string itself is returned unchanged.
        String md5 = s;
        try {
            if (s != null) {
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.update(CommonUtils.toUtf8Bytes(s));
                byte[] digest = m.digest();
                // format to hex
                BigInteger bigInt = new BigInteger(1, digest);
                // The digest is read as a non-negative BigInteger, and %032X left-pads with zeros
                // to 32 uppercase hex digits, so a digest whose first bytes are zero still gives a
                // full 32-character string.
                String hex = String.format("%1$032X", bigInt);
                md5 = hex;
            }
        } catch (NoSuchAlgorithmException e) {
            // do nothing
        }
        return md5;
    }

    /**
     * 字节数转换成16进制
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes) {
        // Null input returns null. The same zero-padding to at least 32 uppercase digits applies,
        // so a 16-byte array prints as 32 characters and longer arrays print longer.
        String hex = null;
        if (bytes != null) {
            // format to hex
            BigInteger bigInt = new BigInteger(1, bytes);
            hex = String.format("%1$032X", bigInt);
        }
        return hex;
    }

    /**
     * 获取指定文件的md5值
     *
     * @param filePath
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] md5OfFile(String filePath) throws IOException, NoSuchAlgorithmException {
        // Returns the raw 16-byte digest, not hex. A missing file throws FileNotFoundException
        // before the try, and a missing algorithm throws NoSuchAlgorithmException; errors while
        // closing are ignored.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        File f = new File(filePath);
        FileInputStream inputStream = new FileInputStream(f);
        try {
            // The file is hashed in 4 KiB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return digest.digest();
    }

    /**
     * 获取文件指定区间的md5值
     *
     * @param raf
     * @param offset
     * @param inputSize
     * @return
     */
    public static byte[] md5OfFileRange(RandomAccessFile raf, long offset, long inputSize) {
        // The read buffer size; it also bounds how many bytes a single loop step can feed into the
        // digest.
        final int size = 4 * 1024;
        byte[] result = null;
        try {
            // An offset that is negative or at or past the end of the file falls back to 0 rather
            // than failing. For example, offset 5000 on a 4000-byte file hashes from the start.
            offset = offset < 0 || offset >= raf.length() ? 0 : offset;
            raf.seek(offset);
            byte[] buffer = new byte[size];
            int sizeRead = 0;
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // Hashes exactly inputSize bytes, or fewer if end of file comes first. The middle
            // branch trims the last chunk: inputSize 10000 with 4096-byte reads feeds 4096, then
            // 4096, then 1808 bytes of the third read, and the loop stops because sizeRead reaches
            // 10000.
            while (sizeRead < inputSize) {
                final int readSize = raf.read(buffer);
                if (readSize == -1) {
                    break;
                } else if (readSize > 0 && sizeRead + readSize > inputSize) {
                    int leftSize = (int) (inputSize - sizeRead);
                    md5Digest.update(buffer, 0, leftSize);
                    sizeRead += leftSize;
                } else {
                    md5Digest.update(buffer, 0, readSize);
                    sizeRead += readSize;
                }
            }
            // Any exception, including an I/O error or a missing MD5 algorithm, skips this line
            // and leaves the result null.
            result = md5Digest.digest();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * SQL errors are logged, not rethrown, so callers continue; addColumn relies on this when the
     * column already exists.
     */
    public static void safeExecSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.error("safeExecuteSQL", e);
        }

    }

    /**
     * @param db
     * @param tableName
     * @param columns   pairs of column name and column type
     */
    public static void safeCreateTable(SQLiteDatabase db, String tableName, String[] columns) {
        // Builds "CREATE TABLE name(_id INTEGER PRIMARY KEY , c1 t1,c2 t2);" with an automatic _id
        // primary key ahead of the given columns. Because the loop stops before length - 1, an odd
        // trailing entry is ignored.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" CREATE TABLE ").append(tableName).append("(");
            sb.append("_id").append(" INTEGER PRIMARY KEY ");
            sb.append(", ");
            // Entries come in name/type pairs; for example {"title","TEXT","size","INTEGER"} adds
            // "title TEXT,size INTEGER". With an empty array the statement ends in ", );", and the
            // SQLException it causes is only logged.
            for (int i = 0; i < columns.length - 1; i = i + 2) {
                if (i != 0) sb.append(",");
                sb.append(columns[i] + " " + columns[i + 1]);
            }
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            Logger.error("safeCreateTable", e);
        }

    }

    /**
     * Runs through safeExecSql, so adding a column that already exists only logs an error instead
     * of throwing.
     */
    public static void addColumn(SQLiteDatabase db, String tableName, String colName, String type) {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(colName)
                .append(" ").append(type);
        safeExecSql(db, sql.toString());
    }

    /**
     * Construct a string from a collection of objects separated by a token. The toString method of
     * each object will be used to generate the segments
     *
     * @param objs
     * @param delim
     * @return
     */
    public static String joinToString(Collection<?> objs, String delim) {
        // A null collection, or a null iterator, returns null, while an empty one returns "".
        if (objs != null) {
            Iterator<?> it = objs.iterator();
            if (it != null) {
                if (!it.hasNext()) {
                    return "";
                }
                // With exactly one element its toString is returned directly, with no delimiter.
                Object first = it.next();
                if (!it.hasNext()) {
                    return first.toString();
                }
                // From two elements on, null elements are skipped but their delimiter is still
                // written, so [a, null, b] with "," gives "a,,b". A null delimiter joins with
                // nothing in between.
                StringBuffer sb = new StringBuffer(256);
                if (first != null)
                    sb.append(first);
                while (it.hasNext()) {
                    if (delim != null) {
                        sb.append(delim);
                    }
                    Object val = it.next();
                    if (val != null)
                        sb.append(val);
                }
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * parse a numeric string safe
     *
     * @param str
     * @param defaultVal
     * @return
     */
    public static int parseIntOrDefault(String str, int defaultVal) {
        int result = defaultVal;
        // Null, empty or unparsable text keeps the default. For example "-7" gives -7, while "12a"
        // and "3000000000" (beyond int range) both give the default.
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * parse a long string safe
     *
     * @param str
     * @param defaultVal
     * @return
     */
    public static long parseLongOrDefault(String str, long defaultVal) {
        long result = defaultVal;
        // Same rule as parseIntOrDefault but with long range, so "3000000000" parses.
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * parse a boolean string safe
     *
     * @param str
     * @param defaultVal
     * @return
     */
    public static boolean parseBooleanOrDefault(String str, boolean defaultVal) {
        boolean result = defaultVal;
        // Boolean.parseBoolean never throws; any non-empty text other than "true" in any letter
        // case gives false rather than the default. For example "yes" gives false, and only null
        // or "" gives the default.
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Boolean.parseBoolean(str);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Format the timestamp to a "yyyy.MM.dd" date
     *
     * @param length
     * @return
     */
    public static String formatDate(long length) {
        Date date = new Date(length);
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; it uses the default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(date);
    }

    /**
     * Format a standard time
     *
     * @param timeMs
     * @return
     */
    public static String formatDuration(int timeMs) {
        String result = "";
        // Zero gives ""; otherwise the result is mm:ss, with an hh: prefix only when at least one
        // full hour is present. For example 3725000 ms gives hour 1, minute 2, second 5, so
        // "01:02:05", while 65000 ms gives "01:05".
        if (timeMs != 0) {
            StringBuilder time = new StringBuilder();
            int hour = 0;
            int minute = 0;
            int def = 0;
            // Integer division drops the milliseconds and any part of an hour; hours of 100 or
            // more print in full.
            hour = (timeMs / 1000 / 3600);
            if (hour > 0) {
                if (hour < 10) {
                    time.append("0");
                }
                time.append(hour);
                time.append(":");
            }
            // The remainder after whole hours, in minutes; seconds use the same remainder mod 60
            // below.
            minute = (timeMs / 1000 % 3600) / 60;
            if (minute < 10) {
                time.append("0");
            }
            time.append(minute);
            time.append(":");
            def = (timeMs / 1000 % 3600) % 60;
            if (def < 10) {
                time.append("0");
            }
            time.append(def);

            result = time.toString();
        }
        return result;
    }

    /**
     * Format a standard time
     *
     * @param seconds
     * @return
     */
    public static String formatSeconds(int seconds) {
        // Converts to milliseconds in int, so inputs above 2147483 seconds overflow before
        // formatting.
        return formatDuration(seconds * 1000);
    }

    public static int activityDipToPx(Activity activity, float dipValue) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example density 2.75 times 10 dip is 27.5, which becomes 28.
        return (int) (dm.density * dipValue + 0.5f);
    }

    public static int contextDipToPx(Context context, float dipValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.density * dipValue + 0.5f);
    }

    public static int blendColorAlpha(int color, float alphaFactor) {
        // Only alpha is scaled and rounded, and the color channels stay unchanged; for example
        // alpha 200 with factor 0.5 becomes 100.
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 判断指定path的文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isExistingFile(String filePath) {
        boolean result = false;
        // Null or empty paths return false without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            // Only regular files count, so an existing directory returns false.
            if (f.exists() && f.isFile()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 取得指定path的文件名，去掉后缀
     *
     * @param filePath
     * @return
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String result = "";
        if (!TextUtils.isEmpty(filePath)) {
            // The extension is stripped only when the last dot comes after the last slash. For
            // example "/x/photo.jpg" gives "photo", "/a.b/c" gives "c", and "name" gives "name".
            int index = filePath.lastIndexOf('/');
            int pos = filePath.lastIndexOf('.');
            if (pos <= index) {
                pos = filePath.length();
            }
            result = filePath.substring(index + 1, pos);
        }
        return result;
    }

    /**
     * Deletes all files in given path directory. This method will not remove the directory itself.
     *
     * @param f the File point to directory
     */
    public static void deleteContents(File f) {
        // Paths that do not exist or are not directories are ignored. Files directly inside are
        // deleted; each subdirectory is emptied recursively and then removed through
        // deletePathRecursively, while the starting directory itself remains.
        if (f.exists() && f.isDirectory()) {
            String path = f.getAbsolutePath();
            String filelist[] = f.list();
            int length = filelist.length;
            File file = null;
            for (int i = 0; i < length; i++) {
                // Avoids a doubled separator when the absolute path already ends with one.
                if (path.endsWith(File.separator)) {
                    file = new File(path + filelist[i]);
                } else {
                    file = new File(path + File.separator + filelist[i]);
                }
                if (file.isFile()) {
                    file.delete();
                }
                // deletePathRecursively empties the subdirectory again before deleting it, so the
                // deleteContents call just above is repeated work with the same end state.
                if (file.isDirectory()) {
                    String dir = path + "/" + filelist[i];
                    deleteContents(new File(dir));
                    deletePathRecursively(path + "/" + filelist[i]);
                }
            }
        }
    }

    /**
     * Deletes path and all contains in directory
     *
     * @param file
     */
    public static void deleteRecursively(File file) {
        // Any exception is swallowed. File.delete returns false instead of throwing, and a
        // directory is only removed once it is empty.
        try {
            deleteContents(file);
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes file point by given String {@code path}
     *
     * @param path
     */
    public static void deletePathRecursively(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Copies file from {@code src} to {@code outputFile}
     *
     * @param src
     * @param outputFile
     */
    public static void copyFile(File src, File outputFile) {
        // Copying a file onto itself returns at once, because opening the output stream would
        // truncate the source before it is read.
        if (src.getAbsolutePath().equals(outputFile.getAbsolutePath())) {
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream; a zero-byte read writes nothing and the loop
            // continues.
            while ((length = is.read(buffer)) >= 0) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Errors are logged, not rethrown, so a partially written output file can remain.
            Logger.error(e);
        } finally {
            // Both streams are closed quietly on every path, including when one of them was never
            // opened and is still null.
            com.getkeepsafe.relinker.AppUtils.closeQuietly(is);
            com.getkeepsafe.relinker.AppUtils.closeQuietly(os);
        }
    }

    /**
     * sanitize a file name
     *
     * @param name
     * @return
     */
    public static String sanitizeFileName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Removes each listed ASCII and full-width punctuation character. The plain dot is not
            // in the list, so extensions survive.
            String regEx = "[\\\\/:*?~!@#$%^&\"'<>,;|‘；！￥……：“”‘’。，、？]";
            name = name.replaceAll(regEx, "");
            // Each run of whitespace then becomes one underscore; for example "my file?.mp4"
            // becomes "my file.mp4" and then "my_file.mp4". Null or empty names are returned
            // unchanged.
            return name.replaceAll("\\s+", "_");
        }
        return name;
    }

    /**
     * 删除文件
     *
     * @param path
     */
    public static void deleteFileIfExists(String path) {
        // Deletion failures are ignored; a null path throws from the File constructor.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Rounds to hundredth.
     *
     * @param significantNum the significant num
     * @param value          the value
     * @return the float
     */
    private static float roundToHundredths(int significantNum, float value) {
        // Scales by 100, rounds half up, and divides back; for example 1.236 becomes 1.24. The
        // first argument is not read.
        return Math.round(value * 100) / 100f;
    }

    /**
     * Format byte size long.
     *
     * @param byteSize the byte size
     * @return the string
     */
    public static String formatByteSizeLong(long byteSize) {
        // The long is widened to float, so very large sizes lose low-order precision before
        // formatting.
        return formatByteSize(byteSize);
    }

    /**
     * Format byte size.
     *
     * @param byteSize the byte size
     * @return the string
     */
    public static String formatByteSize(float byteSize) {
        // The sign is dropped, and units are 1024-based with KB as the smallest. For example 512
        // bytes gives "0.5KB", and 1536000 bytes is 1500 KB, which is 1024 or more, so it becomes
        // 1.46 MB and prints as "1.46MB".
        byteSize = Math.abs(byteSize);
        String res = "";
        float kb = byteSize / 1024;
        if (kb < 1024) {
            res = CommonUtils.roundToHundredths(2, kb) + "KB";
        } else {
            float mb = kb / 1024;
            if (mb < 1024) {
                res = CommonUtils.roundToHundredths(2, mb) + "MB";
            } else {
                float gb = mb / 1024;
                res = CommonUtils.roundToHundredths(2, gb) + "GB";
            }
        }
        return res;
    }


    /**
     * calculate FNV1a Hash
     *
     * @param data
     * @return
     */
    public static long fnv1aHash(byte[] data) {
        // 64-bit FNV-1a: for each byte, XOR it into the hash and then multiply by the prime. Java
        // long multiplication wraps modulo 2^64, which is what the algorithm expects. An empty
        // array returns the offset basis unchanged.
        final long FNV_64_PRIME = 0x100000001b3L;
        final long FNV_64_INIT = 0xcbf29ce484222325L;
        long hash = FNV_64_INIT;
        for (byte b : data) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so every byte contributes
            // a value from 0 to 255.
            int b32 = (int) b & 0x000000FF;
            hash ^= b32;
            hash *= FNV_64_PRIME;
        }
        return hash;
    }

    /**
     * Increase Music volume
     *
     * @param context
     * @param flag
     */
    public static void increaseMusicVolume(Context context, int flag) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // One step up on the music stream; flag is passed through as AudioManager flags, e.g. to
        // show the system volume UI.
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, flag);
    }

    /**
     * Decrease Music Volume
     *
     * @param context
     * @param flag
     */
    public static void decreaseMusicVolume(Context context, int flag) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, flag);
    }

    public static Bitmap centerCropBitmap(Bitmap src, int dstWidth, int dstHeight) {
        // A null source or a non-positive target size returns the source unchanged, with no new
        // bitmap.
        if (src == null || dstWidth <= 0 || dstHeight <= 0) {
            // There is nothing to do.
            return src;
        }
        Matrix m = new Matrix();
        int width = src.getWidth();
        int height = src.getHeight();
        float scale;
        float dx = 0, dy = 0;
        // Compares aspect ratios by cross-multiplying, which avoids division. A source wider than
        // the target is scaled to the target height and centered horizontally; otherwise it is
        // scaled to the target width and centered vertically. For example 400x200 into 100x100:
        // 40000 > 20000, so scale is 0.5 and dx is (100 - 200) / 2 = -50.
        if (width * dstHeight > dstWidth * height) {
            scale = (float) dstHeight / height;
            dx = (dstWidth - width * scale) * 0.5f;
        } else {
            scale = (float) dstWidth / width;
            dy = (dstHeight - height * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        // The offsets are rounded to whole pixels before translating, which keeps edges sharp.
        m.postTranslate(((int) (dx + 0.5f)), (int) (dy + 0.5f));
        // The result is always a new ARGB_8888 bitmap of the exact target size; the source bitmap
        // is neither changed nor recycled.
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, m, new Paint());
        src = result;
        return src;
    }

    public static int getVersionCode(Context context) {
        // -1 is returned when the lookup fails for any reason, and the exception is logged.
        int versionCode = -1;
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("cannot find package" + e);
            return versionCode;
        } catch (Exception e) {
            Logger.error(e);
            return versionCode;
        }
        versionCode = pi.versionCode;
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("cannot find package" + e);
            return "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
        // On lookup failure "" is returned instead of a version name.
        return pi.versionName;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageInfo info = null;
        try {
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is
            // absent, and other exceptions propagate.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return info != null;
    }

    /**
     * 如果有运行的app就置顶。没有就启动app
     *
     * @param packageName
     * @param context
     */
    public static void bringAppToFront(String packageName,
                                       Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks through up to 100 running tasks.
            List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(100);
            boolean isAppRunning = false;
            for (ActivityManager.RunningTaskInfo appInfo : appList) {
                // A task matches only when both its top and its base activity belong to the
                // package; the first match is moved to the front and the method returns.
                if (appInfo.topActivity.getPackageName().equals(packageName) && appInfo.baseActivity.getPackageName().equals(packageName)) {
                    isAppRunning = true;
                    am.moveTaskToFront(appInfo.id, 0);
                    return;
                }
            }
            // Otherwise the package's launch intent is started. A package without a launcher
            // activity, or any other failure, is only logged through the catch below.
            if (!isAppRunning) {
                Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(packageIntent);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * install apk with specific path
     *
     * @param path
     * @param context
     */
    public static void installApk(String path, Context context) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Create intent to uninstall app
     *
     * @param packageName
     * @param context
     */
    public static void uninstallPackage(String packageName, Context context) {
        // Nothing happens for an empty package name or a null context.
        if (TextUtils.isEmpty(packageName) || context == null) return;
        // A "package:" URI with ACTION_DELETE asks the system to show its uninstall prompt for
        // that package.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(
                Intent.ACTION_DELETE, packageURI);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /**
     * Unregister broadcast receiver safely
     *
     * @param context
     * @param bcr
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver bcr) {
        // Null arguments are ignored.
        if (context == null || bcr == null) return;
        try {
            // unregisterReceiver throws when the receiver was never registered, and that exception
            // is swallowed here, so calling this twice is harmless.
            context.unregisterReceiver(bcr);
        } catch (Exception e) {
        }
    }

    /**
     * Register broadcast receiver safely
     *
     * @param context
     * @param bcr
     * @param filter
     */
    public static Intent registerReceiverSafely(Context context, BroadcastReceiver bcr, IntentFilter filter) {
        // Returns what registerReceiver returns, the current sticky intent or null; any exception,
        // and a null context or receiver, also give null.
        if (context == null || bcr == null) return null;
        try {
            return context.registerReceiver(bcr, filter);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Get current Music Volume
     *
     * @param context
     * @return
     */
    public static int getMusicVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    /**
     * Get Music Max Volume
     *
     * @param context
     * @return
     */
    public static int getMusicMaxVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    public static void setBrightnessToMin(Context context) {
        // 0 and 255 are the ends of the system brightness setting range, so these two helpers pin
        // it to either end through setScreenBrightness.
        setScreenBrightness(context, 0);
    }

    public static void setBrightnessToMax(Context context) {
        setScreenBrightness(context, 255);
    }

    public static void setBrightnessModeAutomatic(Context context) {
        // Switches the system setting to automatic brightness; like the other Settings.System
        // writes here, it needs permission to write system settings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void setBrightnessModeManual(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Throws SettingNotFoundException when the setting is absent instead of returning a default.
     */
    public static int getScreenBrightness(Context context) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    public static void setScreenBrightness(Context context, int brightness) {
        // Writes the value as is, with no clamping; callers pass values on the 0 to 255 scale.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness uses a 0 to 1 scale, so the 0 to 255 value is divided; for example 128
        // gives about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
        // The same value, truncated to int, is also written to the system setting, so the change
        // outlasts this window.
        setScreenBrightness(activity, (int) brightness);
    }


    /**
     * Check if the network is available
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        int type = getActiveNetworkType(context);
        // getActiveNetworkType returns -1 when there is no active network or an error occurs;
        // every real network type is 0 or above.
        return type >= 0;
    }


    /**
     * Get network connection status
     *
     * @param context
     * @return
     */
    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service, no active network, or any exception gives -1;
            // otherwise the ConnectivityManager type constant, e.g. TYPE_WIFI.
            if (cm == null) {
                return -1;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo == null ? -1 : networkInfo.getType();
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Get the wifi switch status
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected.
        return wm.isWifiEnabled();
    }

    /**
     * Get the network status, if it is a wifi network
     *
     * @param context
     * @return
     */
    public static boolean isActiveNetworkWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, no active network, or any exception gives false.
            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo == null ? false
                    : ConnectivityManager.TYPE_WIFI == networkInfo.getType();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Connect to a wifi network signal level
     *
     * @param context
     * @return
     */
    public static int getWifiSignalLevel(Context context) {
        int rssi = getWifiRssi(context);
        int level = -1;

        // Buckets the RSSI in dBm, where 1 is the strongest: 0 to -50 gives 1, down to -70 gives
        // 2, down to -80 gives 3, down to -100 gives 4, and below that 5. For example -65 gives 2.
        // Positive values, including the 10000 sentinel from getWifiRssi, give -1.
        if (rssi <= 0 && rssi >= -50) {
            level = 1;
        } else if (rssi < -50 && rssi >= -70) {
            level = 2;
        } else if (rssi < -70 && rssi >= -80) {
            level = 3;
        } else if (rssi < -80 && rssi >= -100) {
            level = 4;
        } else if (rssi < -100) {
            level = 5;
        }

        return level;
    }

    public static int getWifiRssi(Context context) {
        WifiManager wifiManager
                = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // get wifi signal strength
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The RSSI comes from the current connection info.
            if (wifiInfo != null) {
                int rssi = wifiInfo.getRssi();
                return rssi;
            }
        } catch (Exception e) {
        }
        // 10000 is returned when there is no connection info or the call fails; getWifiSignalLevel
        // maps it to -1.
        return 10000;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm.getAdapter();

        // Devices without a Bluetooth adapter report false.
        return adapter != null ? adapter.isEnabled() : false;
    }

    public static String getPrimaryStoragePath() {
        // When MiuiUtils reports a secondary storage and neither of its two version flags is set,
        // a fixed path is returned; otherwise the primary external storage directory.
        return MiuiUtils.hasSecondaryStorage && !MiuiUtils.isMiuiV5 && !MiuiUtils.isMiuiV6
                ? "/storage/sdcard1"
                : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSecondaryStoragePath() {
        // Either a fixed path or the SECONDARY_STORAGE environment variable, which may be null on
        // devices that do not define it.
        return MiuiUtils.isLegacyMiuiStorage() ? "/storage/sdcard0"
                : System.getenv("SECONDARY_STORAGE");
    }

    public static String getCameraDirPath() {
        return getPrimaryStoragePath() + "/DCIM/Camera";
    }

    public static String getSecondaryCameraDirPath() {
        return getSecondaryStoragePath() + "/DCIM/Camera";
    }

    /**
     * Any exception gives false here, unlike isExternalStorageRemoved, which gives true.
     */
    public static boolean isSdCardRemoved() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Every state other than mounted counts as unmounted, including read-only; exceptions give
     * false.
     */
    public static boolean isExternalStorageUnmounted() {
        try {
            return !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isStorageLow() {
        // Low means 1 MiB (1048576 bytes) or less. Unmounted storage reports 0, so it also counts
        // as low.
        return getAvailableStorageSize() <= 1048576L;
    }

    public static long getTotalStorageSize() {
        File path = Environment.getExternalStorageDirectory();
        long totalSize = 0;
        if (path != null && !TextUtils.isEmpty(path.getPath())) {
            StatFs stat = new StatFs(path.getPath());
            // Total size is block size times block count, both as long, so large volumes do not
            // overflow int.
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            totalSize = blockSize * blockCount;
        }
        return totalSize;
    }

    public static long getAvailableStorageSize() {
        long availSize = 0;
        // Unmounted storage returns 0 without querying StatFs.
        if (!isExternalStorageUnmounted()) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                // Four blocks are held back as spare. With fewer than four free blocks the result
                // is negative, e.g. 4096-byte blocks with 2 free gives -8192.
                long availableBlocks = stat.getAvailableBlocks();
                // Leave some spare blocks
                availSize = blockSize * (availableBlocks - 4);
            }
        }
        return availSize;
    }

    /**
     * Null or empty paths are never in a storage directory.
     */
    public static boolean isInStorageDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String secondary = getSecondaryStoragePath();
        String primary = getPrimaryStoragePath();

        String parent = "";
        // Only the directory that directly holds the file is compared. For example, with primary
        // "/storage/sdcard1", "/storage/sdcard1/a.mp4" matches but "/storage/sdcard1/DCIM/a.mp4"
        // does not. A path without a slash has parent "" and only matches an empty storage path.
        int index = path.lastIndexOf('/');
        if (index != -1) {
            parent = path.substring(0, index);
        }

        return parent.equals(secondary) || parent.equals(primary);
    }

    public static String getSystemProperty(String prop) {
        String result = "";

        try {
            // The hidden SystemProperties.get(String) is called by reflection; it is static, so
            // the receiver passed to invoke is ignored. Any failure is printed and "" is returned.
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            result = (String) systemPropertyClass.getMethod("get", String.class).invoke(systemPropertyClass, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getPackageNameForPlatform(Context context) {
        // Maps the provider's platform value to a package: 1 and 2 select their packages, and
        // anything else, including 0 when the query failed, gives the first one.
        switch (queryPlatformType(context)) {
            case 1:
                return "com.mi.dlabs.vr.thor";
            case 2:
                return "com.mi.dlabs.vr.ironman";
        }

        return "com.mi.dlabs.vr.thor";
    }

    /**
     * Queries the platform type from the sdk service provider, 0 if unknown.
     *
     * @return
     */
    private static int queryPlatformType(Context context) {
        Cursor cursor = null;

        try {
            // Reads the "value" column of the first row from a content provider; an empty cursor,
            // a null cursor, or an exception gives 0, and the cursor is closed in finally.
            Uri uri = Uri.parse("content://com.mi.dlabs.vr.appsdkservice.provider.state/platform");
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                int column = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()) {
                    return cursor.getInt(column);
                }
            }
        } catch (Exception e) {
            SdkLogger.error("query platform exception", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return 0;
    }

    public static void recordStatistic(Context context, String category, String key) {
        // A null context sends nothing.
        if (context == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());

        // The broadcast carries category, key and a map holding the caller's package name; HashMap
        // is Serializable, so it fits in the extra.
        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_COUNT_WITH_PARAMS");
        // setPackage limits delivery to the package chosen by getPackageNameForPlatform, which
        // runs a content provider query on every call.
        intent.setPackage(CommonUtils.getPackageNameForPlatform(context));
        intent.putExtra("EXTRA_STATISTIC_CATEGORY", category);
        intent.putExtra("EXTRA_STATISTIC_KEY", key);
        intent.putExtra("EXTRA_STATISTIC_PARAMS_STRING_MAP", (Serializable) params);
        context.sendBroadcast(intent);
    }

    /**
     * Records a count event in the app's statistics.
     */
    public static void recordCountEvent(String category, String key) {
        StatisticsHelper.recordEvent(category, key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        StatisticsHelper.recordEventWithParams(category, key, params);
    }

    public static int getDbProperty(String name) {
        return OrderDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(name);
    }

    /**
     * Each entry becomes "&key=value", URL-encoded as UTF-8 (spaces become "+"), and the leading
     * "&" is cut at the end; for example {a: "x y", b: "1"} gives "a=x+y&b=1" in map iteration
     * order.
     */
    public static String buildQueryString(Map<String, String> values) {
        String result = "";
        for (Map.Entry<String, String> value : values.entrySet()) {
            try {
                result += "&";
                result += URLEncoder.encode(value.getKey(), "UTF-8");
                result += "=";
                result += URLEncoder.encode(value.getValue(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty map gives "", since there is no leading "&" to strip.
        return result.isEmpty() ? result : result.substring(1, result.length());
    }

    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            // A null query throws inside the try and returns an empty map; a decoding error stops
            // the loop but keeps the entries parsed so far.
            String[] array = query.split("&");
            for (String temp : array) {
                // Splitting on every "=" means a value that itself contains "=" yields more than
                // two parts and is stored as "". For example "a=1&b&c=x=y" gives {a:"1", b:"",
                // c:""}.
                String[] pair = temp.split("=");
                String key = URLDecoder.decode(pair[0], "UTF-8");
                String value = "";
                if (pair.length == 2) {
                    value = URLDecoder.decode(pair[1], "UTF-8");
                }
                result.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds four pairs to the caller's list in place and returns that same list. The three device
     * values pass through HashHelper before being added, and any null becomes "".
     */
    public static List<NameValuePair> addDeviceParams(List<NameValuePair> params) {
        String imeiValue = HashHelper.obfuscate(com.mi.dlabs.component.util.device.DeviceInfo.getImei(AppContextHolder.getContext()));
        String imsiValue = HashHelper.obfuscate(com.mi.dlabs.component.util.device.DeviceInfo.getImsi(AppContextHolder.getContext()));
        String macValue = HashHelper.obfuscate(com.mi.dlabs.component.util.device.DeviceInfo.getMac(AppContextHolder.getContext()));

        params.add(new BasicNameValuePair("imei", com.getkeepsafe.relinker.AppUtils.nullToEmpty(imeiValue)));
        params.add(new BasicNameValuePair("imsi", com.getkeepsafe.relinker.AppUtils.nullToEmpty(imsiValue)));
        params.add(new BasicNameValuePair("mac", com.getkeepsafe.relinker.AppUtils.nullToEmpty(macValue)));
        params.add(new BasicNameValuePair("sdkVersion",
                com.getkeepsafe.relinker.AppUtils.nullToEmpty(AppHelper.readVersionCode())));

        return params;
    }

    public static String appendQueryParams(String url, List<? extends NameValuePair> params) {
        // Null or empty params leave the URL unchanged.
        if (params != null && !params.isEmpty()) {
            String query = URLEncodedUtils.format(params, "UTF-8");
            // Uses "?" when the URL has no query yet and "&" otherwise. The check looks for "?"
            // anywhere, so a "?" inside a fragment counts too.
            if (!url.contains("?")) {
                url += "?" + query;
            } else {
                url += "&" + query;
            }
        }
        return url;
    }

    public static RequestBody buildOkHttpHeaders(List<NameValuePair> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (NameValuePair param : params) {
                String name = param.getName();
                String value = param.getValue();
                // Pairs with an empty name or a null value are skipped; an empty value is kept.
                // Null or empty params give an empty form body.
                if (!TextUtils.isEmpty(name) && value != null) {
                    formBuilder.add(name, value);
                }
            }
        }
        return formBuilder.build();
    }

    public static void unbindDevice(String deviceId, ApiRequest.FinishCallback<VRBaseResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceId", deviceId));

        // Each device API helper here builds an ApiRequest with a method name, path, server
        // version, response class and optional params, attaches a StatsCallback carrying a name
        // and success and failure keys, and hands it to the shared API manager; the result reaches
        // the caller through the FinishCallback.
        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("POST")
                .path("/v3/device/unbind")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .disableCache(false)
                .responseListener(new StatsCallback("unbindV1ODevice",
                        "key_api_v1o_device_unbind_s",
                        "key_api_v1o_device_unbind_f"))
                .callback(callback)
                .build();

        // Sending goes through the app-wide component holder, so it must be initialized before
        // these helpers run.
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    public static void setDeviceName(String deviceId, String deviceName, ApiRequest.FinishCallback<VRBaseResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("deviceName", deviceName));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("POST")
                .path("/v3/device/setName")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .disableCache(false)
                .responseListener(new StatsCallback("setV1ODeviceName",
                        "key_api_v1o_set_device_name_s",
                        "key_api_v1o_set_device_name_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    public static void getDeviceList(ApiRequest.FinishCallback<VRV1ODeviceList> callback) {
        ApiRequest request = new ApiRequest.Builder<VRV1ODeviceList>()
                .name("GET")
                .path("/v3/device/list")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRV1ODeviceList.class)
                .disableCache(false)
                .responseListener(new StatsCallback("getV1ODeviceList",
                        "key_api_v1o_get_device_list_s",
                        "key_api_v1o_get_device_list_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 加载Bitmap到指定target
     *
     * @param context
     * @param url
     * @param target
     */
    public static void loadBitmapInto(Context context, String url, SimpleTarget<Bitmap> target) {
        // The bitmap is delivered to the target asynchronously; the request is tied to the
        // lifecycle Glide.with derives from the context.
        Glide.with(context).asBitmap().load(url).into(target);
    }

    public static String getReleaseChannel() {
        // Only the first call with an empty cache touches preferences.
        if (TextUtils.isEmpty(releaseChannel)) {
            // Default builds read the stored channel, falling back to DEFAULT when nothing is
            // stored.
            if (BuildEnvironment.defaultBuild) {
                releaseChannel = SettingsPreferences.getSetting(AppContextHolder.getContext(),
                        ANDROID_PREF_CHANNEL_NAME, RELEASE_CHANNEL_DEFAULT);
            } else {
                // Other builds always force "1001" and write it to the preference, replacing any
                // stored value.
                releaseChannel = "1001";
                SettingsPreferences.putSetting(AppContextHolder.getContext(), ANDROID_PREF_CHANNEL_NAME,
                        "1001");
            }
        }

        return releaseChannel;
    }

    /**
     * Copies the given file without its signature header to the apk path of the app
     *
     * @param appId
     * @param filePath
     * @return
     */
    public static File downloadToFile(String appId, String filePath) {
        File out = null;
        try {
            // Any failure is logged and turned into a null result.
            out = downloadToFileInternal(appId, new File(filePath));
        } catch (Exception e) {
            Logger.error(e);
        }

        return out;
    }

    public static File downloadToFileInternal(String appId, File in) throws IOException {
        OutputStream out = null;
        RandomAccessFile inputFile = null;
        File outputFile = null;
        try {
            // skip the signature header
            int skipLen = 256;
            // The output path comes from AppHelper.getApkPath for the app id; the file starts with
            // a 256-byte signature header, which verifySignedFile reads and this copy skips.
            outputFile = new File(AppHelper.getApkPath(appId));
            // An existing output file is deleted first, so a failed copy leaves a truncated new
            // file rather than the old one.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            inputFile = new RandomAccessFile(in, "r");
            out = new FileOutputStream(outputFile);

            // Copying starts right after the header, so the output holds only the payload that
            // follows it.
            inputFile.seek(skipLen);

            byte[] outputByte = new byte[4096];
            int readSize = 0;
            while ((readSize = inputFile.read(outputByte)) >= 0) {
                out.write(outputByte, 0, readSize);
            }
        } catch (Exception e) {
            // The exception propagates after finally closes both files; downloadToFile turns it
            // into null.
            throw e;
        } finally {
            com.getkeepsafe.relinker.AppUtils.closeQuietly(out);
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }

        return outputFile;
    }

    /**
     * Verify the signature of the downloaded app file and record it
     *
     * @param packageName
     * @param path
     */
    public static boolean verifyAndRecordApp(String packageName, String path) {
        boolean result = false;

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Runs the signature check on the whole file, header included.
            Pair<Boolean, String> verification = verifySignedFile(file);
            if (verification.first) {
                AppInstallationInfo info = new AppInstallationInfo(packageName, verification.second);
                AppInstallationInfoBiz.insertAppInstallationInfo(info);
                Logger.info("app downloadFile is valid, packageName=" + packageName);
            } else {
                Logger.info("app downloadFile is invalid, packageName=" + packageName);
            }

            // Only a verified file is recorded, with the signature's hex form; an empty path
            // returns false without reading anything.
            result = verification.first;
        }

        return result;
    }

    public static Pair<Boolean, String> verifySignedFile(File file) {
        boolean result = false;
        String signature = null;

        if (file != null) {
            RandomAccessFile inputFile = null;

            try {
                // A key that cannot be loaded gives (false, null) at once; the file is not opened.
                PublicKey publicKey = loadPublicKey(AppContextHolder.getContext());
                if (publicKey == null) {
                    return new Pair<>(false, signature);
                }

                inputFile = new RandomAccessFile(file, "r");
                // The first 256 bytes are read as the signature, and everything from offset 256 to
                // the end is the signed data; downloadToFileInternal uses the same layout.
                int keyLen = 256;
                byte[] keyByte = new byte[keyLen];
                inputFile.seek(0);
                // The read's return value is not checked, so a file shorter than the header leaves
                // the rest of the array zeroed and verification then fails.
                inputFile.read(keyByte);
                inputFile.seek(keyLen);

                // SHA256withRSA with the bundled public key; every byte after the header is fed to
                // update before verify runs.
                Signature signatureChecker = Signature.getInstance("SHA256withRSA");
                signatureChecker.initVerify(publicKey);

                byte[] keyBuffer = new byte[4096];
                int keyReadSize = 0;
                while ((keyReadSize = inputFile.read(keyBuffer)) >= 0) {
                    signatureChecker.update(keyBuffer, 0, keyReadSize);
                }

                // verify compares the header against the data; a mismatch gives false, while a
                // malformed signature throws and is caught, leaving false.
                result = signatureChecker.verify(keyByte);
                if (result) {
                    // The hex form is only computed for a valid signature; otherwise the pair's
                    // second element stays null.
                    signature = bytesToHexString(keyByte);
                    Logger.info("verifyFile is valid, filePath=" + file.getAbsolutePath());
                } else {
                    Logger.info("verifyFile is invalid, filePath=" + file.getAbsolutePath());
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (inputFile != null) {
                    try {
                        inputFile.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        }

        return new Pair<>(result, signature);
    }

    /**
     * Turns each of the first 256 bytes into two lowercase hex digits, high nibble first, giving a
     * 512-character string; the inner loop runs exactly twice per byte.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer();
        int keyLen = 256;
        for (int i = 0; i < keyLen; i++) {
            int value = src[i];
            // The byte is sign-extended to int, so masking after the unsigned shift is needed:
            // 0xA3 becomes -93, and (-93 >>> 4) & 0xF is 0xA, which prints "a".
            value = (value >>> 4) & 0xF;
            int counter = 0;
            while (true) {
                if (value >= 0 && value <= 9) {
                    stringBuilder.append((char) ('0' + value));
                } else {
                    stringBuilder.append((char) ('a' + (value - 10)));
                }

                // The low nibble goes through the same digit logic on the second pass; for 0xA3 it
                // is 3, so the byte prints "a3".
                value = src[i] & 0xF;
                if (counter > 0) break;
                counter++;
            }
        }
        return stringBuilder.toString();
    }

    private static PublicKey loadPublicKey(Context context) {
        PublicKey publicKey = null;

        // Get public key file size
        long keyFileSize = 0;
        AssetFileDescriptor descriptor = null;
        try {
            // The asset length comes from a file descriptor, which AssetManager only provides for
            // assets stored uncompressed; on failure the error is logged and the size stays 0.
            descriptor = context.getResources().getAssets().openFd("public_key.der");
            keyFileSize = descriptor.getLength();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }

        // A negative length, as reported for an unknown size, returns null without opening the
        // asset.
        if (keyFileSize < 0) return publicKey;

        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("public_key.der");
            dataInputStream = new DataInputStream(inputStream);
            // The DER bytes are read into an array of exactly the reported length; with a length
            // of 0 the key spec is empty, generatePublic fails, and null is returned after
            // logging.
            byte[] key = new byte[(int) keyFileSize];
            dataInputStream.readFully(key);

            // Generate the public key
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(key);
            // The DER bytes are treated as an X.509 SubjectPublicKeyInfo and turned into an RSA
            // public key.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            publicKey = keyFactory.generatePublic(encodedKeySpec);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            com.getkeepsafe.relinker.AppUtils.closeQuietly(inputStream);
            com.getkeepsafe.relinker.AppUtils.closeQuietly(dataInputStream);
        }

        return publicKey;
    }

    /**
     * Save common boolean to sharePreference
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setCommonBoolean(Context context, String key, boolean value) {
        SharedPreferences commonPref
                = context.getSharedPreferences("common_settings_preference",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor commonPrefEditor = commonPref.edit();
        commonPrefEditor.putBoolean(key, value);
        // MODE_MULTI_PROCESS makes other processes reload the file on access, and commit writes
        // synchronously, so a reader in another process sees the new value once this returns.
        commonPrefEditor.commit();
    }

    /**
     * Get common boolean from sharePreferences
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getCommonBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences commonPref
                = context.getSharedPreferences("common_settings_preference",
                Context.MODE_MULTI_PROCESS);
        return commonPref.getBoolean(key, defaultValue);
    }

    /**
     * Create Dialog Fragment
     *
     * @param clazz
     * @param theme
     * @return
     */
    public static BaseDialogFragment createDialogFragment(Class<?> clazz, int theme) {
        BaseDialogFragment dialogFragment = null;
        try {
            // The class must have a public no-argument constructor; otherwise, or when it is not a
            // BaseDialogFragment, the exception is logged and null is returned.
            Object object = clazz.getConstructor().newInstance();
            // The arguments bundle always carries style 2 under EXTRA_STYLE.
            int style = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_STYLE", style);

            // Throwing here sends non-matching classes into the same catch, so every failure path
            // ends in a logged error and a null result.
            if (object instanceof BaseDialogFragment) {
                ((BaseDialogFragment) object).setArguments(bundle);
                dialogFragment = (BaseDialogFragment) object;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return dialogFragment;
    }

    public static BaseFragment createFragment(Class<?> clazz) {
        BaseFragment result = null;
        try {
            // Same rule as createDialogFragment, without an arguments bundle.
            Object object = clazz.getConstructor().newInstance();
            if (object instanceof BaseFragment) {
                result = (BaseFragment) object;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * 获取当前设备信息，由mac和imei、mac或者androidId组成的json数据
     *
     * @param context
     * @return
     */
    public static String getDeviceInfoJson(Context context) {
        String deviceInfo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;

            // The telephony device ID is only read when READ_PHONE_STATE is granted; without it
            // deviceId stays null.
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                deviceId = tm.getDeviceId();
            }

            String macAddress = "";
            if (context != null) {
                // Below API 23 the MAC comes from WifiManager; from 23 on the network interfaces
                // are tried first, with WifiManager as the fallback when they give nothing.
                if (Build.VERSION.SDK_INT < 23) {
                    macAddress = getWifiMacAddress(context);
                } else {
                    macAddress = getMacFromInterfaces();

                    if (TextUtils.isEmpty(macAddress)) {
                        macAddress = getWifiMacAddress(context);
                    }
                }
            }

            jsonObject.put("mac", macAddress);
            // device_id prefers the telephony ID, then the MAC, then ANDROID_ID when both are
            // empty.
            String id = TextUtils.isEmpty(deviceId) ? macAddress : deviceId;
            jsonObject.put("device_id", TextUtils.isEmpty(id) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : id);

            deviceInfo = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    private static String getMacFromInterfaces() {
        try {
            // Only the first interface named wlan0 or eth0 is used; if it has no hardware address,
            // null is returned without trying the other name.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte is printed as two uppercase hex digits plus a colon; the
                        // trailing colon is removed below and the whole string lowercased, giving
                        // the aa:bb:... form.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static String getWifiMacAddress(final Context context) {
        if (context == null) {
            return "";
        }
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Without ACCESS_WIFI_STATE the MAC stays ""; any failure, including a missing
            // WifiManager, also gives "".
            macAddress = hasPermission(context, "android.permission.ACCESS_WIFI_STATE") ? wifiMgr.getConnectionInfo().getMacAddress() : "";
        } catch (Throwable ignored) {
        }
        return macAddress;
    }


    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        boolean hasPermission = false;

        // From API 23, Context.checkSelfPermission is called by reflection and any failure leaves
        // false; older versions ask PackageManager about this app's own package.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                int permissionCheck = (Integer) Class.forName("android.content.Context")
                        .getMethod("checkSelfPermission", String.class).invoke(context, permission);
                hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            } catch (Throwable ignored) {
            }
        } else {
            int permissionCheck = context.getPackageManager().checkPermission(permission, context.getPackageName());
            hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }
        return hasPermission;
    }

    /**
     * 通常用于加载用户头像，如果用到占位图，会占用内存
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadImage(Context activity, String url, ImageView target) {
        // Loading into a destroyed or finishing Activity is skipped, since Glide.with rejects a
        // destroyed Activity.
        if (!isActivityAlive(activity)) {
            return;
        }
        // The override size is read from the view's measured size at call time, which is zero
        // before the first layout pass. The placeholder resource shows while loading, and
        // noAnimation disables the transition.
        Glide.with(activity)
                .load(url)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(R.drawable.sign_in_user))
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.noAnimation())
                .into(target);
    }

    /**
     * 设置图片的宽度和高度
     *
     * @param activity
     * @param url
     * @param target
     * @param width
     * @param height
     */
    public static void loadImageSized(Context activity, String url, ImageView target, int width, int height) {
        if (!isActivityAlive(activity)) {
            return;
        }

        // The view's measured size wins when both dimensions are positive; otherwise the width and
        // height passed in are used.
        if (target.getMeasuredWidth() > 0 && target.getMeasuredHeight() > 0) {
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();

        }
        Glide.with(activity)
                .load(url)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(width, height))
                .apply(RequestOptions.placeholderOf(R.drawable.sign_in_user))
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.noAnimation())
                .into(target);
    }


    /**
     * 通过资源文件加载图片
     *
     * @param activity
     * @param target
     */
    public static void loadImageResId(Context activity, int resourceId, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }

        // asGif means the resource must decode as a GIF. skipMemoryCacheOf(false) keeps the memory
        // cache on; the same pattern, decoded as a drawable, follows in loadImageFromResource.
        Glide.with(activity)
                .asGif()
                .load(Integer.valueOf(resourceId))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .into(target);
    }

    public static void loadImageFromResource(Context activity, int resourceId, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }

        Glide.with(activity)
                .asDrawable()
                .load(Integer.valueOf(resourceId))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .into(target);
    }

    /**
     * 直接加载，渐显效果填充
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadImageWithFade(Context activity, String url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }

        // The same fade-in, center crop and measured-size override pattern repeats in the loaders
        // below; they differ only in the placeholder, or its absence.
        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(R.drawable.img_default))
                .into(target);
    }

    public static void loadImageWithPlaceholder(Context activity, String url, ImageView target, int placeholderId) {
        if (!isActivityAlive(activity)) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(placeholderId))
                .into(target);
    }

    /**
     * 加载标题图片，渐显效果填充
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadTitleImage(Context activity, String url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(R.drawable.title_img_default))
                .into(target);
    }

    /**
     * 加载图片，渐显效果填充，无占位图
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadImageNoPlaceholder(Context activity, String url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .into(target);
    }

    /**
     * 加载圆角图片
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadRoundedImage(Context activity, String url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // Uses RoundedBitmapTransformation instead of center crop; 15 and 0 are passed straight to
        // its constructor.
        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(activity, 15, 0)))
                .apply(RequestOptions.placeholderOf(R.drawable.img_default))
                .into(target);
    }

    /**
     * 通过Uri加载图片，渐显效果填充
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadUriImage(Context activity, Uri url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // asDrawable with a Uri model, so content and file URIs go through Glide's URI loaders.
        Glide.with(activity)
                .asDrawable()
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(R.drawable.img_default))
                .into(target);
    }

    /**
     * 加载图片，渐显效果填充，默认占位图
     *
     * @param activity
     * @param url
     * @param target
     */
    public static void loadImageDefault(Context activity, String url, ImageView target) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(target.getMeasuredWidth(), target.getMeasuredHeight()))
                .apply(RequestOptions.placeholderOf(R.drawable.img_default))
                .into(target);
    }

    public static File downloadFileSync(Context context, String fileUrl) {
        File file = null;
        try {
            // Blocks until the download finishes, so it must run off the main thread;
            // Integer.MIN_VALUE for both sizes is Glide's request for the original size. Any
            // failure, including interruption, returns null silently.
            file = (File) Glide.with(context)
                    .downloadOnly()
                    .load(fileUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {

        }
        return file;
    }

    public static boolean isActivityAlive(Context context) {
        boolean ret = false;
        if (context != null) {
            // Only Activities can be dead; any other non-null context counts as alive. isDestroyed
            // exists from API 17 on.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    public static Bitmap loadBitmapSync(Context context, String imageUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 显示Notification
     */
    public static void showNotification(NotificationConfig config, Context context) {
        if (context == null) return;

        // config.flags doubles as the notification id, and a non-positive value shows nothing.
        if (config.flags <= 0) {
            return;
        }

        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager is logged and the notification is dropped.
        if (notifManager == null) {
            Logger.info("notifManager is null ,showNotification() return!");
            return;
        }

        try {
            // Below Honeycomb nothing is shown, since Notification.Builder does not exist there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentText(config.text);
                builder.setContentTitle(config.title);
                builder.setSmallIcon(config.icon);
                builder.setAutoCancel(true);
                builder.setContentIntent(config.contentIntent);

                Notification n;
                // build() exists from Jelly Bean on; earlier versions use the deprecated
                // getNotification().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    n = builder.build();
                } else {
                    n = builder.getNotification();
                }

                if (n != null) {
                    // config.defaults is OR-ed into the notification's flags field; the
                    // notification id is config.flags, so showing a second one with the same value
                    // replaces the first.
                    n.flags |= config.defaults;
                    notifManager.notify(config.flags, n);
                }

            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    public static String getOAuthCode(Activity activity, String deviceId) {
        Logger.debug("VROAuthHandler  getOAuthCode, deviceId=" + deviceId);
        String code = null;

        try {
            // The request is configured through the account library's builder chain and then run
            // for the given Activity and device id.
            com.xiaomi.account.openauth.g request = new com.xiaomi.account.openauth.g()
                    .a(AppConfig.APP_ID)
                    .a(AppConfig.API_BASE_URL)
                    .a(AppConfig.SUPPORTED_VERSIONS)
                    .a(true)
                    .a(new com.xiaomi.account.openauth.a_2(activity))
                    .a(1)
                    .c(deviceId);
            // The scope value is HashHelper's output over "d=" followed by the device ID; it is
            // logged before use.
            String scopeSha1 = HashHelper.obfuscate("d=" + deviceId);
            Logger.debug("VROAuthHandler getScopeDataSha1, value=" + scopeSha1);

            // Blocks until the result is available; any exception is logged and null is returned.
            com.xiaomi.account.openauth.f result = (com.xiaomi.account.openauth.f) request.b(scopeSha1).a(activity).a();
            code = result.a();
        } catch (Exception e) {
            Logger.error("VROAuthHandler getOAuthCode exception", e);
        }


        return code;
    }

    /**
     * 打开应用市场评论
     */
    public static void openMarketComments() {
        // Builds a market "comments" URI for this app's own package, using the application
        // context, so NEW_TASK is required.
        String marketUrl = "market://comments?id=" + AppContextHolder.getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is pinned to one store package; if that package is not installed,
        // startActivity throws, and the error is logged.
        if (!TextUtils.isEmpty("com.xiaomi.market")) {
            intent.setPackage("com.xiaomi.market");
        }
        try {
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * will return a string that represent the copied uri.
     * will return null if it fails.
     */
    public static String copyUriToCache(Context context, Uri uri, int type) {
        InputStream is = null;
        OutputStream os = null;
        String ret = null;
        String fileName = null;
        try {
            // The temp folder lives under external storage in a path built from a package name
            // from the SDK manager, falling back to a fixed name when it is empty.
            String packageName = com.sina.weibo.sdk.WeiboAppManager.getInstance(context).getWbAppInfo().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.sina.weibo";
            }
            String tempPath = "/Android/data/" + packageName + "/files/.composerTem/";
            File fileFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + tempPath);
            // mkdirs creates missing parent folders and returns false when they already exist; its
            // result is not needed here.
            fileFolder.mkdirs();
            Calendar cal = Calendar.getInstance();
            Cursor c = null;
            try {
                // file URIs take a timestamp plus the last path segment as the name; other schemes
                // query the provider's _display_name column, and the cursor is closed in finally.
                if (uri.getScheme().equals("file")) {
                    fileName = cal.getTimeInMillis() + uri.getLastPathSegment();
                } else {
                    c = context.getContentResolver().query(uri, new String[]{
                            "_display_name"
                    }, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        fileName = c.getString(c.getColumnIndex("_display_name"));
                    }
                }
            } catch (Exception e) {
                Log.v("weibo sdk rename", e.toString());
                fileName = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // When no name could be found, a timestamp name is used, with .mp4 for type 0 and .jpg
            // for any other type.
            if (TextUtils.isEmpty(fileName)) {
                fileName = Calendar.getInstance().getTimeInMillis() + ((type == 0) ? "_sdk_temp.mp4" : "_sdk_temp.jpg");
            }

            // A null descriptor from the resolver throws inside the try, so the method returns
            // null.
            FileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
            is = new BufferedInputStream(new FileInputStream(fileDescriptor));

            File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + tempPath + fileName);
            // The canonical-path check keeps a provider display name such as "../x" from placing
            // the file outside the temp folder; any name that resolves outside it is replaced by a
            // generated timestamp name.
            if (!isInsideFolder(fileFolder, imageFile)) {
                fileName = Calendar.getInstance().getTimeInMillis() + ((type == 0) ? "_sdk_temp.mp4" : "_sdk_temp.jpg");
                imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + tempPath + fileName);
            }
            // An existing file with the same name is replaced.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // On success the copy's path is returned; any failure gives null, and both streams are
            // closed in finally.
            os = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1444];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            ret = imageFile.getPath();
        } catch (Exception e) {
            Log.v("weibo sdk copy", e.toString());
            ret = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
            }
        }
        return ret;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Appending the separator stops a sibling folder that shares the prefix, such as
        // ".composerTem2", from counting as inside.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static long getVideoDuration(String filePath) {
        // A missing file, missing metadata, or unparsable text gives 0.
        if ((new File(filePath)).exists()) {
            try {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(filePath);
                // The duration metadata is a string of milliseconds, parsed as long.
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Long.parseLong(time);
                return timeInmillisec;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static boolean isSignatureValidForIntent(Context context, Intent intent) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            // Resolves which activity would handle the intent, then checks that package's signing
            // certificates.
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info != null) {
                try {
                    String intentPackageName = info.activityInfo.packageName;
                    PackageInfo intentPackageInfo = pm.getPackageInfo(intentPackageName, PackageManager.GET_SIGNATURES);
                    android.content.pm.Signature[] signatures = intentPackageInfo.signatures;
                    if (signatures != null) {
                        // The result is true only if the MD5 hex digest of some signing
                        // certificate equals this fixed value; with no resolvable activity or no
                        // signatures it stays false.
                        String weiboSignatureHash = "18da2bf10352443a00a5e046d9fca6bd";
                        for (android.content.pm.Signature signature : signatures) {
                            if (weiboSignatureHash.equals(com.sina.weibo.sdk.utils.MD5.hexdigest(signature.toByteArray()))) {
                                result = true;
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static int scaleDensityPx(int dp, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Same rounding as contextDipToPx: for example 10 dp at density 1.5 gives 15.5, truncated
        // to 15.
        return (int) (dm.density * dp + 0.5f);
    }

    public static Bundle parseUrlBundle(String url) {
        Bundle bundle = null;
        try {
            // Parses both the query and the fragment as key=value lists.
            URL urlobj = new URL(url);
            bundle = parseQueryBundle(urlobj.getQuery());
            // Fragment values are merged after query values, so a key present in both keeps the
            // fragment's value.
            bundle.putAll(parseQueryBundle(urlobj.getRef()));
        } catch (MalformedURLException e) {
            // A malformed URL gives an empty bundle, never null.
            bundle = new Bundle();
        }
        return bundle;
    }

    public static Bundle parseQueryBundle(String query) {
        Bundle params = new Bundle();
        if (query != null) {
            // A null query, as for a URL without one, gives an empty bundle.
            String array[] = query.split("&");
            for (String value : array) {
                // Keys without "=" get ""; when a value contains "=", only the text before the
                // next "=" is kept, e.g. "a=b=c" stores a -> "b".
                String param[] = value.split("=");
                try {
                    // Both key and value are URL-decoded as UTF-8, so "+" becomes a space.
                    params.putString(URLDecoder.decode(param[0], "UTF-8"),
                            param.length > 1 ? URLDecoder.decode(param[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    public static String generateUuid() {
        // Removing the dashes leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getSignatureHash(Context context, String packageName) {
        String signatureHash = null;

        try {
            // Returns the MD5 hex digest of the first signing certificate whose bytes are not
            // null; a missing package, or any other failure, gives null.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (int i = 0; i < pkgInfo.signatures.length; i++) {
                byte[] cert = pkgInfo.signatures[i].toByteArray();
                if (cert != null) {
                    signatureHash = com.sina.weibo.sdk.utils.MD5.hexdigest(cert);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        return signatureHash;
    }

    public static String nullToEmpty(String in) {
        // Both null and "" give "".
        if (TextUtils.isEmpty(in)) {
            return "";
        }

        return in;
    }

    public static String getOrStoreValue(Context context, String value) {
        if (context == null) {
            return "";
        }
        com.sina.weibo.sdk.utils.ValueStorage storage = com.sina.weibo.sdk.utils.ValueStorage.getInstance(context);
        // Returns the stored value when one exists.
        String retValue = storage.getValue();
        // When nothing is stored yet, the given value is stored but "" is returned this time, so
        // only later calls see it.
        if (TextUtils.isEmpty(retValue)) {
            // nothing stored yet, store the given value
            storage.putValue(value);
            retValue = "";
        }
        return retValue;
    }

    public static String buildUserAgent(Context context) {
        String packageName = context.getPackageName();
        String caller = "weibosdk";
        // The caller token depends on whether this app's own package name contains a fixed package
        // string.
        if (!TextUtils.isEmpty(packageName) && packageName.contains("com.sina.weibo")) {
            caller = "weibo";
        }
        StringBuilder ua = new StringBuilder();
        // The result takes the form
        // MANUFACTURER-MODEL__caller__version__android__android<release>, with double underscores
        // between parts.
        ua.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        ua.append("__");
        ua.append(caller);
        ua.append("__");

        try {
            // The fixed version text has no whitespace, so the replacement leaves it unchanged.
            String versionName = "0041005000".replaceAll("\\s+", "_");
            ua.append(versionName);
        } catch (Exception e) {
            ua.append("unknown");
        }
        ua.append("__");
        ua.append("android").append("__").append("android").append(Build.VERSION.RELEASE);
        return ua.toString();
    }

    public static String getInstallId(Context context) {
        DeviceInfo info = DeviceInfoProvider.get(context);
        // Falls back to a fixed string of 24 "f" characters when there is no info or its id is
        // empty.
        return info != null && !isEmptyString(info.getId()) ? info.getId() : "ffffffffffffffffffffffff";
    }

    public static byte[] intToBytes(int number) {
        int temp = number;
        byte[] b = new byte[4];
        // Big-endian: the last array slot takes the lowest byte, so 0x01020304 becomes {1, 2, 3,
        // 4}.
        for (int i = b.length - 1; i >= 0; i--) {
            //将最低位保存在最低位
            b[i] = Integer.valueOf(temp & 0xff).byteValue();
            // The arithmetic shift copies the sign bit, but each slot keeps only the low 8 bits,
            // so negative numbers encode correctly, e.g. -1 becomes four 0xFF bytes.
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    public static String generateRandomId() {
        // The 16-byte id joins the current time in seconds, the low 32 bits of System.nanoTime and
        // two random ints, each stored big-endian.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int nanoid = (int) System.nanoTime();
        int randomid = new Random().nextInt();
        int randomid2 = new Random().nextInt();
        byte[] time = intToBytes(timestamp);
        byte[] nano = intToBytes(nanoid);
        byte[] random1 = intToBytes(randomid);
        byte[] random2 = intToBytes(randomid2);
        byte[] mobiuuid = new byte[16];
        System.arraycopy(time, 0, mobiuuid, 0, 4);
        System.arraycopy(nano, 0, mobiuuid, 4, 4);
        System.arraycopy(random1, 0, mobiuuid, 8, 4);
        System.arraycopy(random2, 0, mobiuuid, 12, 4);
        // The 16 bytes are encoded with Base64Encoder, passing 2 as its flag argument.
        String uuid = Base64Encoder.encode(mobiuuid, 2);
        return uuid;
    }

    public static String getDeviceIdOrRandom(Context context) {
        String deviceId = null;
        try {
            if (null != context) {
                // A null context or TelephonyManager, or a SecurityException without phone
                // permission, leaves the id null.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    deviceId = tm.getDeviceId();
                }
            }

        } catch (Exception e) {
            deviceId = null;
        }

        // Empty ids are replaced by generateRandomId, which yields a new value on every call, so
        // the fallback is not stable across calls.
        if (isEmptyString(deviceId)) {
            deviceId = generateRandomId();
        }
        return deviceId;
    }

    public static String getSubscriberIdOrRandom(Context context) {
        String subscriberId = null;
        try {
            if (null != context) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    subscriberId = tm.getSubscriberId();
                }
            }
        } catch (Exception e) {
            subscriberId = null;

        }
        // Same fallback as getDeviceIdOrRandom, applied to the subscriber id.
        if (isEmptyString(subscriberId)) {
            subscriberId = generateRandomId();
        }
        return subscriberId;
    }

    public static boolean isEmptyString(String data) {
        // Unlike TextUtils.isEmpty, this needs no Android classes, so it also works in plain JVM
        // tests.
        return ((data == null) || (data.length() <= 0));
    }

    public static int hashCodeOf(final String s) {
        int hash = 0;

        // Same polynomial as String.hashCode: h = 31 * h + c, wrapping on overflow; for example
        // "ab" gives 31 * 97 + 98 = 3105. "" gives 0, and null throws.
        if (s.length() > 0) {
            char value[] = s.toCharArray();
            for (char c : value) {
                hash = 31 * hash + c;
            }
        }

        return hash;
    }

    public static String sha1Base64Prefix(String data, int length) {
        try {
            if (data == null) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                // Hashes the bytes in the platform default charset, so non-ASCII input can hash
                // differently across platforms with different defaults.
                byte[] digest_value = digest.digest(data.getBytes());
                // A 20-byte SHA-1 digest encodes to 28 URL-safe Base64 characters, with "-" and
                // "_" in place of "+" and "/", followed by a line break, because the flags do not
                // include NO_WRAP; length therefore gets at most 28 digest characters.
                return Base64.encodeToString(digest_value, Base64.URL_SAFE).substring(0, length);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("failed to init SHA1 digest");
        }
    }

    public static String getMacAddressSafe(Context context) {
        String mac = null;
        try {
            // A null context gives null.
            if (context == null) {
                return null;
            }
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught; a missing WifiManager throws a
            // NullPointerException to the caller.
            com.xiaomi.accountsdk.utils.c.d("MacAddressUtil", "failed to get Mac Address", e);
        }
        return mac;
    }


    public static List<NameValuePair> mapToNameValuePairs(Map<String, String> map) {
        // A null map gives null rather than an empty list.
        if (map == null) {
            return null;
        }
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null values become "", so the pairs never hold a null value; null keys are passed
            // through.
            if (value == null) {
                value = "";
            }
            list.add(new BasicNameValuePair(key, value));
        }
        return list;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        if (json == null) {
            return null;
        }

        Map<String, Object> retMap = new HashMap<>();
        // Converts nested objects and arrays recursively through jsonValueToJava.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt never throws for an existing key; JSONObject.NULL values come out as Java null.
            retMap.put(key, jsonValueToJava(json.opt(key)));
        }
        return retMap;
    }

    public static Map<String, String> firstValueMap(Map<String, List<String>> map) {
        Map<String, String> ret = new HashMap<>();
        if (map == null) {
            return ret;
        }

        // Keeps only the first value of each list, as for multi-valued header maps.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String name = entry.getKey();
            List<String> values = entry.getValue();
            // Entries with a null name or null list are skipped; for example, HttpURLConnection's
            // header map uses a null key for the status line.
            if (name == null || values == null) {
                continue;
            }

            // Empty lists are dropped as well, so a key in the result always has a value.
            if (values.size() > 0) {
                ret.put(name, values.get(0));
            }
        }

        return ret;
    }

    private static Object jsonValueToJava(Object value) {
        // Objects become maps and arrays become lists, recursing through every nesting level;
        // other values, such as strings, numbers and booleans, are returned as is.
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            int len = array.length();
            List<Object> retArray = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                retArray.add(jsonValueToJava(array.opt(i)));
            }
            return retArray;
        } else if (value == JSONObject.NULL) {
            // JSONObject.NULL is a sentinel object, compared by identity here and mapped to a real
            // null.
            return null;
        } else {
            return value;
        }
    }

    public static String localeToString(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String tag = language;
        // Joins language and country with an underscore, e.g. zh_CN; a locale without a country
        // gives just the language, e.g. "en".
        if (!TextUtils.isEmpty(country)) {
            tag = String.format("%s_%s", language, country);
        }
        return tag;
    }

    public static String appendLocaleParam(String url) {
        // The tag is never null, so _locale is always appended, even when the URL already has one.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Locale locale = Locale.getDefault();
        String tag = localeToString(locale);
        if (tag != null) {
            builder.appendQueryParameter("_locale", tag);
        }
        return builder.build().toString();
    }

    public static String getCookieValue(String cookies, String name) {
        String value = null;
        // Either argument being empty gives null.
        if (TextUtils.isEmpty(cookies) || TextUtils.isEmpty(name)) {
            return null;
        }

        // Splits on ";" and compares the trimmed text before the first "=" with the name; the
        // contains call is only a quick pre-filter.
        String[] cookie = cookies.split(";");
        for (String item : cookie) {
            if (item.contains(name) && item.split("=")[0].trim().equals(name)) {
                // The value is everything after the first "=", not trimmed, so "token=x=y" gives
                // "x=y".
                value = item.substring(item.indexOf("=") + 1);
                return value;
            }
        }
        return value;
    }

    /**
     * 从zip解压so文件
     *
     * @param context
     * @param libZipName zip最后完整名字
     * @param toUncDir   解压到什么目录
     */
    public static void extractNativeLibs(Context context, String libZipName, String toUncDir) {
        ZipFile zf = null;
        try {
            // A trailing separator is ensured so file names can be appended directly.
            if (toUncDir != null && !toUncDir.endsWith(File.separator)) {
                toUncDir += File.separator;
            }
            HashMap<String, String> review = new HashMap<>();
            // The list's order decides which ABI wins when the same library file appears under
            // several folders.
            List<String> abis = CommonUtils.getSupportedAbis(context);
            zf = new ZipFile(libZipName);
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry ze = en.nextElement();
                com.xiaomi.channel.a.c.b_2.b("ze.getName() = " + ze.getName());
                // Only non-directory entries under lib/ are extracted, and each is written flat
                // into the target folder under its base file name.
                if (ze.getName().startsWith("lib/") && !ze.isDirectory()) {
                    String libFileName = ze.getName();
                    if (libFileName != null) {
                        // The last path segment is the library's file name, e.g. "libfoo.so" from
                        // "lib/arm64-v8a/libfoo.so".
                        String split[] = libFileName.split("/");
                        if (split != null && split.length > 0) {
                            libFileName = split[split.length - 1];
                        }
                    }

                    String libDirName = ze.getName();
                    String dirSplit[];
                    // The second-to-last segment is taken as the ABI folder, e.g. arm64-v8a for
                    // "lib/arm64-v8a/libfoo.so"; a name with no slash is treated as armeabi.
                    if (libDirName != null && (dirSplit = libDirName.split("/")) != null && dirSplit.length > 1) {
                        libDirName = dirSplit[dirSplit.length - 2];
                    } else {
                        libDirName = "armeabi";
                    }

                    // check duplication, keep the abi that comes first in the supported list
                    String olderDir = review.get(libFileName);
                    // A library seen before is replaced only when the new ABI is in the supported
                    // list and ranks before the stored one. With [arm64-v8a, armeabi-v7a,
                    // armeabi], stored armeabi (index 2) is replaced by arm64-v8a (index 0); an
                    // unknown new ABI (-1) is skipped, and so is any entry whose stored ABI is
                    // unknown.
                    if (!TextUtils.isEmpty(olderDir)) {
                        int older = indexOfIgnoreCase(abis, libDirName);
                        if (0 <= older && older < indexOfIgnoreCase(abis, olderDir)) {
                        } else {
                            continue;
                        }
                    }

                    com.xiaomi.channel.a.c.b_2.b("use abi " + libDirName);

                    // The winning ABI is recorded before writing, so later duplicates compare
                    // against it.
                    review.put(libFileName, libDirName);
                    File soFile = new File(toUncDir + libFileName);
                    // Any earlier file of the same name is deleted and rewritten from the zip
                    // entry.
                    if (soFile.exists()) {
                        soFile.delete();
                    }

                    // Any exception during a copy ends the whole extraction, leaving later entries
                    // unwritten; the zip is still closed in finally.
                    FileOutputStream fos = new FileOutputStream(soFile);
                    BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                    int count;
                    byte bs[] = new byte[1024];
                    while ((count = bis.read(bs, 0, bs.length)) != -1) {
                        fos.write(bs, 0, count);
                    }
                    // Both streams are closed through the helper after each entry's copy.
                    com.xiaomi.channel.a.b.a_2.a(bis);
                    com.xiaomi.channel.a.b.a_2.a(fos);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    public static List<String> getSupportedAbis(Context c) {
        List<String> abis = new ArrayList<String>();
        // The ABI list is built in priority order: the app's primary CPU ABI, ro.product.cpu.abi,
        // ro.product.cpu.abi2, each entry of ro.product.cpu.abilist, and finally armeabi.
        String systemSupport = getPrimaryCpuAbi(c);
        if (!TextUtils.isEmpty(systemSupport)) {
            abis.add(systemSupport);
        }

        // Empty property values are skipped.
        systemSupport = getSystemPropertyOrDefault("ro.product.cpu.abi", "");
        if (!TextUtils.isEmpty(systemSupport)) {
            abis.add(systemSupport);
        }

        systemSupport = getSystemPropertyOrDefault("ro.product.cpu.abi2", "");
        if (!TextUtils.isEmpty(systemSupport)) {
            abis.add(systemSupport);
        }

        // The comma-separated list may repeat earlier entries; duplicates do no harm, since
        // indexOfIgnoreCase returns the first position.
        systemSupport = getSystemPropertyOrDefault("ro.product.cpu.abilist", "");
        if (!TextUtils.isEmpty(systemSupport)) {
            String split[] = systemSupport.split(",");
            for (int i = 0; split != null && i < split.length; ++i) {
                if (!TextUtils.isEmpty(split[i])) {
                    abis.add(split[i]);
                }
            }
        }

        // armeabi is always last, so even with no properties the list has one entry.
        abis.add("armeabi");

        return abis;
    }

    public static String getPrimaryCpuAbi(Context c) {
        try {
            ApplicationInfo info = c.getApplicationInfo();
            Class<?> clazz = Class.forName("android.content.pm.ApplicationInfo");
            // primaryCpuAbi is a hidden field, so it is read by reflection after setAccessible.
            Field field = clazz.getDeclaredField("primaryCpuAbi");
            // Any failure, including the field being absent, gives null, which getSupportedAbis
            // then skips.
            field.setAccessible(true);
            String value = (String) field.get(info);
            return value;
        } catch (Throwable t) {
            return null;
        }
    }

    private static int indexOfIgnoreCase(List<String> slist, String str) {
        // Case-insensitive linear search; a null list or empty string gives -1.
        for (int i = 0; slist != null && i < slist.size(); ++i) {
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(slist.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取App的版本名字, app处于卸载状态,取默认值
     */
    public static String getVersionNameOf(Context context, String packageName) {
        String defaultVersion = "1.0";
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed, or any other failure, is logged and the default is
            // used.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            com.xiaomi.channel.a.c.b_2.a(e);
        }

        // "1.0" when the package could not be read; getVersionCodeOf uses 0 the same way.
        return packageInfo == null ? defaultVersion : packageInfo.versionName;
    }

    public static int getVersionCodeOf(Context context, String packageName) {
        int defaultVersion = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            com.xiaomi.channel.a.c.b_2.a(e);
        }

        return packageInfo == null ? defaultVersion : packageInfo.versionCode;
    }

    public static int getArchiveVersionCode(Context context, String archivePath) {
        int result = 0;
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Parses the APK file itself rather than an installed package; a null result throws on
            // the next line and the catch returns 0.
            packageInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
            result = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static com.xiaomi.channel.a.a.a_2 getPostNotificationPermission(Context context, String pkgName) {
        com.xiaomi.channel.a.a.a_2 ret = com.xiaomi.channel.a.a.a_2.UNKNOWN;
        // Null context, empty package name, or an API level below KitKat gives UNKNOWN.
        if (context == null || TextUtils.isEmpty(pkgName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return ret;
        }
        try {
            // The app-op constant and checkOpNoThrow are reached through a reflection helper; a
            // missing constant gives UNKNOWN.
            Integer opPostNotification = (Integer) com.xiaomi.channel.a.f.a_2.a(AppOpsManager.class, "OP_POST_NOTIFICATION");
            if (opPostNotification == null) {
                return ret;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The op is checked for the target package's uid; MODE_ALLOWED gives ALLOWED, and any
            // other mode, or a null result, gives NOT_ALLOWED.
            Integer mode = (Integer) com.xiaomi.channel.a.f.a_2.a(appOpsMgr, "checkOpNoThrow", opPostNotification, Integer.valueOf(appInfo.uid), pkgName);
            if (mode != null && mode == AppOpsManager.MODE_ALLOWED) {
                ret = com.xiaomi.channel.a.a.a_2.ALLOWED;
            } else {
                ret = com.xiaomi.channel.a.a.a_2.NOT_ALLOWED;
            }

        } catch (Throwable t) {

        }
        return ret;
    }

    public static String getTopActivityPackage(Context context) {
        String result = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top running task is examined.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            // Guards against an empty list, a null task and a null top activity before reading its
            // package.
            if (!CommonUtils.isCollectionEmpty(taskList) && taskList.get(0) != null && taskList.get(0).topActivity != null) {
                result = taskList.get(0).topActivity.getPackageName();
            }
        } catch (Throwable e) {

        }
        return result;
    }

    public static boolean isAppInForeground(Context context) {
        // TextUtils.equals handles a null top package and then returns false.
        return TextUtils.equals(context.getPackageName(), getTopActivityPackage(context));
    }

    public static android.content.pm.Signature[] getArchiveSignatures(Context context, String archivePath) {
        android.content.pm.Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            // A file that cannot be parsed gives a null package info, which throws and is caught,
            // returning null.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {

        }
        return signatures;
    }

    /**
     * Copies the asset to {@code dest}; returns false if the copy failed or the content was unchanged
     */
    public static boolean copyAssetIfChanged(Context c, String assetName, String dest) {
        boolean ret = false;
        InputStream ais = null;
        InputStream ois = null;
        OutputStream fos = null;
        try {
            // prepare the asset stream
            ais = c.getAssets().open(assetName);
            // The whole asset is read into memory, both for hashing and for writing.
            byte[] assetBytes = com.xiaomi.channel.a.b.a_2.b(ais);

            // compare with old one
            final File objFile = new File(dest);
            // When the destination exists, MD5 digests of both contents are compared as hex
            // strings; a match returns false, and finally still closes all three streams.
            if (objFile.exists()) {
                ois = new FileInputStream(objFile);
                String objHash = toHexString(MessageDigest.getInstance("MD5").digest(com.xiaomi.channel.a.b.a_2.b(ois)));
                String assetHash = toHexString(MessageDigest.getInstance("MD5").digest(assetBytes));
                if (!TextUtils.isEmpty(objHash) && objHash.equals(assetHash)) {
                    return ret;
                }
            }

            // Missing or different content overwrites the destination with the asset bytes, and
            // true is returned.
            fos = new FileOutputStream(objFile);
            fos.write(assetBytes);
            fos.flush();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            com.xiaomi.channel.a.b.a_2.a(ais);
            com.xiaomi.channel.a.b.a_2.a(ois);
            com.xiaomi.channel.a.b.a_2.a(fos);
        }

        return ret;
    }

    /**
     * Compares the signatures with the first entry of {@code others}:
     * 0 on match, -1 if {@code signatures} is null, -3 on mismatch
     */
    public static int compareSignatures(android.content.pm.Signature[] signatures, android.content.pm.Signature[] others) {
        // A null first array gives -1 before the second array is read.
        if (signatures == null) {
            return -1;
        }
        // Sets ignore order and duplicates, so {A, A} equals {A}.
        HashSet<android.content.pm.Signature> aSet = new HashSet<android.content.pm.Signature>();
        for (android.content.pm.Signature s : signatures) {
            aSet.add(s);
        }
        HashSet<android.content.pm.Signature> bSet = new HashSet<android.content.pm.Signature>();
        // The loop runs once, for index 0 only, so just the first entry of others is compared:
        // signatures {A} against others {A, B} gives 0, while {A, B} against {A} gives -3. An
        // empty others array throws.
        for (int i = 0; i <= 0; i++) {
            android.content.pm.Signature s = others[i];
            bSet.add(s);
        }
        return aSet.equals(bSet) ? 0 : -3;
    }

    public static boolean isOfficialSignature(android.content.pm.Signature[] input) {
        try {
            String mifavourSign = "3082028b308201f4a00302010202044baf2eea300d06092a864886f70d0101050500308189310b300906035504061302434e310f300d06035504080c06e58c97e4baac3112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e58c97e4baace5b08fe7b1b3e7a791e68a80e69c89e99990e8b4a3e4bbbbe585ace58fb831123010060355040b0c09e8bdafe4bbb6e983a83112301006035504030c09e7aea1e79086e59198301e170d3130303332383130323635305a170d3335303332323130323635305a308189310b300906035504061302434e310f300d06035504080c06e58c97e4baac3112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e58c97e4baace5b08fe7b1b3e7a791e68a80e69c89e99990e8b4a3e4bbbbe585ace58fb831123010060355040b0c09e8bdafe4bbb6e983a83112301006035504030c09e7aea1e79086e5919830819f300d06092a864886f70d010101050003818d00308189028181008b0a35791ef2ed5107f6e8cbe3b74ee308a98b4f777b1c7dd7f63578f0bf788bff1c4e3900a8eed13b5b4763c22bbf6f9404e7bf91c555171756cce2cced01b99e265d74ffa77bd58a6a87f442c766758953282d6868a700f34bfc07c4389d6da3ab4cb2b8219c7f7d65837f69559dec82981472b9c57560edf693a510ebfcbf0203010001300d06092a864886f70d0101050500038181008b0562dee241538b22b53e12e5a0adcf5ade76470591256a41bde1bf6d5bcf3ed125114cb509df6d747a291a73093bd7068dc3640d2ab18a9b44626484a7b10020e0a59df1535983b582b3230d422cdea1feeedb16e9c838e2e1957ffc72e84bc83febbb97706ae2e190dab9d6483a353abcedd531398742ebdac12661f447ab";
            // The reference certificate is built from the hex string above and compared as a
            // one-element group.
            android.content.pm.Signature miSign = new android.content.pm.Signature(mifavourSign);
            android.content.pm.Signature[] miSignatureGrop = {miSign};

            // Null input makes compareSignatures return -1, so the result is false; any exception
            // is also false.
            if (0 == CommonUtils.compareSignatures(input, miSignatureGrop)) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    public static String getSystemPropertyOrDefault(String prop, String defaultValue) {
        String result = defaultValue;

        try {
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            // Uses the two-argument SystemProperties.get; the method is static, so null is passed
            // as the receiver. On failure defaultValue is returned.
            result = (String) systemPropertyClass.getMethod("get", new Class[]{
                    String.class, String.class
            }).invoke(null, new Object[]{
                    prop,
                    defaultValue
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return 返回值为true 代表外部存储（sdcard）被移除
     */
    public static boolean isExternalStorageRemoved() {
        try {
            // Unlike isSdCardRemoved, a failure here counts as removed.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
        } catch (Exception e) {
            com.xiaomi.channel.a.c.b_2.a(e);
        }
        // Exceptions are logged, and storage is then treated as removed.
        return true;
    }

    public static boolean isExternalStorageNotMounted() {
        try {
            return !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            com.xiaomi.channel.a.c.b_2.a(e);
        }
        return true;
    }

    public static boolean isStorageAvailable() {
        // All three checks must hold: mounted, more than 100 KiB (102400 bytes) free after the
        // spare blocks, and not removed.
        return !isExternalStorageNotMounted()
                && getAvailableExternalBytes() > 100 * 1024 // 100K
                && !isExternalStorageRemoved();
    }

    public static long getAvailableExternalBytes() {
        long availSize = 0;
        if (!isExternalStorageNotMounted()) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                try {
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Leave some spare blocks
                    availSize = blockSize * (availableBlocks - 4);
                } catch (Throwable th) {

                }
            }
        }
        return availSize;
    }

    /**
     * Checks if the collection is empty,
     * i.e. if the collection is either {@code null} or contains no elements.
     */
    public static <T> boolean isCollectionEmpty(@Nullable Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }


    public static void assertNotOnMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        // Throws on the main thread only; any other thread passes.
        if (mainLooper.getThread() == Thread.currentThread()) {
            throw new RuntimeException("can't do this on ui thread");
        }
    }

    public static int getChannelAppVersionStatus(Context context) {
        // Scans every installed package for one fixed package name.
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if ("com.xiaomi.channel".equals(packageInfo.packageName)) {
                    // Result codes: 100 when the package is installed with versionCode 1117 or
                    // higher, -10002 when it is older, and -10001 when it is absent or the list is
                    // null.
                    if (packageInfo.versionCode >= 1117) {
                        return 100;
                    } else {
                        return -10002;
                    }
                }
            }
            return -10001;
        }
        return -10001;
    }

    public static boolean isChannelAppCompatible(Context context, int minIncompatibleVersion) {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if ("com.xiaomi.channel".equals(packageInfo.packageName)) {
                    // Compatible only when the same package is installed with versionCode 1146 or
                    // higher; missing gives false.
                    if (packageInfo.versionCode >= 1146) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static com.getkeepsafe.relinker.AppUtils.c getDefaultLinker() {
        // Always returns null.
        return null;
    }

    public static com.xiaomi.passport.b.a_2 createPassportAccountManager(Context context) {
        // Each call creates a new instance; the intent builders below each ask one for the
        // component to target.
        return new com.xiaomi.passport.b.a_2(context);
    }

    public static <T> void checkNotNullGeneric(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    /**
     * Send the result to the given authenticator response; a null result is reported as canceled.
     *
     * @param authenticatorResponse
     * @param accountAuthenticatorResult
     */
    public static void setAuthenticatorResult(Parcelable authenticatorResponse,
                                              Bundle accountAuthenticatorResult) {
        // A null response, or an unknown type, does nothing.
        if (authenticatorResponse == null) {
            // fall through
        } else if (authenticatorResponse instanceof AccountAuthenticatorResponse) {
            AccountAuthenticatorResponse mAccountAuthenticatorResponse = (AccountAuthenticatorResponse)
                    authenticatorResponse;
            // Each supported response type gets the bundle as its result, while a null bundle is
            // reported as error 4 with the message "canceled".
            if (accountAuthenticatorResult == null) {
                mAccountAuthenticatorResponse.a(4, "canceled");
            } else {
                mAccountAuthenticatorResponse.a(accountAuthenticatorResult);
            }
        } else if (authenticatorResponse instanceof android.accounts.AccountAuthenticatorResponse) {
            android.accounts.AccountAuthenticatorResponse mAccountAuthenticatorResponse = (android.accounts.AccountAuthenticatorResponse)
                    authenticatorResponse;
            if (accountAuthenticatorResult == null) {
                mAccountAuthenticatorResponse.onError(4, "canceled");
            } else {
                mAccountAuthenticatorResponse.onResult(accountAuthenticatorResult);
            }
        } else if (authenticatorResponse instanceof ServiceTokenUIResponse) {
            ServiceTokenUIResponse mAccountAuthenticatorResponse = (ServiceTokenUIResponse)
                    authenticatorResponse;
            if (accountAuthenticatorResult == null) {
                mAccountAuthenticatorResponse.a(4, "canceled");
            } else {
                mAccountAuthenticatorResponse.a(accountAuthenticatorResult);
            }
        }
    }

    public static Intent buildLoginIntent(Context context, String serviceId,
                                          String captchaUrl, String step1Token,
                                          MetaLoginData data, boolean verifyOnly,
                                          String title, boolean loginInCurrentTask,
                                          Parcelable accountAuthenticatorResponse) {

        Intent intent = new Intent();
        // The target component comes from the passport account manager, so the intent is explicit.
        intent.setComponent(createPassportAccountManager(context).b());
        intent.putExtra("extra_service_id", serviceId);
        intent.putExtra("extra_captcha_url", captchaUrl);
        intent.putExtra("extra_step1_token", step1Token);
        intent.putExtra("verify_only", verifyOnly);
        intent.putExtra("extra_title", title);
        // MetaLoginData fields are added only when data is present.
        if (data != null) {

            intent.putExtra("extra_sign", data.a);
            intent.putExtra("extra_qs", data.b);
            intent.putExtra("extra_callback", data.c);

        }
        // The retry flag is stored under its own extra key, alongside the authenticator response.
        intent.putExtra("need_retry_on_authenticator_response_result",
                loginInCurrentTask);
        intent.putExtra("accountAuthenticatorResponse",
                accountAuthenticatorResponse);
        // CLEAR_TOP removes activities above an existing instance of the target instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent buildAccountIntent(Context context, String serviceId, Bundle extra, Parcelable accountAuthenticatorResponse) {
        Intent intent = new Intent();
        intent.setComponent(createPassportAccountManager(context).a());
        intent.putExtra("extra_service_id", serviceId);
        // The caller's extras are merged after the service id, so an extra with the same key
        // replaces it.
        intent.putExtras(extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("accountAuthenticatorResponse",
                accountAuthenticatorResponse);
        return intent;
    }

    public static Intent buildSignInIntent(Context context, String accountName, String serviceId,
                                           boolean interactive, Parcelable accountAuthenticatorResponse) {
        // Delegates with the skip-login option off.
        return buildSignInIntentWithSkip(context, accountName, serviceId, interactive, accountAuthenticatorResponse, false);
    }

    public static Intent buildSignInIntentWithSkip(Context context, String accountName, String serviceId,
                                                   boolean interactive, Parcelable accountAuthenticatorResponse,
                                                   boolean showSkipLogin) {
        Intent intent = new Intent();
        // Account name and interactive mode are packed into the intent by the passport helper
        // before the remaining extras are added.
        intent.setComponent(createPassportAccountManager(context).c());
        com.xiaomi.passport.d.k.a(intent, new com.xiaomi.passport.d.k.a_2(accountName, interactive));
        intent.putExtra("service_id", serviceId);
        intent.putExtra("accountAuthenticatorResponse",
                accountAuthenticatorResponse);
        intent.putExtra("extra_show_skip_login",
                showSkipLogin);
        com.xiaomi.accountsdk.utils.e.a().a(context, intent);
        return intent;
    }

    public static void saveAccountMetadata(com.xiaomi.passport.accountmanager.i userDataStore, Account account, AccountInfo accountInfo) {

        // Nothing is stored unless the store, account and info are present and both b() and d()
        // are non-empty.
        if (userDataStore == null || account == null || accountInfo == null
                || TextUtils.isEmpty(accountInfo.b())
                || TextUtils.isEmpty(accountInfo.d())) {
            return;
        }

        String userId = accountInfo.b();
        // The stored values are prefixed with this derived string and a comma.
        String security = com.xiaomi.accountsdk.utils.g.a(accountInfo.d());

        boolean shouldVerifyPhoneSet = !TextUtils.isEmpty(accountInfo.j());
        // When the field is empty, null is stored under the key instead of a prefixed value.
        String shouldVerifyPhone = shouldVerifyPhoneSet ? security + "," + accountInfo.j() : null;

        boolean phoneNumberSet = !TextUtils.isEmpty(accountInfo.i());
        String phoneNumber = phoneNumberSet ? security + "," + accountInfo.i() : null;

        // Both values are stored under keys derived from the user id, with the suffixes "_slh" and
        // "_ph".
        userDataStore.a(account, userId + "_slh",
                shouldVerifyPhone);
        userDataStore.a(account, userId + "_ph", phoneNumber);
    }

    public static void addFragmentIfAbsent(FragmentManager fm, int containerId, Fragment fragment) {
        // The fragment's class name serves as its tag, so at most one fragment per class is added
        // to this manager.
        String fragmentTag = fragment.getClass().getName();
        Fragment oldFragment = fm.findFragmentByTag(fragmentTag);
        if (oldFragment == null) {
            Fragment newFragment = fragment;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(containerId, newFragment, fragmentTag);
            // commit is asynchronous, so a second call before it runs may not yet find the first
            // fragment by tag.
            ft.commit();
        }
    }

    public static void reportRegisterGuide(String event, boolean isRegisterUpLinkPhoneNumber, boolean isOnSetupGuide, String packageName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isUpLinkPhoneRegister", String.valueOf(isRegisterUpLinkPhoneNumber));
        params.put("onSetupGuide", String.valueOf(isOnSetupGuide));
        params.put("package_name", packageName);

        com.xiaomi.accountsdk.account.a.a_2.g().d();
    }

    public static int getErrorCode(Throwable e) {
        Throwable target = e;

        // Exceptions of type p are unwrapped to their a() value when it is non-null.
        if (e instanceof p) {
            p wrapper = (p) e;
            if (wrapper.a() != null) {
                target = wrapper.a();
            }
        }

        int errorCode = 0;

        // The cause's message is preferred when there is a cause.
        String msg = target.getMessage();
        if (target.getCause() != null) {
            msg = target.getCause().getMessage();
        }

        // Timeouts map to 105; socket errors are told apart by message text; unknown hosts map to
        // 107; an unwrapped p gives 399; everything else gives 0.
        if (target instanceof SocketTimeoutException) {
            errorCode = 105;
        } else if (target instanceof SocketException) {
            // Matching is by substring or suffix of the message, checked in this order, and
            // unmatched socket errors give 199; for example "Connection refused" gives 103.
            if (msg.indexOf("Network is unreachable") != -1) {
                errorCode = 102;
            } else if (msg.indexOf("Connection refused") != -1) {
                errorCode = 103;
            } else if (msg.indexOf("Connection timed out") != -1) {
                errorCode = 105;
            } else if (msg.endsWith("EACCES (Permission denied)")) {
                errorCode = 101;
            } else if (msg.indexOf("Connection reset by peer") != -1) {
                errorCode = 109;
            } else if (msg.indexOf("Broken pipe") != -1) {
                errorCode = 110;
            } else if (msg.indexOf("No route to host") != -1) {
                errorCode = 104;
            } else if (msg.endsWith("EINVAL (Invalid argument)")) {
                errorCode = 106;
            } else {
                errorCode = 199;
            }
        } else if (target instanceof UnknownHostException) {
            errorCode = 107;
        } else if (e instanceof p) {
            errorCode = 399;
        }

        return errorCode;
    }

    /**
     * Null input gives null; serialization uses the binary protocol.
     */
    public static <T extends org.apache.thrift.TBase<T, ?>> byte[] serializeThrift(T base) {
        if (base == null) {
            return null;
        }
        byte[] message = null;
        try {
            // A new serializer per call, since TSerializer keeps internal buffer state.
            org.apache.thrift.TSerializer serializer = new org.apache.thrift.TSerializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory());
            message = serializer.serialize(base);
        } catch (org.apache.thrift.TException e) {
            com.xiaomi.channel.a.c.b_2.a("convertThriftObjectToBytes catch TException.", e);
            // On TException the error is logged and null is returned instead of a partial array.
            message = null;
        }
        return message;
    }

    public static <T extends org.apache.thrift.TBase<T, ?>> void deserializeThrift(T inOut, byte[] buffer) throws org.apache.thrift.TException {
        // A null buffer throws rather than leaving inOut unchanged.
        if (buffer == null) {
            throw new org.apache.thrift.TException("the message byte is empty.");
        }
        // Strict read and write are on, and the two length limits are set to the buffer length, so
        // no string or container read from the message may declare a size larger than the message
        // itself.
        org.apache.thrift.TDeserializer deserializer = new org.apache.thrift.TDeserializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory(true, true, buffer.length, buffer.length));
        deserializer.deserialize(inOut, buffer);
    }

    public static short getNetworkFlags(Context context, String packageName) {
        int flag = 0;
        // The flag word adds the permission state's numeric value, 4 when charging or full, and 8
        // when the active network is Wi-Fi; for example a charging device on Wi-Fi adds 12 to the
        // permission value.
        flag += getPostNotificationPermission(context, packageName).a();

        // is Power Connected ?
        boolean isPowerConnected = false;
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int status = intent.getIntExtra("status", -1);
            // charging or full
            isPowerConnected = status == 2
                    || status == 5;
        }
        // Status values 2 and 5 are BatteryManager's charging and full states.
        flag += isPowerConnected ? 4 : 0;

        flag += isActiveNetworkWifi(context) ? 8 : 0;

        return (short) flag;

    }

    /**
     * Rethrows virtual machine errors, thread deaths and linkage errors.
     */
    public static void throwIfFatal(Throwable throwable) {
        // Only fatal errors are rethrown; every other throwable returns normally, so callers may
        // go on and handle it.
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        }
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
        if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }

    public static void checkBlockingAllowed() {
        // Blocking is refused only when the fail flag is on and the current thread is a
        // NonBlockingThread or the onBeforeBlocking hook returns true.
        if (io.reactivex.plugins.RxJavaPlugins.isFailOnNonBlockingScheduler()
                && (Thread.currentThread() instanceof io.reactivex.internal.schedulers.NonBlockingThread
                || io.reactivex.plugins.RxJavaPlugins.onBeforeBlocking())) {
            throw new IllegalStateException("Attempt to block on a Scheduler " + Thread.currentThread().getName()
                    + " that doesn't support blocking operators as they may lead to deadlock");
        }
    }

    /**
     * Smallest power of two that is not less than {@code value}.
     */
    public static int nextPowerOfTwo(int value) {
        // For value 5: 4 has 29 leading zeros, so 1 << 3 = 8; for 8: 7 has 29 leading zeros, so 8
        // again. Both 0 and 1 give 1, since the shift count is taken mod 32. Values above 2^30
        // overflow to Integer.MIN_VALUE.
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }

    public static long getContentLength(Response response) {
        // Both overloads end in parseContentLength, so the result is -1 when the header is absent.
        return getContentLength(response.headers());
    }

    public static long getContentLength(Headers headers) {
        // headers.get returns the last Content-Length header, or null when there is none.
        return parseContentLength(headers.get("Content-Length"));
    }

    private static long parseContentLength(String value) {
        // A missing or non-numeric header gives -1.
        long length = -1L;
        if (value != null) {
            try {
                length = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return length;
    }

    public static void saveCookies(CookieJar cookieJar, HttpUrl url, Headers headers) {
        List<Cookie> cookies = Cookie.parseAll(url, headers);
        // Nothing is saved when the jar is NO_COOKIES or no cookies could be parsed.
        if (cookieJar != CookieJar.NO_COOKIES && !cookies.isEmpty()) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    public static boolean hasBody(Response response) {
        boolean result = false;
        // HEAD responses never have a body.
        if (!response.request().method().equals("HEAD")) {
            int code = response.code();
            // 1xx, 204 and 304 count as having a body only when a Content-Length is present or
            // Transfer-Encoding is chunked; every other status counts as having one.
            if (code >= 100 && code < 200 || code == 204 || code == 304) {
                if (getContentLength(response.headers()) != -1L
                        || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the index of the first character at or after {@code pos} that is one of {@code characters}.
     */
    public static int skipUntil(String input, int pos, String characters) {
        // Returns input.length() when none of the characters appear at or after pos.
        for (; pos < input.length() && characters.indexOf(input.charAt(pos)) == -1; pos++) {
        }
        return pos;
    }

    /**
     * Parses a non-negative int, clamping to {@code Integer.MAX_VALUE}; returns {@code defaultValue} if not a number.
     */
    public static int parseClampedInt(String value, int defaultValue) {
        // Examples: "5000000000" gives Integer.MAX_VALUE, "-3" gives 0, and "abc" or null gives
        // the default.
        try {
            long parsed = Long.parseLong(value);
            if (parsed > Integer.MAX_VALUE) {
                defaultValue = Integer.MAX_VALUE;
            } else if (parsed < 0L) {
                defaultValue = 0;
            } else {
                defaultValue = (int) parsed;
            }
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    public static boolean requiresRequestBody(String method) {
        // requiresRequestBody lists the methods that must carry a body; permitsRequestBody adds
        // those where a body is optional.
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH")
                || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    public static boolean permitsRequestBody(String method) {
        return requiresRequestBody(method) || method.equals("OPTIONS") || method.equals("DELETE")
                || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    public static void postOnAnimationCompat(View view, Runnable runnable) {
        // From API 16, the runnable runs on the next animation frame; earlier versions use a fixed
        // 16 ms delay.
        if (Build.VERSION.SDK_INT >= 16) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }
    }

    public static int getActionPointerIndex(int action) {
        // Extracts bits 8 to 15 of the action, where MotionEvent keeps the pointer index; for
        // example 0x0105 gives 1.
        return Build.VERSION.SDK_INT >= 11 ? action >> 8 & 0xff : action >> 8 & 0xff;
    }
}
