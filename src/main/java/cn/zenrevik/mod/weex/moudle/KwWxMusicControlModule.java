/*
 * Bridges Weex JavaScript to the app's player: pause and resume, next and previous, seek, list
 * playback, mini-player setup, the recent list and today's total listening time. The
 * "onPlayerStatusChange" and "onPlayingItemChanged" events each keep one JS listener. The on...
 * methods register that listener, and the status method also answers at once with the current
 * state. The fire... methods push an update only while a listener is registered. Most commands
 * answer their callback once, right after issuing the player call.
 */
package cn.zenrevik.mod.weex.moudle;

import android.text.TextUtils;

import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.service.PlayProxy;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import app.core.mod.manager.UserManager;
import app.image.WxIxrovikBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwWxMusicControlModule extends KwBaseModule {

    /**
     * Compared case-insensitively with the "pause" field, so "TRUE" also means pause. Any other
     * non-empty value means resume.
     */
    public static final String TRUE = "true";

    /**
     * Sends the status code and music string with an empty message to the registered
     * "onPlayerStatusChange" listener.
     */
    private void callJsStatusBack(int code, String music) {
        this.callJsBack("onPlayerStatusChange",
                WxDataUtil.buildNormalBackJsJson(code, "", music));
    }

    @JSMethod
    public void controlPlayerStatus(String json, JSCallback callBack) {
        // If the JSON is bad or has no "pause" field, pause stays empty and the method returns
        // without answering callBack.
        JSONObject jsonObject;
        String pause = "";
        try {
            jsonObject = new JSONObject(json);
            pause = jsonObject.optString("pause");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(pause)) {
            return;
        }

        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        // The player is changed only when needed: pause only from PLAYING, and resume only from
        // PAUSE or STOP. For example, "false" while BUFFERING changes nothing but still reports
        // success.
        if (TRUE.equalsIgnoreCase(pause) && status == PlayProxy.Status.PLAYING) {
            UserManager.getPlayControl().pause("ZT");
        } else if (!TRUE.equalsIgnoreCase(pause)
                && (status == PlayProxy.Status.PAUSE || status == PlayProxy.Status.STOP)) {
            UserManager.getPlayControl().continuePlay();
        }

        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    /**
     * 主动触发播放控件状态变化
     */
    @JSMethod
    public void firePlayerStatusChange(String musicId, int statusCode) {
        if (mWXSDKInstance.checkModuleEventRegistered("onPlayerStatusChange", this)) {
            this.callJsStatusBack(statusCode, musicId);
        }
    }

    /**
     * 触发正在播放专辑切换回调
     */

    @JSMethod
    public void firePlayingItemChanged(String musicId) {
        if (mWXSDKInstance.checkModuleEventRegistered("onPlayingItemChanged", this)) {
            this.callJsBack("onPlayingItemChanged",
                    WxDataUtil.buildNormalBackJsJson(0, "", musicId));
        }
    }

    /**
     * 获取最近播放列表
     */
    @JSMethod
    public void getRecentlyPlay(String json, JSCallback callBack) {
        // Any exception, including one from a null callBack, is swallowed, so JS gets no reply.
        try {
            callBack.invoke(
                    WxDataUtil.buildNormalBackJsJson(0, "", WxIxrovikBridge.getRecentAlbumList(json)));
        } catch (Exception e) {
        }
    }

    /**
     * 获得累积播放的时长
     */
    @JSMethod
    public void getTotalPlayTime(JSCallback callBack) {
        int playTime = 0;

        if (null == callBack) {
            return;
        }

        // The total is looked up by today's formatted date and the current user id. It is then
        // divided by 1000 with integer division, so 95500 is sent as 95.
        int userId = UserManager.getUserInfoMgr().getCurrentUserId();
        playTime = StringUtils.getTotalPlayTime(new DateFormatter()
                .format(), userId);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", playTime / 1000);
        callBack.invoke(WxDataUtil.buildNormalMapBackJsJson(0, "", map));
    }

    /**
     * code = 1缓冲中，2播放，3暂停，4停止，-1未播放
     */
    @JSMethod
    public void onPlayerStatusChange(String callBackId) {
        // This replaces any earlier listener and then reports the current status right away. An
        // unlisted status keeps code -1.
        this.removeAllEventListeners("onPlayerStatusChange");
        this.addEventListener("onPlayerStatusChange", callBackId, null);
        int code = -1;
        String bookInfo;
        switch (UserManager.getPlayControl().getStatus()) {
            case PLAYING:
                code = 2;
                // Only PLAYING passes false to getPlayingBookInfo; every other state passes true.
                bookInfo = WxIxrovikBridge.getPlayingBookInfo(false);
                break;
            case PAUSE:
                code = 3;
                bookInfo = WxIxrovikBridge.getPlayingBookInfo(true);
                break;
            case BUFFERING:
                code = 1;
                bookInfo = WxIxrovikBridge.getPlayingBookInfo(true);
                break;
            case STOP:
                code = 4;
                bookInfo = WxIxrovikBridge.getPlayingBookInfo(true);
                break;
            default:
                bookInfo = WxIxrovikBridge.getPlayingBookInfo(true);
                break;
        }
        this.callJsStatusBack(code, bookInfo);
    }

    /**
     * 正在播放的专辑改变
     */

    @JSMethod
    public void onPlayingItemChanged(String callBackId) {
        // This only registers the listener; nothing is sent until firePlayingItemChanged runs.
        this.removeAllEventListeners("onPlayingItemChanged");
        this.addEventListener("onPlayingItemChanged", callBackId, null);
    }

    /**
     * 播放听单列表
     */
    @JSMethod
    public void playBookList(String json, JSCallback callBack) {
        // Invalid JSON is caught and passed to exception4Debug, and callBack is not invoked by
        // this method.
        try {
            WxIxrovikBridge.playAlbumInList(
                    new JSONObject(json), callBack);
        } catch (Exception e) {
            this.exception4Debug(e);
        }
    }

    /**
     * 下一首
     */
    @JSMethod
    public void playNext(JSCallback callBack) {
        UserManager.getPlayControl().publicPlayNext();
        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    @JSMethod
    public void playPrev(JSCallback callBack) {
        UserManager.getPlayControl().publicPlayPre();
        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    /**
     * 跳转到指定位置播放
     */
    @JSMethod
    public void seek(int msec, JSCallback callBack) {

        // Success is reported right after the seek call is issued, so the callback runs without
        // waiting for playback to reach msec.
        UserManager.getPlayControl().seek(msec);
        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    /**
     * 设置播放控件数据
     */
    @JSMethod
    public void setPlayerBar(String json, JSCallback callBack) {
        // The JSON object and callback go to the bridge as they are. A parse error is only logged
        // through exception4Debug.
        try {
            WxIxrovikBridge.setMiniPlayerVisible(
                    new JSONObject(json),
                    callBack);
        } catch (Exception e) {
            this.exception4Debug(e);
        }
    }
}
