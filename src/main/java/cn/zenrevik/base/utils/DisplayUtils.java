/*
 * Holds process-wide static screen metrics and device identity, and offers stateless checks on OS
 * level, manufacturer and build strings. The screen fields start at 720x1280 with density 2.0 and
 * change only when readMetrics gets valid metrics from attach or init. The identity is filled once
 * by initDeviceInfo, which getDeviceId also calls on demand; it uses ANDROID_ID and falls back to
 * a random id kept in ConfigStore. Lookups without a caller context use App.getInstance(). None of
 * the fields is synchronized.
 */
package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Screen metrics, device identity and ROM/OS checks shared by the whole app.
 */
public final class DisplayUtils {
    /** MV resolutions, by picture height. */
    public static final int DEFAULT_LEVEL = 480;
    public static final int MV_DENSITY = 720;
    public static final int VIDEO_SIZE = 360;
    public static int defaultQuality = 540;

    /** Decode option handed to the sound file reader: 0 decodes the whole file. */
    public static int decodeOption = 0;

    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    public static int width = 720;
    public static int height = 1280;
    public static int densityDpi = DisplayMetrics.DENSITY_XHIGH;
    public static float density = 2.0f;
    public static float scale = 2.0f;
    public static float SCALE = 2.0f;

    public static String deviceId = "";
    public static String DEVICE_ID = "";
    public static String rawDeviceId = "";
    public static String IMEI = "";
    public static String imei = "";
    public static String tel = "";
    public static String userName = "";
    public static final String DEVICE_NAME = Build.MODEL;
    public static String appKey = "kwplayer_ar";
    public static String appVersion = "";
    public static String channelId = "";
    public static String cid = "";
    public static int internalVersion = 1;

    public static boolean headsetPlugged;
    public static boolean bluetoothConnected;
    public static boolean keepWakeLock;

    private static final String SECTION = "device";
    private static String androidId;
    private static String uuid;

    private DisplayUtils() {
    }

    private static Context context() {
        return App.getInstance();
    }

    /** Reads the screen metrics of an activity that is about to show. */
    public static void attach(Activity activity) {
        if (activity != null) {
            readMetrics(activity.getResources().getDisplayMetrics());
        }
    }

    /** Reads screen metrics and device identity from the application. */
    public static void init(Context ctx) {
        if (ctx != null) {
            readMetrics(ctx.getResources().getDisplayMetrics());
        }
        initDeviceInfo();
    }

    public static void initScreenInfo() {
        init(context());
    }

    private static void readMetrics(DisplayMetrics dm) {
        // Zero or missing sizes leave the earlier values in place, so the fields keep either the
        // defaults or the last good reading.
        if (dm == null || dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return;
        }
        // Min and max make screenWidth the short side in either orientation. For example, a
        // landscape 1920x1080 reading still stores width 1080 and height 1920.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        width = screenWidth;
        height = screenHeight;
        densityDpi = dm.densityDpi;
        density = dm.density;
        scale = dm.density;
        SCALE = dm.density;
    }

