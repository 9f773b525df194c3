/*
 * Resolves device identifiers and device facts through a layered lookup. An override from
 * DeviceIdOverrides comes first, then an in-memory JSON map, then a live read through
 * TelephonyManager, the settings provider or WifiManager, and last a JSON cache file on disk. init
 * must run before the file layer exists: it reads device.dat on a worker thread and moves state
 * from 0 to 2. Live reads that differ from the file copy mark it dirty, and flushCachedFile writes
 * it back on a worker thread, with state 3 keeping a second flush from starting. Reads that
 * produce nothing are stored as the sentinel "tangramDeviceDefault", so they are cached but
 * returned to callers as an empty string.
 */
package com.qq.e.comm.plugin.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.config.SdkSettings;
import com.qq.e.comm.plugin.device.override.DeviceIdOverrides;
import com.qq.e.comm.plugin.util.FileUtil;
import com.qq.e.comm.plugin.util.ThreadPoolManager;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class DeviceIdentifier {

  /**
   * Lazily filled by getUserAgent from the http.agent system property; static, so it is shared by
   * every instance.
   */
  private static String userAgent = null;

  // 0 未初始化 1 初始化中 2 可用 3 正在写文件
  private volatile int state = 0;
  /**
   * Set by init to the app-private "adnet" directory; while it is null, readCachedFile and
   * writeCachedFile return without touching disk.
   */
  private String cacheDir;
  private String cacheFileName;
  /**
   * Values resolved in this process, sentinel included; never written to disk, and checked before
   * the provider so each key is read live at most once per hit.
   */
  private JSONObject memoryCache;
  /**
   * Contents of device.dat, assigned by the background read in init; volatile so getter threads
   * see it once the read finishes. While it is null, getCachedId skips both the file fallback and
   * the dirty marking.
   */
  private volatile JSONObject cache;
  /**
   * Set by getCachedId when a live value differs from the file copy; flushCachedFile takes a
   * snapshot of it to decide whether to write.
   */
  private boolean dirty = false;
  /**
   * Guards file access so reads and writes of device.dat exclude each other; created in init, so
   * the file helpers check it for null.
   */
  private ReentrantReadWriteLock lock;
  /**
   * Shared instance; its caches only pay off when callers go through this one object.
   */
  public static final DeviceIdentifier instance = new DeviceIdentifier();

  /**
   * Encoded BSSID kept after the first valid read; returned on later calls and whenever the
   * connection info is null.
   */
  private String bssid;
  /**
   * Raw network operator string kept by getOperatorType so the telephony service is queried once.
   */
  private String operator;
  private String model;


  /**
   * Only proceeds from state 2. The recheck inside the monitor makes the 2→3 move atomic, so a
   * call during init (state 1) or during another flush (state 3) returns without doing anything.
   */
  public void flushCachedFile(final Context context) {
    if (state == 2) {
      synchronized (this) {
        if (state == 2) {
          state = 3;
        } else {
          return;
        }
      }
    } else {
      return;
    }

    // Captured on the calling thread; the worker uses this snapshot, not the field.
    final boolean needUpdate = dirty;
    ThreadPoolManager.executor.execute(new Runnable() {
      @Override
      public void run() {
        if (needUpdate) {
          GDTLogger.d("DeviceIdentifier update cached file");
          writeCachedFile(cache);
        } else {
          GDTLogger.d("DeviceIdentifier update no need update cached file");
        }
        // Back to 2 whether or not a write happened, which lets the next flush through.
        setState(2);
      }
    });
  }

  /**
   * init 初始化
   * */
  public void init(final Context context) {
    // Unlocked fast path; the synchronized recheck below ensures only the first caller moves 0→1,
    // so repeated calls are no-ops.
    if (state != 0) {
      return;
    }

    synchronized (this) {
      if (state != 0) {
        return;
      }
      state = 1;
    }
    // Lock and paths are set before the task is queued so readCachedFile finds them non-null on
    // the worker.
    lock = new ReentrantReadWriteLock();
    // The path comes from GDTADManager's application context, not from the context argument;
    // getDir creates the directory if it is absent.
    cacheDir = GDTADManager.getInstance().getAppContext().getDir("adnet", 0).getAbsolutePath();
    cacheFileName = "device.dat";
    memoryCache = new JSONObject();
    ThreadPoolManager.executor.execute(new Runnable() {
      @Override
      public void run() {
        // Until this assignment, cache is null, and ids resolved in the meantime go to memory
        // only, not to the file map.
        cache = readCachedFile();
        setState(2);
      }
    });

  }

  /**
   * Writes under the same monitor that init and flushCachedFile use for their checks, so the
   * transitions stay ordered.
   */
  private void setState(int newState) {
    synchronized (this) {
      state = newState;
    }
  }

  /**
   * Returns an empty JSONObject rather than null on every failure path, so cache is non-null once
   * init finishes. Calls on the main thread are refused so disk I/O stays off it.
   */
  private JSONObject readCachedFile() {
    JSONObject ret = new JSONObject();
    if (Looper.myLooper() == Looper.getMainLooper()) {
      GDTLogger.e("DeviceIdentifier readCachedFile on main thread");
      return ret;
    }
    GDTLogger.d("DeviceIdentifier readCachedFile");
    if (lock == null) {
      GDTLogger.e("DeviceIdentifier readCachedFile failed. lock is null");
      return ret;
    }

    if (StringUtil.isEmpty(cacheDir) || StringUtil.isEmpty(cacheFileName)) {
      GDTLogger.e("DeviceIdentifier readCachedFile failed. cache file path is null");
      return ret;
    }

    try {
      lock.readLock().lock();
      // Under the read lock, which excludes writeCachedFile. An empty file leaves ret as the empty
      // object; an unparseable one is logged by the catch and also yields the empty object.
      String jsonString = FileUtil.readString(getCacheFile(cacheDir, cacheFileName));

      if (!StringUtil.isEmpty(jsonString)) {
        ret = new JSONObject(jsonString);
      }

    } catch (Throwable exception) {
      GDTLogger.e("DeviceIdentifier readCached exception.", exception);
    } finally {
      lock.readLock().unlock();
    }
    return ret;
  }


  /**
   * Writes the whole map's JSON text to device.dat under the write lock. It uses the same
   * main-thread, lock and path guards as readCachedFile, and a null map is rejected before
   * anything else.
   */
  private void writeCachedFile(JSONObject fileCache) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      GDTLogger.e("DeviceIdentifier writeCachedFile on main thread");
      return;
    }

    if (fileCache == null) {
      GDTLogger.e("DeviceIdentifier writeCachedFile failed. cache is null");
      return;
    }

    GDTLogger.i("DeviceIdentifier writeCachedFile");
    if (lock == null) {
      GDTLogger.e("DeviceIdentifier writeCachedFile failed. lock is null");
      return;
    }

    if (StringUtil.isEmpty(cacheDir) || StringUtil.isEmpty(cacheFileName)) {
      GDTLogger.e("DeviceIdentifier writeCachedFile failed. cache file path is null");
      return;
    }

    try {
      lock.writeLock().lock();
      FileUtil.writeString(getCacheFile(cacheDir, cacheFileName), fileCache.toString());
    } catch (Throwable exception) {
      GDTLogger.e("DeviceIdentifier writeCachedFile exception.", exception);
    } finally {
      lock.writeLock().unlock();
    }
  }

  /**
   * 抽象 id 获取类
   * 封装 id 的逻辑
   */
  private interface IdProvider {
    /**
     * Return null or empty to mean "nothing now", letting getCachedId fall back to the file.
     * Return the sentinel to record that the read ran but found no value.
     */
    String get();
  }


  /**
   * 通用 id 获取方法
   * 按一定优先级进行获取 存储在三个位置
   * 内存 1 IdProvider 获取 2 文件 3
   * 优先级按 1 -> 2 -> 3
   *
   */
  private String getCachedId(String key, IdProvider provider) {
    // Example with key "imei": memory is empty, the provider returns "abc" and the file holds
    // "old". Memory gets "abc", cache is overwritten, dirty becomes true and "abc" is returned. If
    // the provider instead returns null, the file value "old" is copied to memory and returned.
    String ret = null;
    try {
      if (StringUtil.isEmpty(key)) {
        GDTLogger.e("DeviceIdentifier getIdFromLevel3Cache key is null");
        return ret;
      }

      //level0 memory
      if (memoryCache != null) {
        // optString yields "" for a missing key, so this isEmpty check also covers absent keys.
        String value = memoryCache.optString(key);
        if (!StringUtil.isEmpty(value)) {
          ret = value;
          GDTLogger.d("DeviceIdentifier getIdFromLevel3Cache key:" + key + " get from memory");
          // A sentinel found in memory means an earlier read found nothing; "" is returned without
          // calling the provider again in this process.
          return "tangramDeviceDefault".equals(ret) ? "" : ret;
        }
      }


      //level1 provider
      if (provider != null) {
        // Called on every memory miss. A null or empty result stores nothing, so the next call
        // tries the provider again.
        String value = provider.get();
        if (!StringUtil.isEmpty(value)) {
          ret = value;
          GDTLogger.d("DeviceIdentifier getIdFromLevel3Cache key:" + key + " get from reader");
          if (memoryCache != null) {
            memoryCache.putOpt(key, value);
          }

          // The sentinel is kept in memory but returned before cache is touched, so this path
          // never writes it to the file.
          if ("tangramDeviceDefault".equals(value)) {
            ret = "";
            return ret;
          }

          // Only a changed value sets dirty, so repeated identical reads do not force a rewrite on
          // flush.
          if (cache != null && !value.equals(cache.optString(key))) {
            dirty = true;
            cache.putOpt(key, value);
          }
          return ret;
        }
      }

      //level2 file
      if (cache != null) {
        // Used when the provider gives nothing, for example when the permission check fails now
        // but a value was saved earlier. It is copied to memory so later calls skip the provider.
        String value = cache.optString(key);
        if (!StringUtil.isEmpty(value)) {
          ret = value;
          GDTLogger.d("DeviceIdentifier getIdFromLevel3Cache key:" + key + " get from File");
          if (memoryCache != null) {
            memoryCache.putOpt(key, value);
          }
          return "tangramDeviceDefault".equals(ret) ? "" : ret;
        }
      }

    } catch (Exception exception) {
      // Any exception ends the lookup with whatever ret held at that point, normally null.
      GDTLogger.e("DeviceIdentifier get key: " + key + " exception.", exception);
    }

    if ("tangramDeviceDefault".equals(ret)) {
      ret = "";
    }

    return ret;
  }

  /**
   * 封装 Android API 检查权限逻辑
   */
  public static boolean checkPermission(final Context context, String permission) {
    boolean ret = false;
    if (null == context) {
      return ret;
    }

    try { 
      if (null != context.getApplicationContext()) {
        ret = context.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
      }
    } catch (Throwable exception) {
      GDTLogger.e("DeviceIdentifier checkPermission " + permission + " Throwable.", exception);
    }
    return ret;
  }


  /**
   * Returns null when the origin is null or empty, including the sentinel case that getCachedId
   * turns into "". Otherwise it returns the encoded origin.
   */
  public String getDeviceId(Context context) {
    String deviceIdOriginValue = getDeviceIdOrigin(context);
    String key = null;
    if (!TextUtils.isEmpty(deviceIdOriginValue)) {
      key = DeviceIdCipher.encode(deviceIdOriginValue);
    }

    return key;
  }

  /**
   * get deviceId origin
   */
  public String getDeviceIdOrigin(Context context) {

    // A non-empty override is returned as is, bypassing the caches and the isAllowed check.
    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(110, false))) {
      return DeviceIdOverrides.getInstance().getOverride(110, false);
    }

    // Cached in raw form under "deviceIdOrigin", unlike the slot variants, which cache the encoded
    // value; getDeviceId encodes on the way out.
    return getCachedId("deviceIdOrigin", new IdProvider() {
      @Override
      public String get() {
        // canReadDeviceId gates on API level and a settings flag; a null here leaves the file copy
        // as the only source.
        if (!canReadDeviceId()) {
          return null;
        }

        String ret = null;
        if (!DeviceIdCipher.isAllowed(110, false)) {
          return null;
        }

        ret = DeviceIdentifier.readDeviceId(context, -1);
        if ("tangramDeviceDefault".equals(ret)) {
        }
        return ret;
      }
    });
  }

  /**
   * Slot 0 variant. readDeviceId returns null for an indexed slot on API 29+, so on those devices
   * only memory or the file can answer.
   */
  public String getDeviceId0(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(111, true))) {
      return DeviceIdOverrides.getInstance().getOverride(111, true);
    }

    return getCachedId("deviceId0", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(111, false)) {
          return null;
        }

        String deviceId = DeviceIdentifier.readDeviceId(context, 0);
        if ("tangramDeviceDefault".equals(deviceId)) {
          ret = deviceId;
          return ret;
        }

        if (!StringUtil.isEmpty(deviceId)) {
          ret = DeviceIdCipher.encode(deviceId);
        }
        return ret;
      }
    });
  }

  /**
   * Slot 1 counterpart of getDeviceId0, cached encoded under "deviceId1".
   */
  public String getDeviceId1(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(112, true))) {
      return DeviceIdOverrides.getInstance().getOverride(112, true);
    }

    return getCachedId("deviceId1", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(112, false)) {
          return null;
        }

        String deviceId = DeviceIdentifier.readDeviceId(context, 1);
        if ("tangramDeviceDefault".equals(deviceId)) {
          ret = deviceId;
          return ret;
        }

        if (!StringUtil.isEmpty(deviceId)) {
          ret = DeviceIdCipher.encode(deviceId);
        }
        return ret;
      }
    });
  }

  /**
   * Slot -1 makes readImei call the unindexed getImei. readImei returns null below API 26 and from
   * API 29, so on those versions only the file can supply a value.
   */
  public String getImei(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(101, true))) {
      return DeviceIdOverrides.getInstance().getOverride(101, true);
    }
    return getCachedId("imei", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(101, false)) {
          return null;
        }

        String imeiVaule = DeviceIdentifier.readImei(context, -1);
        if ("tangramDeviceDefault".equals(imeiVaule)) {
          ret = imeiVaule;
          return ret;
        }

        if (!StringUtil.isEmpty(imeiVaule)) {
          ret = DeviceIdCipher.encode(imeiVaule);
        }
        return ret;
      }
    });
  }

  /**
   * Slot 0 IMEI, cached encoded under "imei0"; same API window as getImei.
   */
  public String getImei0(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(102, true))) {
      return DeviceIdOverrides.getInstance().getOverride(102, true);
    }

    return getCachedId("imei0", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(102, false)) {
          return null;
        }

        String imeiVaule = DeviceIdentifier.readImei(context, 0);
        if ("tangramDeviceDefault".equals(imeiVaule)) {
          ret = imeiVaule;
          return ret;
        }

        if (!StringUtil.isEmpty(imeiVaule)) {
          ret = DeviceIdCipher.encode(imeiVaule);
        }
        return ret;
      }
    });
  }

  /**
   * Slot 1 IMEI, cached encoded under "imei1"; same API window as getImei.
   */
  public String getImei1(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(103, true))) {
      return DeviceIdOverrides.getInstance().getOverride(103, true);
    }

    return getCachedId("imei1", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(103, false)) {
          return null;
        }

        String imeiVaule = DeviceIdentifier.readImei(context, 1);
        if ("tangramDeviceDefault".equals(imeiVaule)) {
          ret = imeiVaule;
          return ret;
        }

        if (!StringUtil.isEmpty(imeiVaule)) {
          ret = DeviceIdCipher.encode(imeiVaule);
        }
        return ret;
      }
    });
  }

  /**
   * Default MEID, encoded before caching. readMeid only reads on API 26 to 28, so other versions
   * rely on the file copy.
   */
  public String getMeid(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(107, true))) {
      return DeviceIdOverrides.getInstance().getOverride(107, true);
    }

    return getCachedId("meid", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(107, false)) {
          return null;
        }

        String meidValue = DeviceIdentifier.readMeid(context, -1);
        if ("tangramDeviceDefault".equals(meidValue)) {
          ret = meidValue;
          return ret;
        }
        if (!StringUtil.isEmpty(meidValue)) {
          ret = DeviceIdCipher.encode(meidValue);
        }
        return ret;
      }
    });
  }

  /**
   * Slot 0 MEID, cached encoded under "meid0".
   */
  public String getMeid0(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(108, true))) {
      return DeviceIdOverrides.getInstance().getOverride(108, true);
    }

    return getCachedId("meid0", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(108, false)) {
          return null;
        }

        String meidValue = DeviceIdentifier.readMeid(context, 0);
        if ("tangramDeviceDefault".equals(meidValue)) {
          ret = meidValue;
          return ret;
        }
        if (!StringUtil.isEmpty(meidValue)) {
          ret = DeviceIdCipher.encode(meidValue);
        }
        return ret;
      }
    });
  }

  /**
   * Slot 1 MEID, cached encoded under "meid1".
   */
  public String getMeid1(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(109, true))) {
      return DeviceIdOverrides.getInstance().getOverride(109, true);
    }

    return getCachedId("meid1", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(109, false)) {
          return null;
        }

        String meidValue = DeviceIdentifier.readMeid(context, 1);
        if ("tangramDeviceDefault".equals(meidValue)) {
          ret = meidValue;
          return ret;
        }
        if (!StringUtil.isEmpty(meidValue)) {
          ret = DeviceIdCipher.encode(meidValue);
        }
        return ret;
      }
    });
  }


  /**
   * Read live only below API 29. Without READ_PHONE_STATE, getTelephonyManager gives null and the
   * provider returns null, so nothing is cached and the read is retried later.
   */
  public String getSubscriberId(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(104, true))) {
      return DeviceIdOverrides.getInstance().getOverride(104, true);
    }

    return getCachedId("subscriberId", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(104, false)) {
          return null;
        }

        try {
          if (Build.VERSION.SDK_INT < 29) {
            TelephonyManager tm = getTelephonyManager(context);
            if (null != tm) {
              String subscriberId = DeviceInfoMonitor.getSubscriberId(tm);
              GDTLogger.e("DeviceIdentifier getSubscriberId from interface success");
              if (!StringUtil.isEmpty(subscriberId)) {
            	// An encoded value replaces the raw one; an empty read becomes the sentinel so
            	// getCachedId stores it and answers "".
            	subscriberId = ret = DeviceIdCipher.encode(subscriberId);
              } else {
            	ret = "tangramDeviceDefault";
              }

            } else {
              /**
               * 获取不到无需写入缓存，下次启动时重试
               */
              GDTLogger.e("DeviceIdentifier getSubscriberId. getTelephonyManager null");
            }
          }
        } catch (Throwable exception) {
          GDTLogger.e("DeviceIdentifier getSubscriberId failed.", exception);
        }
        return ret;
      }
    });
  }

  /**
   * The isAllowed check runs before getCachedId, so when it fails this returns "" even if memory
   * or the file already hold a value. The value is cached raw under "androidIdOrigin"; encoding is
   * left to getEncodedAndroidId.
   */
  public String getAndroidId(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(115, false))) {
      return DeviceIdOverrides.getInstance().getOverride(115, false);
    }

    if (!DeviceIdCipher.isAllowed(115, false)) {
      return "";
    }

    return getCachedId("androidIdOrigin", new IdProvider() {
      @Override
      public String get() {
        String ret = null;
        if (!DeviceIdCipher.isAllowed(115, false)) {
          // getCachedId treats this "" as no value and falls back to the file.
          return "";
        }

        try {
          ret = DeviceInfoMonitor.getString(context.getContentResolver(), "android_id");
          GDTLogger.e("DeviceIdentifier getAndroidId from interface success");
          if (TextUtils.isEmpty(ret)) {
            // An empty result becomes the sentinel, so a device without the setting is not queried
            // again in this process.
            return "tangramDeviceDefault";
          }
        } catch (Throwable exception) {
          GDTLogger.e("DeviceIdentifier getAndroidId failed.", exception);
        }
        GDTLogger.d("DeviceIdentifier getAndroidId ==" + ret);
        return ret;
      }
    });
  }

  /**
   * Returns null when the id is empty, which also covers the sentinel because getCachedId returns
   * "" for it.
   */
  public String getEncodedAndroidId(Context context) {
    String androidId = getAndroidId(context);
    if (!StringUtil.isEmpty(androidId)) {
      return DeviceIdCipher.encodeAndroidId(androidId);
    }
    return null;
  }

  /**
   * Bypasses getCachedId: the value lives only in the bssid field and is never written to the
   * file. getWifiManager needs ACCESS_WIFI_STATE. The location rules are: O_MR1 and P need coarse
   * or fine location, O and below need none, and other versions need fine location. An invalid or
   * unreadable value leaves the field as it was, so the previous value or null is returned.
   */
  public String getBssid(Context context) {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(307, true))) {
      return DeviceIdOverrides.getInstance().getOverride(307, true);
    }

    if (!DeviceIdCipher.isAllowed(307, false)) {
      return null;
    }

    if (!TextUtils.isEmpty(bssid)) {
      return bssid;
    }

    WifiManager wifiMgr = getWifiManager(context);
    if (null == wifiMgr) {
      GDTLogger.e("DeviceIdentifier getBssid failed. getWifiManager null");
    } else {
      // This local shadows the field; only a validated value is encoded into this.bssid.
      String bssid = null;
      //O_MR1/P 需要 ACCESS_COARSE_LOCATION 或 ACCESS_FINE_LOCATION 权限
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
        if (checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") || checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
          try {
            WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiMgr);
            if (null == wifiInfo) {
              GDTLogger.e("DeviceIdentifier getBssid failed. getConnectionInfo null");
              // With no connection info, the previously stored value, possibly null, is returned.
              return this.bssid;
            } else {
              bssid = NetworkMonitor.getBSSID(wifiInfo);
              GDTLogger.e("DeviceIdentifier getBssid from interface success");
            }

          } catch (Throwable exception) {
            GDTLogger.e("DeviceIdentifier getBSSID failed.", exception);
          }

          // An invalid value is dropped and the field keeps its earlier value.
          if (!isValidBssid(bssid)) {
            GDTLogger.e("DeviceIdentifier getBssid invalid.");
          } else {
        	this.bssid = DeviceIdCipher.encodeBssid(bssid);
          }
        }
      } else {

        //O 及以下无需定位权限，其余版本需要 ACCESS_FINE_LOCATION 权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
          try {
            WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiMgr);
            if (null != wifiInfo) {
              bssid = NetworkMonitor.getBSSID(wifiInfo);
              GDTLogger.e("DeviceIdentifier getBssid from interface success");
            } else {
              GDTLogger.e("DeviceIdentifier getBssid failed. getConnectionInfo null");
              return this.bssid;
            }
          } catch (Throwable exception) {
            GDTLogger.e("DeviceIdentifier getBSSID failed.", exception);
          }

          if (!isValidBssid(bssid)) {
            GDTLogger.e("DeviceIdentifier getBssid invalid.");
          } else {
        	this.bssid = DeviceIdCipher.encodeBssid(bssid);
          }
        }
      }
    }

    return this.bssid;
  }

  /**
   * Rejects empty input and the two fixed addresses listed, so they are never stored.
   */
  private static boolean isValidBssid(String bssid) {
    return !TextUtils.isEmpty(bssid)
            && !TextUtils.equals(bssid, "00:00:00:00:00:00")
            && !TextUtils.equals(bssid, "02:00:00:00:00:00");
  }

  /**
   * Returns null when the context is null, READ_PHONE_STATE is not granted, the application
   * context is null or the service is not a TelephonyManager. Callers treat null as "try again
   * later".
   */
  private static TelephonyManager getTelephonyManager(final Context context) {
    TelephonyManager ret = null;
    if (null == context) {
      return ret;
    }

    if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
      GDTLogger.e("DeviceIdentifier getTelephonyManager checkPermission failed");
      return ret;
    }

    Context appContext = context.getApplicationContext();
    if (null == appContext) {
      GDTLogger.e("DeviceIdentifier getTelephonyManager getApplicationContext null");
      return ret;
    }

    try {
      Object service = appContext.getSystemService(Context.TELEPHONY_SERVICE);
      if (service instanceof TelephonyManager) ret = (TelephonyManager) service;
    } catch (Throwable exception) {
      GDTLogger.e("DeviceIdentifier getTelephonyManager getSystemService failed");
    }
    return ret;
  }

  /**
   * Same null rules as getTelephonyManager, with ACCESS_WIFI_STATE as the required permission.
   */
  private static WifiManager getWifiManager(final Context context) {
    WifiManager ret = null;
    if (null == context) {
      return ret;
    }

    if (!checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
      GDTLogger.e("DeviceIdentifier getWifiManager checkPermission failed");
      return ret;
    }

    Context appContext = context.getApplicationContext();
    if (null == appContext) {
      GDTLogger.e("DeviceIdentifier getWifiManager getApplicationContext null");
      return ret;
    }

    try {
      Object object = appContext.getSystemService(Context.WIFI_SERVICE);
      if (object instanceof WifiManager) ret = (WifiManager) object;
    } catch (Throwable exception) {
      GDTLogger.e("DeviceIdentifier getWifiManager getSystemService failed");
    }
    return ret;
  }

  /**
   * Pair ordered as (height, width) in pixels. On API 17+ getRealMetrics includes system
   * decorations; any failure returns (0, 0).
   */
  public static Pair<Integer, Integer> getScreenSize() {
    Pair<Integer, Integer> screenSize = new Pair<Integer, Integer>(0, 0);
    try {
      Display display = ((WindowManager) GDTADManager.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay();
      DisplayMetrics con = new DisplayMetrics();
      if (Build.VERSION.SDK_INT >= 17) {
        display.getRealMetrics(con);
      } else {
        display.getMetrics(con);
      }
      screenSize = new Pair<Integer, Integer>(con.heightPixels, con.widthPixels);
    } catch (Exception exception) {
      GDTLogger.e(exception.getMessage());
    }
    return screenSize;
  }

  /**
   * 获取默认运营 0 无效 1 移动 2 联通 3 电信
   */
  public int getOperatorType(Context context) {
    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(305, false))) {
      operator = DeviceIdOverrides.getInstance().getOverride(305, false);
    } else {
      if (TextUtils.isEmpty(operator)) {
        operator = getOperator(context);
      }

      if (!DeviceIdCipher.isAllowed(305, true)) {
        return 0;
      }
    }

    // Exact string matches on the whole operator value; empty or null gives 0.
    if (!TextUtils.isEmpty(operator)) {
      if (operator.equals("46000") || operator.equals("46002")
          || operator.equals("46007") || operator.equals("46020")) {
        return 1;
      } else if (operator.equals("46001") || operator.equals("46006")) {
        return 2;
      } else if (operator.equals("46003") || operator.equals("46005")) {
        return 3;
      } else {
        return 0;
      }
    }
    return 0;
  }

  /**
   * Kept in the model field once non-empty. When isAllowed fails the field is set to "", which
   * does not count as cached, so the check repeats on the next call.
   */
  public String getModel() {

    if (!TextUtils.isEmpty(DeviceIdOverrides.getInstance().getOverride(117, false))) {
      return DeviceIdOverrides.getInstance().getOverride(117, false);
    }

    if (!TextUtils.isEmpty(model)) {
      return model;
    }

    if (!DeviceIdCipher.isAllowed(117, true)) {
      model = "";
      return model;
    }

    model = DeviceInfoMonitor.getModel();
    GDTLogger.d("DeviceIdentifier getModel from interface success");
    return model;
  }

  /**
   * getNetworkOperator returns the MCC+MNC string of the current network. This returns "" for a
   * null context, a missing service or an exception, and no permission check is made here.
   */
  private String getOperator(final Context context) {
    if (null == context) {
      return "";
    }

    try {
      TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (null != telMgr) {
        String networkOperator = telMgr.getNetworkOperator();
        GDTLogger.w("DeviceIdentifier get operator from interface success");
        return networkOperator;
      }
    } catch (Exception exception) {
      GDTLogger.w("Get operator failed: ", exception);
    }
    return "";
  }

  /**
   * If the property is null, the field stays null and the property is read again on the next call.
   */
  public static String getUserAgent() {
    if (!TextUtils.isEmpty(userAgent)) {
      return userAgent;
    }

    userAgent = System.getProperty("http.agent");
    return userAgent;

  }

  /**
   * Creates the directory (one level, mkdir) and an empty file if either is missing. Returns null
   * only when mkdir fails; after an IOException from createNewFile the File object is still
   * returned.
   */
  private File getCacheFile(String path, String cacheFileName) {

    File tmpFile = null;
    try {
      File filePath = new File(path);
      tmpFile = new File(path, cacheFileName);
      if (!filePath.exists()) {
        if (!filePath.mkdir()) {
          GDTLogger.d("DeviceIdentifier cacheFile mkdir failed: ");
          return null;
        }
      }

      if (!tmpFile.exists()) {
        GDTLogger.d("DeviceIdentifier cacheFile createNewFile result: " + tmpFile.createNewFile());
      }
    } catch (IOException exception) {
      GDTLogger.e("DeviceIdentifier getCacheFile exception.", exception);
    }
    return tmpFile;
  }

  /**
   * True below API 29 (Q). From Q on, it is true only when the SDK setting "is_get_device_id" is
   * 1; the default is 0.
   */
  private boolean canReadDeviceId() {
    int state = SdkSettings.getInstance().getInt(null, "is_get_device_id", 0);
    boolean ret = state == 1;
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ret;
  }

  /**
   * Slot -1 uses the unindexed getDeviceId and is tried on any API level, while an indexed slot is
   * skipped from API 29. An empty result becomes the sentinel, and a missing service or a thrown
   * error returns null.
   */
  private static String readDeviceId(Context context, int slot) {
    String ret = null;
    if (slot != -1 && Build.VERSION.SDK_INT >= 29) {
      return ret;
    }

    TelephonyManager tm = getTelephonyManager(context);
    if (null != tm) {
      try {
        String deviceId = null;
        if (slot == -1) {
          deviceId = DeviceInfoMonitor.getDeviceId(tm);
          GDTLogger.d("DeviceIdentifier getDeviceId from interface success");
        } else {
          deviceId = DeviceInfoMonitor.getDeviceId(tm, slot);
          GDTLogger.d("DeviceIdentifier getDeviceId" + slot + " from interface success");
        }

        if (TextUtils.isEmpty(deviceId)) {
          deviceId = "tangramDeviceDefault";
        }
        ret = deviceId;

      } catch (Throwable exception) {
        GDTLogger.e("DeviceIdentifier getDeviceId throwable.", exception);
      }
    } else {
      GDTLogger.e("DeviceIdentifier getDeviceId failed. get TELEPHONY_SERVICE null");
    }
    return ret;
  }

  /**
   * Reads only on API 26 to 28. There is no try/catch here, so a thrown error reaches
   * getCachedId's catch and ends that lookup with null.
   */
  private static String readMeid(Context context, int slot) {
    String ret = null;
    if (Build.VERSION.SDK_INT >= 29 || Build.VERSION.SDK_INT < 26) {
      return ret;
    }

    TelephonyManager telephonyMgr = getTelephonyManager(context);
    if (null != telephonyMgr) {
      String meid;
      if (slot == -1) {
        meid = DeviceInfoMonitor.getMeid(telephonyMgr);
        GDTLogger.d("DeviceIdentifier getMeid from interface success");
      } else {
        meid = DeviceInfoMonitor.getMeid(telephonyMgr, slot);
        GDTLogger.d("DeviceIdentifier getMeid" + slot + " from interface success");
      }
      if (TextUtils.isEmpty(meid)) {
        meid = "tangramDeviceDefault";
      }

      ret = meid;
    } else {
      GDTLogger.e("DeviceIdentifier getMeid failed. get TELEPHONY_SERVICE null");
    }
    return ret;
  }

  /**
   * Same API window and slot handling as readMeid, with an empty IMEI mapped to the sentinel;
   * exceptions also propagate to getCachedId.
   */
  private static String readImei(Context context, int slot) {
    String ret = null;
    if (Build.VERSION.SDK_INT >= 29 || Build.VERSION.SDK_INT < 26) {
      return ret;
    }

    TelephonyManager telephonyMgr = getTelephonyManager(context);
    if (null != telephonyMgr) {
      String imei = null;
      if (slot == -1) {
        imei = DeviceInfoMonitor.getImei(telephonyMgr);
        GDTLogger.d("DeviceIdentifier getImei from interface success");
      } else {
        imei = DeviceInfoMonitor.getImei(telephonyMgr, slot);
        GDTLogger.d("DeviceIdentifier getImei" + slot + " from interface success");
      }

      if (TextUtils.isEmpty(imei)) {
        imei = "tangramDeviceDefault";
      }
      ret = imei;
    } else {
      GDTLogger.e("DeviceIdentifier getImei failed. get TELEPHONY_SERVICE null");
    }
    return ret;
  }


}
