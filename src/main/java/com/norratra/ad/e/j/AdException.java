package com.norratra.ad.e.j;

/**
 * A failed ad request: the SDK's error code and message.
 */
public class AdException extends Exception {

    private final int code;
    private final String msg;

    public AdException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
