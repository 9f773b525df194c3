package cn.zenrevik.sing.bean.msg;

/**
 * Why the message centre could not load: an error code and its message.
 */
public class KSingMsgError {
    public int code;
    public String msg;

    public KSingMsgError() {
    }

    public KSingMsgError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "KSingMsgError{code=" + code + ", msg=" + msg + "}";
    }
}
