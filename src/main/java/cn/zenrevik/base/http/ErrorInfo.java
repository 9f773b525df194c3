package cn.zenrevik.base.http;

/**
 * The outcome of a plain request: the HTTP status (or an error code below 0) and the body.
 */
public class ErrorInfo {
    public static final int CODE_OK = 200;

    public int code;
    public String message;
    public byte[] data;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    /** The server answered 200 (any 2xx) with a body. */
    public boolean isOk() {
        return code >= 200 && code < 300 && data != null;
    }
}
