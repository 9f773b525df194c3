package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * Where and how a room's live stream is pulled: stream URL and the signed options sent with it.
 */
public class LiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String method;
    private String op;
    private String tm;
    private String md5;
    private String status;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Who hosts the live: empty for an anchor's own room, "1" for a room run by the operators. */
    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }
}
