/*
 * Exception carrying a numeric error code and its own message field, with codes 992001 to 992007
 * and named aliases for the first three.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class CyanException extends Exception implements Parcelable {
    private static final long serialVersionUID = 62926432712587638L;
    public static int ERROR_CODE_1 = 992001;
    public static int ERROR_CODE_2 = 992002;
    public static int ERROR_CODE_3 = 992003;
    public static int ERROR_CODE_4 = 992004;
    public static int ERROR_CODE_5 = 992005;
    public static int ERROR_CODE_6 = 992006;
    public static int ERROR_CODE_7 = 992007;
    /** Codes the comment manager raises itself. */
    public static int NOT_LOGGED_IN = ERROR_CODE_1;
    public static int INVALID_ACCESS_TOKEN = ERROR_CODE_2;
    public static int PARAMS_ERROR = ERROR_CODE_3;
    /**
     * Zero when built with the no-argument constructor.
     */
    public int errorCode = 0;
    public String message;

    public CyanException() {
    }

    /**
     * The message goes to the public field only, not to Exception's constructor, so getMessage()
     * returns null.
     */
    public CyanException(String message2, int errorcode) {
        this.errorCode = errorcode;
        this.message = message2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