    private static void initDeviceInfo() {
        // The id is never empty once set, because getUuid always produces one. appVersion and
        // channelId are therefore read from AppInfo2 on the first call only and are not refreshed
        // afterwards.
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        String id = getAndroidId();
        if (TextUtils.isEmpty(id)) {
            id = getUuid();
        }
        rawDeviceId = id;
        deviceId = id;
        DEVICE_ID = id;
        // The IMEI fields hold the same ANDROID_ID or random id; no hardware identifier is read
        // here.
        IMEI = id;
        imei = id;
        appVersion = AppInfo2.versionName == null ? "" : AppInfo2.versionName;
        channelId = AppInfo2.channel == null ? "" : AppInfo2.channel;
        cid = channelId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // The result is cached even when it is "" because there was no context. A call made before
        // App has an instance therefore keeps the empty id for the process, and initDeviceInfo
        // falls back to the random id.
        if (androidId == null) {
            Context ctx = context();
            String id = null;
            if (ctx != null) {
                id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            androidId = id == null ? "" : id;
        }
        return androidId;
    }

    public static String getDeviceId() {
        initDeviceInfo();
        return deviceId;
    }

    /** A random id made on first use and kept in the settings store. */
    public static String getUuid() {
        if (uuid == null) {
            String stored = ConfigStore.getString(SECTION, "uuid", "");
            if (TextUtils.isEmpty(stored)) {
                // A 32-character hex UUID without dashes. Storing it makes the same value come
                // back on later launches; the field caches it within the process.
                stored = UUID.randomUUID().toString().replace("-", "");
                ConfigStore.setString(SECTION, "uuid", stored, false);
            }
            uuid = stored;
        }
        return uuid;
    }

    /** No advertising-id provider is bundled. */
    public static String getOaid() {
        return "";
    }

    public static String getUserId() {
        return AppInfo2.getAppUid();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values. For example, 10dp at density 2.0
        // gives 20.5, which becomes 20, and 3dp at density 1.5 gives 5.0, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    public static Map<String, String> getBluetoothInfo() {
        Map<String, String> info = new HashMap<>();
        String name = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter name is read only while the bluetoothConnected flag, set elsewhere, is
            // true. A missing Bluetooth permission throws SecurityException, which yields an empty
            // name.
            if (adapter != null && bluetoothConnected) {
                name = adapter.getName();
            }
        } catch (SecurityException e) {
            name = "";
        }
        info.put("BLUETOOTH_NAME", name == null ? "" : name);
        info.put("BLUETOOTH_TYPE", bluetoothConnected ? "A2DP" : "");
        return info;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        Context ctx = context();
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Without a context or the activity service, the MemoryInfo stays zeroed, so the
                // callers report 0 bytes.
                am.getMemoryInfo(mi);
            }
        }
        return mi;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /** "avail/total" in megabytes. */
    public static String getMemInfo() {
        ActivityManager.MemoryInfo mi = memoryInfo();
        // Shifting right by 20 converts bytes to whole megabytes. For example, 3,221,225,472 bytes
        // gives 3072M.
        return (mi.availMem >> 20) + "M/" + (mi.totalMem >> 20) + "M";
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrAbove() {
        return hasOreo();
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Android 10 and later. */
    public static boolean isHighOsVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static boolean isXiaomi() {
        return manufacturer().contains("xiaomi");
    }

    public static boolean isMiui() {
        return isXiaomi();
    }

    public static boolean isMeizu() {
        return manufacturer().contains("meizu");
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    /** 1 Xiaomi, 2 Meizu, 3 OPPO, 4 vivo, 5 Samsung, 6 Huawei or Honor, 0 other. */
    public static int getDeviceType(Context ctx) {
        String m = manufacturer();
        // The checks run in this order and the first substring that matches wins. The Context
        // argument is never used, which is why the callers below pass null.
        if (m.contains("xiaomi")) {
            return 1;
        } else if (m.contains("meizu")) {
            return 2;
        } else if (m.contains("oppo")) {
            return 3;
        } else if (m.contains("vivo")) {
            return 4;
        } else if (m.contains("samsung")) {
            return 5;
        } else if (m.contains("huawei") || m.contains("honor")) {
            return 6;
        }
        return 0;
    }

    /** Notification style: 3 on ROMs with a transparent notification background, 1 otherwise. */
    public static int getNotifyStyleType(Context ctx) {
        int type = getDeviceType(ctx);
        // Only device types 1 and 2 get style 3; every other type, including 0, gets 1.
        return type == 1 || type == 2 ? 3 : 1;
    }

    /** ROMs whose dark mode still draws white icons on a light text panel. */
    public static boolean isWhiteIconDarkRom() {
        return getDeviceType(null) == 3;
    }

    public static boolean isLightNotifyRom() {
        return getDeviceType(null) == 5;
    }

    public static boolean isLightPanelRom() {
        return getDeviceType(null) == 4;
    }

    public static boolean isLightShadeRom() {
        return getDeviceType(null) == 6;
    }

    /** Some ROMs share the caller's bitmap with RemoteViews: those need a copy. */
    public static boolean needCopyNotifyBitmap() {
        return getDeviceType(null) == 6;
    }

    public static boolean needsBitmapCopy() {
        return needCopyNotifyBitmap();
    }

    public static boolean needCheckNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isEmulator() {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Any single heuristic is enough. It is true if the fingerprint starts with "generic",
        // contains "emulator" or equals "robolectric", or if the model names an emulator or SDK
        // build.
        return fp.startsWith("generic") || fp.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || "robolectric".equals(fp);
    }

    public static boolean isSimulator() {
        return isEmulator();
    }

    /** The app does not run in a sandbox (dual-app or work profile) clone. */
    public static boolean isSandBox() {
        Context ctx = context();
        // True only when a context exists and the absolute path of its files folder does not
        // contain the package name. It is false when there is no context.
        return ctx != null && ctx.getFilesDir() != null
                && !ctx.getFilesDir().getAbsolutePath().contains(ctx.getPackageName());
    }

    public static boolean isScreenLocked(Context ctx) {
        if (ctx == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input. It is false for a null context or a missing
        // service.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    /** Playback speed stays at 1x on devices whose decoders cannot change it (before Android 6). */
    public static boolean isSpeedLocked() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isVirtualizerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** From Android 10 an APK download goes to the app's own cache folder. */
    public static boolean useCacheRootForApk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Only the vendors with a push channel of their own use the push service. */
    public static boolean usePushService() {
        int type = getDeviceType(null);
        return type == 1 || type == 6;
    }

    /**
     * These three values are fixed, whatever the device: false, 0 and "".
     */
    public static boolean isHmsAvailable() {
        return false;
    }

    public static int getHmsVersionCode() {
        return 0;
    }

    public static String getHmsVersionName() {
        return "";
    }

    /** Extra pay types the device offers beside the default ones: none. */
    public static String getAdditionalPayType() {
        return "";
    }

    /** 2 to 20 characters of letters, digits, CJK, '_' or '-'. */
    public static boolean isValidNickname(String name) {
        // matches() must cover the whole string. Without the UNICODE_CHARACTER_CLASS flag, \w
        // means ASCII letters, digits and '_'. The length limits count chars, so "ab" passes while
        // "a" and 21 characters fail.
        return name != null && name.matches("[\\w\\u4e00-\\u9fa5\\-]{2,20}");
    }

    public static void setStatusBarTransparent(Activity activity) {
        // setStatusBarColor exists only from API 21, so earlier versions return without any
        // change.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent-status flag would override the color set below, so it is cleared first.
        // The layout flags let the content draw under the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor takes effect only while the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
