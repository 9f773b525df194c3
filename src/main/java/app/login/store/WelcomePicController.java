/*
 * Manages splash-screen pictures. It keeps a storage directory of images named by numeric id, plus
 * a cached copy of the last server configuration, and it serves the current picture to callers.
 * Some time after init, and only on Wi-Fi or a free network with storage mounted, a background
 * task fetches the picture list, downloads missing images and deletes files that are not in the
 * list. getTodayPicInfo fetches the current entry on a background thread and falls back to the
 * cached configuration when the network or parsing fails. It then loads or downloads the entry's
 * image and delivers the result on the main thread. Display and click events are reported through
 * sedLog.
 */
package app.login.store;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.welcome.IWelcomeMgr;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ixrovik.util.IxrovikFileUtils;
import cn.zenrevik.tingshuweb.bean.WelcomeEntity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.log.LogReporter;
import cn.zenrevik.mod.welcome.IWelcomeMgr.TodayInfoCallback;

public class WelcomePicController implements IWelcomeMgr {
    private static  final String TAG = "WelcomePicCtr";
    public static final String WELCOME_CONFIG_FILE = "welcome.cfg";

    @Override
    public void init() {
        // The sync runs once, after the delay given to ObserverCenter, rather than inside init
        // itself.
        ObserverCenter.getInstance().postDelayed(10000, new ObserverCenter.Task() {
            @Override
            public void call() {
                checkAndDownloadPics();
            }
        });
    }

