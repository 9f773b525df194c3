/*
 * Answers VIP checks from the VipInfo held by UserManager's user info manager, and keeps download
 * counters in step with the server. The constructor registers for download events. Each finished
 * download increments the local count and lowers the remaining allowance. A background sync is
 * started when the allowance is zero, the counters reach ten, or an hour has passed since the last
 * sync. The sync sends the counters encrypted, keeps only what was added during the request, and
 * stores the server's VIP fields and allowances. A syncing flag turns away overlapping syncs. When
 * the vip_on setting is false, neither the cache nor the download checks impose a limit.
 */
package app.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypt.DcCipher;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;

import app.log.AppLogger;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.messages.observers.Lifecycle;
import cn.zenrevik.core.observers.IVipMgrObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VipManagerImpl implements VipManager, Lifecycle {

    // 在缓存(下载)歌曲超过10首、间隔超过1小时、下载额度用完 时同步数据
    private static final int SYNC_THRESHOLD_COUNT = 10;
    private static final String TAG = "VipMgrImpl";
    private static final String UPDATE_URL = UrlConfig.UrlKeys.UPDATE_DC_URL.getUrl();
    /**
     * 3600 seconds, compared with lastSyncTime, which is also stored in seconds.
     */
    private static final int SYNC_INTERVAL_SECONDS = 60 * 60;


    /**
     * The instance keeps receiving download callbacks until release detaches it.
     */
    public VipManagerImpl() {
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DOWNLOAD, this);
    }

    @Override
    public boolean isVipAvailable(boolean isToast) {
        VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        boolean enable = false;
        if (userInfo != null && userInfo.getLoginState() != UserInfo.STATUS_NOT_LOGIN) {
            // 有vip信息
            if (vipInfo != null && vipInfo.getVipType() > -1
                    && vipInfo.getExpiredDays() < 15000) {
                enable = true;
            }
        }
        if (isToast) {
            return enable;
        } else {
            if (!enable) {
                return false;
            } else if (vipInfo.getExpiredDays() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCacheLimit() {
        if (!ConfigStore.getBoolean("vip", "vip_on", false)) {
            // vip开关未开启时不限制缓存数量
            return 10000;
        }
        VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        if (vipInfo == null) {
            AppLogger.printTagged(TAG, "vipInfo is null|GetCacheLimit");
            // 无VIP信息时上限为0
            return 0;
        }

        // Type 2 with expiredDays of 0 or less gets 510, and any other non-negative type with
        // expiredDays of 0 or less gets 150. A negative type or positive expiredDays gets 30; for
        // example, type 1 with expiredDays 3 gives 30.
        if (vipInfo.getVipType() == 2 && vipInfo.getExpiredDays() <= 0) {
            return 510;
        } else if (vipInfo.getVipType() >= 0 && vipInfo.getExpiredDays() <= 0) {
            return 150;
        } else {
            return 30;
        }

    }

    @Override
    public int getDownloadPermission(DownloadProxy.Quality quality) {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        // The checks run in this order: no VIP switch or no manager allows the download. Missing
        // info or a logged-out user gives NOT_LOGGED_IN. Lossless needs type 2. Then come NO_VIP,
        // VIP_LIMIT_REACHED and the allowance. Because lossless is tested first, a type -1 user
        // asking for lossless gets LOSSLESS_REQUIRES_SVIP.
        if (!ConfigStore.getBoolean("vip", "vip_on", false)) {
            // vip开关未开启时不限制下载
            return VipConstants.STATE_ALLOWED;
        }
        if (null == mgr) {
            return VipConstants.STATE_ALLOWED;
        }
        VipInfo vipInfo = mgr.getVipInfo();
        if (vipInfo == null || mgr.getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
            // 用户未登陆
            return VipConstants.NOT_LOGGED_IN;
        } else {
            if (quality == DownloadProxy.Quality.Q_LOSSLESS && vipInfo.getVipType() != 2) {
                // 尝试无损下载，用户不是SVIP
                return VipConstants.LOSSLESS_REQUIRES_SVIP;
            } else if (vipInfo.getVipType() == -1
                    || (0 == vipInfo.getVipType() && vipInfo.getExpiredDays() > 15000)) {

                // 非vip用户不可用下载功能
                return VipConstants.NO_VIP;
            } else if (vipInfo.getVipType() >= 0 && vipInfo.getExpiredDays() > 0) {

                // VIP状态不允许下载
                return VipConstants.VIP_LIMIT_REACHED;
            }
        }
        // Example: type 2, expiredDays 0 and gcntLeft 0 give NO_DOWNLOAD_RIGHT.
        if (vipInfo.getGcntLeft() <= 0) {
            // 无剩余下载数量
            return VipConstants.NO_DOWNLOAD_RIGHT;
        } else {
            // 权限验证通过
            return VipConstants.STATE_ALLOWED;
        }
    }

    /**
     * Returns null without a manager, user or VIP info, or when uid is 0 or sid is null.
     * syncVipInfo treats any null as failure and clears syncing.
     */
    private String buildSyncUrl(final IUserInfoMgr userInfoMgr) {
        if (null == userInfoMgr) {
            AppLogger.printTagged(TAG, "userInfoMgr is null|buildSyncUrl");
            return null;
        }
        UserInfo userInfo = userInfoMgr.getUserInfo();
        VipInfo vipInfo = userInfoMgr.getVipInfo();
        if (userInfo != null && vipInfo != null) {
            if (userInfo.getUid() == 0 || userInfo.getSid() == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(vipInfo.getGcnt()).append("");
            sb.append(vipInfo.getMcnt()).append(";");
            sb.append("mkv-").append(vipInfo.getTcnt());
            String dcdata = DcCipher.encrypt(sb.toString(), "");
            // The builder is emptied and reused to build the URL once the counter string has been
            // encrypted.
            sb.delete(0, sb.length());

            return sb.append(UPDATE_URL).append("&uid=").append(userInfo.getUid()).append("").append(
                    userInfo.getSid()).append("").append(dcdata)
                    .append("&req_enc=utf8&res_enc=utf8").toString();
        } else {
            return null;
        }
    }

    /**
     * Splits the body on CRLF and divides each line at its first '='. Lines without '=' are
     * dropped and a repeated key keeps its last value. For example, "a=1\r\nb=x=y" gives a→1 and
     * b→x=y. Empty input returns an immutable empty map.
     */
    private Map<String, String> parseResultMap(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return Collections.emptyMap();
        }

        String[] paramsStr = resultStr.split("\r\n");

        Map<String, String> returnMap = new HashMap<String, String>();
        if (paramsStr != null) {
            for (String param : paramsStr) {
                int splitIndex = param.indexOf("=");
                if (splitIndex > -1) {
                    returnMap.put(param.substring(0, splitIndex),
                            param.substring(splitIndex + 1, param.length()));
                }
            }
        }
        return returnMap;
    }

    /**
     * Returns 0 for null or non-numeric input and logs the exception.
     */
    private int parseIntSafe(String num) {
        int i = 0;
        try {
            i = Integer.parseInt(num);
        } catch (Exception e) {
            AppLogger.logThrowable(TAG, e);
        }
        return i;

    }

    /**
     * The cur values are the counters captured just before the request was sent.
     */
    private boolean handleSyncResult(HttpResult result,
                                     int curGcnt, int curMcnt, int curTcnt, IUserInfoMgr userInfoMgr) {
        if (null == userInfoMgr) {
            AppLogger.printTagged(TAG, "userInfoMgr is null|handleSyncResult");
            return false;
        }
        boolean resultOK = true;
        // A null result, a non-OK status or a null body all count as failure.
        if (result != null && result.isOk() && result.dataToString() != null) {
            Map<String, String> resultMap = parseResultMap(result.dataToString());
            if (resultMap == null || resultMap.get("result") == null) {
                AppLogger.printTagged(TAG, "同步发生错误，gen resultMap fail");
                resultOK = false;
            } else if (resultMap.get("result").equals("")) {
                // 成功

                String vip_info = resultMap.get("vip_info");
                String vip_type = resultMap.get("vip_type");
                String vip_expire = resultMap.get("vip_expire");
                String next_avail_date = resultMap.get("next_avail_date");
                String dcinfo = resultMap.get("dcinfo");

                // 更新DC
                VipInfo vipInfo = userInfoMgr.getVipInfo();
                // 当前DC减去同步开始时的DC，得到同步期间新增的下载量
                int gcnt = vipInfo.getGcnt() - curGcnt;
                // Download callbacks may raise the counters during the request, so only the growth
                // is kept. For example, sending gcnt 4 while it is now 6 stores 2.
                int mcnt = vipInfo.getMcnt() - curMcnt;
                int tcnt = vipInfo.getTcnt() - curTcnt;
                // 保存DC
                vipInfo.setGcnt(gcnt);
                vipInfo.setMcnt(mcnt);
                vipInfo.setTcnt(tcnt);

                // 更新用户VIP信息
                if (!TextUtils.isEmpty(vip_info)) {
                    vip_info = DcCipher.decrypt(vip_info, "");
                    // Only the text before the first space is parsed as the VIP time.
                    long vipExpireTime = parseIntSafe(vip_info.substring(0,
                            vip_info.indexOf(" ")));
                    vipInfo.setVipTime((int) vipExpireTime);
                }
                if (!TextUtils.isEmpty(vip_type)) {
                    int nVipType = parseIntSafe(DcCipher
                            .decrypt(vip_type, ""));
                    vipInfo.setVipType(nVipType);
                }
                if (!TextUtils.isEmpty(vip_expire)) {
                    int nVipExpireType = parseIntSafe(DcCipher.decrypt(vip_expire, ""));
                    vipInfo.setVipExpire(nVipExpireType);
                }

                if (!TextUtils.isEmpty(next_avail_date)) {
                    next_avail_date = DcCipher.decrypt(next_avail_date, "");
                    vipInfo.setNextAvailDate(next_avail_date);
                }

                if (!TextUtils.isEmpty(dcinfo)) {
                    dcinfo = DcCipher.decrypt(dcinfo, "");
                    String[] dcinfoArray = dcinfo.split(";");
                    if (dcinfoArray.length >= 3) {
                        // Each segment skips a four-character prefix, matching the prefix
                        // buildSyncUrl writes. The local counts not yet synced are subtracted from
                        // the server allowances: a server value of 20 with a local gcnt of 2 gives
                        // gcntLeft 18.
                        int tmpGcnt = parseIntSafe(dcinfoArray[0].substring(4,
                                dcinfoArray[0].length()));
                        int tmpMcnt = parseIntSafe(dcinfoArray[1].substring(4,
                                dcinfoArray[1].length()));
                        int tmpTcnt = parseIntSafe(dcinfoArray[2].substring(4,
                                dcinfoArray[2].length()));

                        vipInfo.setGcntLeft(tmpGcnt - gcnt);
                        vipInfo.setMcntLeft(tmpMcnt - mcnt);
                        vipInfo.setTcntLeft(tmpTcnt - tcnt);
                    }
                }
                // 记录同步时间
                vipInfo.setLastSyncTime(System.currentTimeMillis() / 1000);

                userInfoMgr.setVipInfo(vipInfo);

            } else {
                // 后台程序返回失败
                resultOK = false;
                AppLogger.printTagged(TAG, "同步发生错误，result fail");
            }
        } else {
            resultOK = false;
            AppLogger.printTagged(TAG, "同步发生错误");
        }
        // The flag is cleared here on success and on failure, which ends the guard set in
        // syncVipInfo.
        syncing = false;
        return resultOK;
    }

    /**
     * Set by syncVipInfo and cleared either by handleSyncResult or by the bad-URL path.
     */
    private boolean syncing = false;

    @Override
    public boolean syncVipInfo(final IUserInfoMgr userInfoMgr) {
        if (null == userInfoMgr) {
            AppLogger.logToDebugFile(TAG, "userInfoMgr is null|syncBalance");
            return false;
        }

        if (syncing) {
            AppLogger.logToDebugFile(TAG, "sync fail cuz last sync not finish");
            return false;
        }
        syncing = true;

        VipInfo vipInfo = userInfoMgr.getVipInfo();

        String realURL = buildSyncUrl(userInfoMgr);
        // A null URL also covers a null vipInfo, so the snapshot below always reads a non-null
        // object.
        if (realURL == null || !realURL.startsWith("http")) {
            AppLogger.printTagged(TAG, "SyncUrl is not correct,url:" + realURL);
            syncing = false;
            return false;
        }
        // Snapshot taken before the request so that handleSyncResult can separate out the
        // downloads finished while it was running.
        int tmpGcnt = vipInfo.getGcnt();
        int tmpMcnt = vipInfo.getMcnt();
        int tmpTcnt = vipInfo.getTcnt();

        HttpRequest request = new HttpRequest();
        request.setTimeout(30 * 1000);
        HttpResult result = request.get(realURL);
        boolean resultOK = handleSyncResult(result, tmpGcnt, tmpMcnt, tmpTcnt,
                userInfoMgr);

        // DEBUG
        AppLogger.logToDebugFile(TAG, "after sync:" + vipInfo.getVipTime() + "," + vipInfo.getVipType()
                        + "," + vipInfo.getGcntLeft() + "," + vipInfo.getVipExpire() + ","
                        + vipInfo.getNextAvailDate() + "," + vipInfo.getYcntLeft() + "," + vipInfo.getLastSyncTime());

        if (resultOK) {
            // Observers of OBSERVER_VIP are notified only when the sync succeeded.
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverCallback<IVipMgrObserver>() {

                @Override
                public void call() {
                    ob.IVipMgrObserver_OnLoaded();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        // Undoes the registration made in the constructor.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DOWNLOAD, this);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(final DownloadTask task) {

        if (null != task) {
            if (task.state != DownloadState.Finished) {
                return;
            }

            final IUserInfoMgr userInfoMgr = UserManager.getUserInfoMgr();
            if (userInfoMgr == null) {
                return;
            }
            if (!ConfigStore.getBoolean("vip", "vip_on", false)) {
                // vip开关未开启时不统计下载数量
                return;
            }

            synchronized (this) {
                VipInfo vipInfo = userInfoMgr.getVipInfo();
                if (vipInfo == null || userInfoMgr.getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
                    return;
                }

                int tmpGcnt = vipInfo.getGcnt();
                int tmpMcnt = vipInfo.getMcnt();
                int tmpYcnt = vipInfo.getYcnt();
                int tmpTcnt = vipInfo.getTcnt();
                int tFcnt = vipInfo.getGcntLeft();

                // 本地DC直接自增
                tmpGcnt += 1;
                // The allowance never drops below 0. Once it is 0, every later finished download
                // sets needSync again.
                if (tFcnt > 0)
                    tFcnt -= 1;
                boolean needSync = tFcnt == 0;

                // 保存并更新DC
                vipInfo.setGcnt(tmpGcnt);
                vipInfo.setGcntLeft(tFcnt);
                userInfoMgr.setVipInfo(vipInfo);

                // 上次同步时间
                long lastUpdateTime = vipInfo.getLastSyncTime();
                long currentSeconds = System.currentTimeMillis() / 1000;

                // The sum uses the incremented gcnt, so going from 9 to 10 triggers a sync. A
                // successful sync cuts the counters back to what accumulated during the request,
                // which restarts the count.
                if (needSync ||
                        tmpGcnt + tmpMcnt + tmpYcnt + tmpTcnt >= SYNC_THRESHOLD_COUNT ||
                        currentSeconds - lastUpdateTime >= SYNC_INTERVAL_SECONDS) {
                    // 需要同步DC
                    ThreadUtils.runAsync(ThreadUtils.TaskType.NET, new Runnable() {

                        @Override
                        public void run() {
                            syncVipInfo(userInfoMgr);
                        }

                    });
                }
            }
        }
    }

    @Override
    public void IDownloadObserver_OnListChanged(int listType) {

    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

    }

    /**
     * init and onReady do nothing; registration happens in the constructor.
     */
    @Override
    public void init() {

    }

    @Override
    public void onReady() {
    }

    @Override
    public void setQualityLevel(int mQualityLevel) {

    }
}
