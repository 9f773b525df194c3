package cn.zenrevik.ixrovik.upload;

/**
 * The server's answer to a chapter upload: its code, the id of the stored chapter and a message.
 */
public class ResultJson {
    private String code;
    private String cid;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
