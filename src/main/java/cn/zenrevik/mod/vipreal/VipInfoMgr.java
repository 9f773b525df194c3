/*
 * Keeps the logged-in user's VIP status in memory as one shared VipRealInfo and mirrors it in
 * ConfigStore under the current user id. loadCache rebuilds it from storage. updateVipInfo fetches
 * it on a network thread, parses it, saves it back and notifies VipObserver listeners. clearInfos
 * drops both copies. In both the cache and the server path, the state is 1 when the end time is
 * later than the reference time, 0 when the end time is 0, and 2 otherwise, with times in seconds.
 */
package cn.zenrevik.mod.vipreal;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.core.observers.VipObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.AppLogger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadPool;

import org.json.JSONObject;

public class VipInfoMgr{
    
    private static final String TAG = "VipInfoMgr";
    private static final String KEY_CUR_USER_ID = "key_vip_cur_user_id";
    private static final String KEY_VIP_EXPIRE_TIME = "key_vip_expire_time";
    private static final String KEY_VIP_TYPE = "key_vip_type";

    /**
     * Created on the first getInstance call, without locking.
     */
    private static VipInfoMgr mInstance;
    private VipRealInfo curVipInfo;
    /**
     * Stops a second request from starting while one is in flight; the background task resets it
     * when it ends.
     */
    private boolean isUpdating = false;
    /**
     * -1 means no user. Otherwise it is the id whose info is held, and saveCache writes it beside
     * the data.
     */
    private long curUid = -1;

    public static VipInfoMgr getInstance(){
        if(mInstance == null){
            mInstance = new VipInfoMgr();
        }
        return mInstance;
    }

    public VipRealInfo getCurVipInfo() {
        return curVipInfo;
    }

    /**
     * Leaves the current info untouched when nobody is logged in. Cached data is used only when
     * the stored id, which defaults to 0, equals the user's uid; otherwise the cache belongs to
     * someone else and is wiped.
     */
    public void loadCache(){
        UserInfo userInfo = null;
        if(ChapterDataManager.getUserManager().getLoginStatus() != UserInfo.NOT_LOGGED_IN){
            userInfo = ChapterDataManager.getUserManager().getUserInfo();
        }
        long cacheID = ConfigStore.getLong("",KEY_CUR_USER_ID, 0);
        if(userInfo == null){
            return;
        }else{
            if(cacheID != userInfo.getUid()) {
                clearInfos();
                return;
            }else{
                this.curUid = cacheID;
            }
        }
        curVipInfo =  new VipRealInfo();
        long   end = ConfigStore.getLong("",KEY_VIP_EXPIRE_TIME, -1);
        int type = ConfigStore.getInt("",KEY_VIP_TYPE, -1);
        curVipInfo.setType(type);
        curVipInfo.setEndTime(end);
        // The device clock stands in for the server timestamp here. Example: end 1000 and now 900
        // gives 1; end 0 gives 0; end 800, or the default -1 when nothing was stored, gives 2.
        long nowTime = System.currentTimeMillis()/1000;
        curVipInfo.setServiceTime(nowTime);
        if(end - nowTime > 0){
            curVipInfo.setState(1);
        }else{
            if(end == 0){
                curVipInfo.setState(0);
            }else{
                curVipInfo.setState(2);
            }
        }
    }

    public void clearInfos(){
        curVipInfo = null;
        curUid = -1;
        // Writing -1 instead of removing the keys means a later loadCache sees id -1, which
        // differs from any uid other than -1, so it clears again rather than reading old values.
        ConfigStore.setLong("",KEY_CUR_USER_ID, -1,false);
        ConfigStore.setLong("",KEY_VIP_EXPIRE_TIME, -1,false);
        ConfigStore.setInt("",KEY_VIP_TYPE, -1,false);
    }
    
    public void updateVipInfo(){
        if(isUpdating){
            return;
        }
        isUpdating = true;
        UserInfo userInfo = null;
        if(ChapterDataManager.getUserManager().getLoginStatus() != UserInfo.NOT_LOGGED_IN){
            userInfo = ChapterDataManager.getUserManager().getUserInfo();
        }
        if(userInfo == null){
            isUpdating = false;
            return;
        }
        // Captured before the thread switch, so the result is tied to the user who was logged in
        // when the request started.
        long uid = userInfo.getUid();
        String url = getVipInfoUrl(uid, userInfo.getSid());
        // sid 不写入日志
        AppLogger.debug(TAG,"url:" + getVipInfoUrl(uid, "***"));
        ThreadPool.execute(ThreadPool.ThreadType.NET, new Runnable() {

            @Override
            public void run() {
                String data = null;
                HttpRequest request = new HttpRequest();
                request.setTimeout(30 * 1000);
                HttpResponse response = request.execute(url);
                if (response != null && response.isSuccess()) {
                    data = response.getContent();
                }

                AppLogger.debug(TAG,"data:" + data);

                if(!StringUtils.isValid(data)){
                    isUpdating = false;
                    return;
                }

                // Observers are told only when the response parsed; a failed request or parse
                // leaves the previous info and cache unchanged.
                if (parseData(data, uid)) {
                    saveCache();
                    EventDispatcher.getInstance().notifyObservers(ObserverId.OBSERVER_VIP,
                            new EventDispatcher.ObserverCallback<VipObserver>() {
                                @Override
                                public void call() {
                                    ob.IVipMgrObserver_update(uid);
                                }
                            });

                }

                isUpdating = false;
            }
        });
    }

    private void saveCache(){
        if(curVipInfo == null){
            return;
        }

        ConfigStore.setLong("",KEY_CUR_USER_ID, curUid,false);
        ConfigStore.setLong("",KEY_VIP_EXPIRE_TIME, curVipInfo.getEndTime(),false);
        ConfigStore.setInt("",KEY_VIP_TYPE, curVipInfo.getType(),false);
    }

    /**
     * Accepts the response only when "result" is "ok" and "packs" is an object. It then reuses any
     * existing VipRealInfo and judges the state against the server's "timestamp" rather than the
     * device clock. Malformed JSON is caught and reported as false.
     */
    private boolean parseData(String data, long uid){
        try{
            JSONObject json = new JSONObject(data);
            String result = json.optString("result");
            if(!"ok".equals(result)){
                return false;
            }
            JSONObject packJson = json.optJSONObject("packs");
            if(packJson == null){
               return false;
            }
            this.curUid = uid;
            if(curVipInfo == null){
                curVipInfo = new VipRealInfo();
            }
            int type = packJson.optInt("type");
            curVipInfo.setType(type);
            long end = packJson.optLong("end");
            curVipInfo.setEndTime(end);
            long serviceTime = json.optLong("timestamp");
            curVipInfo.setServiceTime(serviceTime);
            if(end - serviceTime > 0){
                curVipInfo.setState(1);
            }else{
                if(end == 0){
                    curVipInfo.setState(0);
                }else{
                    curVipInfo.setState(2);
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Produces the base url followed by "?op=getvip&uid=<uid>&sid=<sid>"; it is also called with a
     * masked sid for the debug log.
     */
    private String getVipInfoUrl(long uid, String sid){
        String baseUrl = AppConfig.UrlConfig.TS_VERIFICATION_URL.get();
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?op=getvip");
        builder.append("&uid=");
        builder.append(uid);
        builder.append("&sid=");
        builder.append(sid);
        return builder.toString();
    }

}
