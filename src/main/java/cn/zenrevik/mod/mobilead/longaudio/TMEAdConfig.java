/*
 * Holds one ad slot's server config: return code, validity period, slot id, skip offset, whether
 * to request an ad, and what to do with an ad fetched while the screen is dark. fromJson builds an
 * instance, choosing a subclass for one distribution channel, and fills it from top-level keys and
 * a "pos" object. isOutOfTime checks the period against a request time that callers set.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import cn.zenrevik.base.utils.AppInfo2;

import org.json.JSONObject;

//TME广告配置
public class TMEAdConfig {

    /**
     * Allowed values for adActionUnderScreenDark.
     */
    public static final int ACTION_NONE = 0;//不做处理
    public static final int ACTION_SHOW = 1;//显示广告
    public static final int ACTION_SKIP = 2;//跳过广告
    public static final int ACTION_PAUSE = 3;//暂停播放广告

    private int    retCode;                  //返回码
    /**
     * Seconds; isOutOfTime multiplies it by 1000.
     */
    private int    period;                   //有效期
    private long   requestTime;              //请求时间
    private int    adPosId;                  //广告位ID
    private int    skipOffset;               //跳过设置
    private boolean requestAd;               //是否请求广告
    // 0 none
    // 1 show
    // 2 skip
    // 3 pause
    private int    adActionUnderScreenDark = ACTION_SKIP;//暗屏下请求到广告后的处理方式

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(int adPosId) {
        this.adPosId = adPosId;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isOutOfTime() {
        // False unless both period and requestTime are positive. Example: requestTime 1,000,000 ms
        // and period 60 expire once the clock reaches 1,060,000 ms.
        return (period > 0 && requestTime > 0) ? (System.currentTimeMillis() >= requestTime + period * 1000) : false;
    }

    public boolean isRequestAd() {
        return requestAd;
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    /**
     * Returns null when the string is not valid JSON. Without "pos", the slot fields keep their
     * defaults, and requestTime is never set here.
     */
    public static TMEAdConfig fromJson(String json) {
        TMEAdConfig cfg = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (AppInfo2.isHuaweiChannel()) {
                cfg = new HuaweiTMEAdConfig();
            } else {
                cfg = new TMEAdConfig();
            }
            cfg.setRetCode(jsonObject.optInt("retCode"));
            cfg.setPeriod(jsonObject.optInt("period"));
            JSONObject pos = jsonObject.optJSONObject("pos");
            if (pos != null) {
                cfg.setAdPosId(pos.optInt("id"));
                cfg.setSkipOffset(pos.optInt("skipOffset"));
                cfg.setRequestAd(pos.optBoolean("requestAd"));
                cfg.setAdActionUnderScreenDark(pos.optInt("adActionUnderScreenDark"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cfg;
    }

    public int getAdActionUnderScreenDark() {
        return adActionUnderScreenDark;
    }

    public void setAdActionUnderScreenDark(int adActionUnderScreenDark) {
        this.adActionUnderScreenDark = adActionUnderScreenDark;
    }


}
