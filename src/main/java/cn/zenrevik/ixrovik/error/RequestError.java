package cn.zenrevik.ixrovik.error;

import cn.zenrevik.base.http.HttpResult;

/**
 * Why a request of the audiobook request manager failed: the result code, the HTTP status and a
 * message, taken from the failed {@link HttpResult}.
 */
public class RequestError {
    /** The result code of the request (negative when no answer came). */
    public final int code;
    /** The HTTP status, 0 when none came. */
    public final int httpCode;
    /** What went wrong, never null. */
    public final String message;

    public RequestError(int code, int httpCode, String message) {
        this.code = code;
        this.httpCode = httpCode;
        this.message = message == null ? "" : message;
    }

    public RequestError(HttpResult result) {
        this(result == null ? HttpResult.CODE_NETWORK_ERROR : result.code,
                result == null ? 0 : result.httpCode,
                result == null ? "no result" : result.errorDescription);
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", httpCode=" + httpCode + ", message=" + message + "}";
    }
}