    private void loadCachedTodayInfo(final TodayInfoCallback callback) {
        try {
            // Reads welcome.cfg, which holds the raw response saved by loadPicInfoFromNet, and
            // takes its "def" object. A missing file or bad JSON ends in the catch, and the
            // callback then receives null.
            String filePath = SdcardUtil.getDir(11)
                    + File.separator + WELCOME_CONFIG_FILE;
            String txt = FileUtils.readText(filePath);
            JSONObject json = new JSONObject(txt);
            JSONObject defObj = json.optJSONObject("def");
            final WelcomeEntity entity = parseEntity(defObj);
            if (entity != null) {
                // May download the image synchronously on this background thread when no cached
                // copy exists.
                entity.resizedBitmap = loadBitmap(entity.id, entity.imgUrl);
            }
            // The callback always runs on the main thread, and it receives null when no entry
            // could be parsed.
            if (callback != null) {
                ObserverCenter.getInstance().postToMain(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        callback.onFetch(entity);
                    }
                });
            }
        } catch (Exception e) {
            if (callback != null) {
                ObserverCenter.getInstance().postToMain(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        callback.onFetch(null);
                    }
                });
            }
        }
    }

    @Override
    public void getTodayPicInfo(final TodayInfoCallback callback) {
        ThreadUtils.runBackground(new Runnable() {
            @Override
            public void run() {
                // An unavailable network, an HTTP failure and a parse exception all fall back to
                // the cached configuration.
                if (NetworkStateUtil.isAvailable()) {
                    HttpRequest httpRequest = new HttpRequest();
                    String url = IxrovikUrls.getTodayAdUrl(18);
                    HttpResult result = httpRequest.get(url);
                    if (result == null || !result.isOk()) {
                        // return cached info
                        AppLogger.logToTagFile("kaiping", "http error");
                        loadCachedTodayInfo(callback);
                        return;
                    }
                    try {
                        String txt = result.getDataAsString();
                        JSONObject json = new JSONObject(txt);
                        // Here the response root is parsed as the entry, unlike the cached file,
                        // whose entry sits under "def". A null entity is delivered as it is,
                        // without falling back to the cache.
                        final WelcomeEntity entity = parseEntity(json);
                        if (entity != null) {
                            entity.resizedBitmap = loadBitmap(entity.id, entity.imgUrl);
                        }
                        if (callback != null) {
                            ObserverCenter.getInstance().postToMain(new ObserverCenter.Task() {
                                @Override
                                public void call() {
                                    callback.onFetch(entity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // return cached info
                        AppLogger.logToTagFile("kaiping", "exception:"+e.getMessage());
                        loadCachedTodayInfo(callback);
                    }
                } else {
                    AppLogger.logToTagFile("kaiping", "no internet");
                    loadCachedTodayInfo(callback);
                }

            }
        });
    }

    private Bitmap loadBitmap(int id,String urlStr){
        File imgFile = null;
        Bitmap bm = null;
        try {
           // The cache lookup key is the id plus the URL's extension, so the same id with a
           // different image type counts as a miss.
           imgFile = findCachedPic(String.valueOf(id), IxrovikFileUtils.getExtension(urlStr));
            if (imgFile == null) {
                AppLogger.logToTagFile("kaiping", "no cache pic");
                // downloadPic only fetches when the network is available, so this second lookup
                // can still return null.
                downloadPic(id,urlStr);
                imgFile = findCachedPic(String.valueOf(id), IxrovikFileUtils.getExtension(urlStr));
            }
            if (imgFile != null) {
                // The image is decoded with sampling against the screen size; any exception in
                // lookup, download or decoding gives a null bitmap.
                bm = ImageUtils.decodeFileSampledSafe(imgFile, DisplayUtils.screenWidth, DisplayUtils.screenHeight);
            }
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * 搜索与id匹配的缓存pic
     *
     * @param id id
     * @param ext 图片扩展名
     * @return File 找不到返回null
     */
    private File findCachedPic(String id, String ext) {
        File dir = new File(SdcardUtil.getDir(11));
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        // A directory that is empty or cannot be listed counts as a miss.
        if (files == null || files.length < 1) {
            return null;
        }
        String fileName = buildPicFileName(id, ext);
        for (File file : files) {
            String name = file.getName();
            if (fileName.equals(name)) {
                return file;
            }
        }
        return null;
    }

    private String buildPicFileName(String id, String ext) {
        String fileName;
        // For example, id "12" with ext "jpg" gives "12.jpg". downloadPics builds names the same
        // way, so lookups and downloads agree.
        fileName = id + "." + ext;
        return fileName;
    }

    private WelcomeEntity parseEntity(JSONObject json) {
        try {
            WelcomeEntity entity = new WelcomeEntity();
            entity.advertId = json.optString("count_id");
            entity.imgUrl = json.optString("url");
            // optInt yields 0 when "id" is missing, so such entries share the cache name "0.ext".
            entity.id = json.optInt("id");
            // A missing "click_conf" makes the next line throw, and the catch turns the whole
            // entry into null. A null json argument does the same.
            JSONObject jsonObject = json.optJSONObject("click_conf");
            entity.scheme = jsonObject.optString("webUrl");
            entity.popupName = jsonObject.optString("typeName");
            return entity;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    private SparseArray<String> parsePicInfoList(JSONObject json) {
        try {
            SparseArray<String> infos = new SparseArray<String>();
            // Maps each element's "id" to its "url". A repeated id keeps the last url, and a
            // missing "list" makes the method return null.
            JSONArray picInfoList = json.optJSONArray("list");
            for (int i = 0; i < picInfoList.length(); i++) {
                infos.put(picInfoList.optJSONObject(i).optInt("id"), picInfoList.optJSONObject(i).optString("url"));
            }
            return infos;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }


    private void checkAndDownloadPics() {
        // Without Wi-Fi or a free network, or without mounted storage, nothing is fetched or
        // cleaned.
        if (!(NetworkStateUtil.isWifi() || NetworkStateUtil.isFreeNetwork())) {
            // no network , do nothing
            return;
        }
        if (!SdCardUtils.isMounted()) {
            // no sdcard mounted
            return;
        }
        ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {

            @Override
            public void run() {
                // The fresh list decides both what to download and what clearOldPics keeps. If the
                // fetch fails, infos is null and downloadPics does nothing.
                SparseArray<String> infos = loadPicInfoFromNet();
                downloadPics(infos);
                clearOldPics(infos);
            }
        });
    }

    /**
     * 下载开平图片
     *
     * @param id     图片的id
     * @param picUrl 图片地址
     */
    private void downloadPic(int id, String picUrl) {
        if (NetworkStateUtil.isAvailable()) {
            // Wraps the single picture in a one-entry map so it goes through the same synchronized
            // download path.
            SparseArray<String> infos = new SparseArray<String>();
            infos.put(id, picUrl);
            downloadPics(infos);
        }
    }

    private synchronized void downloadPics(SparseArray<String> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            int key = infos.keyAt(i);
            String url = infos.valueAt(i);
            String fileName = buildPicFileName(String.valueOf(key), IxrovikFileUtils.getExtension(url));
            String path = SdcardUtil.getDir(11) + File.separator + fileName;
            File file = new File(path);
            if (!file.exists()) {
                HttpRequest request = new HttpRequest();
                // Downloads to ".temp" and renames afterwards, so a partial file never matches
                // findCachedPic's exact name. Files already present are never fetched again; one
                // download at a time (the splash's preload and show may ask together).
                if (request.download(url, path + ".temp")) {
                    AppLogger.logToTagFile("kaiping", "download success "+key);
                    // Only a successful download is renamed into place. A failed one leaves the
                    // final file absent, so a later sync or lookup tries again.
                    IxrovikFileUtils.renameFile(path + ".temp", path, false);
                }
            }
        }
    }

    /**
     * 清除就文件
     */
    @Override
    public void clearOldPics(SparseArray<String> infos) {
        File[] files = IxrovikFileUtils.listFiles( SdcardUtil.getDir(11));
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // The cached configuration file is always kept.
                if (!WELCOME_CONFIG_FILE.equals(file.getName())) {
                    String txt = FileUtils.getNameWithoutExtension(file.getName());
                    try {
                        // Files whose base name is a listed id are kept. A non-numeric name throws
                        // NumberFormatException and falls through to deletion. When infos is null,
                        // the lookup throws an exception that the outer catch absorbs, so
                        // numerically named files survive while non-numeric ones are still
                        // deleted.
                        int id = Integer.valueOf(txt);
                        if (infos.get(id) != null) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                    }
                    file.delete();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public SparseArray<String> loadPicInfoFromNet() {
        String url = IxrovikUrls.getKaipingAdUrl(18);
        HttpRequest httpRequest = new HttpRequest();
        String txt = httpRequest.getString(url, "utf-8");
        SparseArray<String> infos = null;
        if (!TextUtils.isEmpty(txt)) {
            try {
                JSONObject json = new JSONObject(txt);
                JSONObject defObj = json.optJSONObject("def");
                WelcomeEntity entity = parseEntity(defObj);
                infos = parsePicInfoList(json);
                // The response is cached only if it yields a default entry or a non-empty list. An
                // unusable response leaves the previous welcome.cfg in place.
                if (entity != null || (infos!=null && infos.size()>0) ) {
                    String filePath = SdcardUtil.getDir(11)
                            + File.separator + WELCOME_CONFIG_FILE;
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The old file is removed first so that writeBytes writes a fresh copy of
                        // the raw response.
                        file.delete();
                    }
                    FileUtils.writeBytes(file, txt.getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            AppLogger.logToDebugFile(TAG, "get lossless/list from net fail");
        }
        // Returns null when the request, parsing or the "list" lookup fails.
        return infos;
    }

    @Override
    public void sedLog(int page, String id, String resName) {
        String log = "PSRC:开屏广告|PAGE:KAIPING|SOURCE:KAIPING|SHOWTYPE:KAIPING|ADVERTID:"+id
                +"|RES_NAME:"+resName;
        // Page 1 reports a display and page 2 a click; any other value sends nothing. Both reports
        // carry the advert id and resource name in the log text.
        switch (page){
            case 1:
            LogReporter.reportShow(log);
            break;
            case 2:
            LogReporter.reportClick(log);
                break;
        }
    }

    @Override
    public void release() {
    }
}
