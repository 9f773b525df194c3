/*
 * Holds one parsed long-audio ad configuration. It carries a refresh period in seconds, and a
 * position block with an ID, a skip offset and a request flag. It also keeps the local time of the
 * fetch. fromJson builds it from server JSON, and isOutOfTime compares the fetch time plus the
 * period with the clock.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import org.json.JSONObject;

/**
 * 长音频配置类
 */
public class LongAudioAdConfig {
    private int retCode;
    private int period;
    private int adPosId;
    private int skipOffset;
    private boolean requestAd;
    private long requestTime;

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

    public boolean isRequestAd() {
        return requestAd;
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isOutOfTime() {
        // A period of zero or less, or a request time never set, means the config never expires.
        if (period <= 0 || requestTime <= 0) {
            return false;
        }

        // Example: period 300 and requestTime T expire once the clock reaches T + 300000 ms.
        long out = period * 1000 + requestTime;
        return System.currentTimeMillis() >= out;
    }

    /**
     * Returns null only when the text is not a JSON object. Absent fields, including a missing pos
     * block, become 0 or false. requestTime is not read from JSON and stays 0 until the caller
     * sets it.
     */
    public static LongAudioAdConfig fromJson(String json) {
        LongAudioAdConfig config = null;
        try {
            JSONObject obj = new JSONObject(json);
            config = new LongAudioAdConfig();
            config.setRetCode(obj.optInt("retCode"));
            config.setPeriod(obj.optInt("period"));

            JSONObject posObj = obj.optJSONObject("pos");
            if (posObj != null) {
                config.setAdPosId(posObj.optInt("id"));
                config.setSkipOffset(posObj.optInt("skipOffset"));
                config.setRequestAd(posObj.optBoolean("requestAd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
