package cn.zenrevik.show.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

import cn.zenrevik.show.netrunner.NetRequestBaseResult;

/**
 * Where and how a room's live stream is pulled: stream URL and the signed options sent with it. It
 * is also the answer of the live-signal request.
 */
public class LiveInfo extends NetRequestBaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String method;
    private String op;
    private String tm;
    private String md5;
    private String hostType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** Who hosts the live: empty for an anchor's own room, "1" for a room run by the operators. */
    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    @Override
    protected void doParse(Object result) {
        JSONObject json = (JSONObject) result;
        JSONObject live = json.optJSONObject("live") != null ? json.optJSONObject("live") : json;
        url = getStringFromJson(live, "url");
        op = getStringFromJson(live, "op");
        tm = getStringFromJson(live, "tm");
        md5 = getStringFromJson(live, "md5");
        method = getStringFromJson(live, "livemethod");
    }
}
