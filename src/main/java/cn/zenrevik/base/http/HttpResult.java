package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * The outcome of one HTTP request: status, body and what the client noted on the way.
 */
public class HttpResult {

    /** Code of a request that could not be sent or whose answer could not be read. */
    public static final int CODE_NETWORK_ERROR = -1;
    /** Code of a request that was cancelled. */
    public static final int CODE_CANCELLED = -2;
    /** Code of a request whose url was empty or malformed. */
    public static final int CODE_BAD_URL = -3;

    /** HTTP status, or one of the negative codes above. */
    public int code;
    /** HTTP status as the server sent it; 0 when no answer came. */
    public int httpCode;
    /** The body as received. */
    public byte[] data;
    /** The undecoded body; the same array as data for a plain answer. */
    public byte[] rawData;
    /** True when rawData holds an answer the caller already unpacked. */
    public boolean decoded;
    /** The body; the same array as data. */
    public byte[] content;
    /** The url as the caller gave it. */
    public String url;
    /** The address of the server that answered. */
    public String sip;
    /** The kind of request ("GET", "POST", "DOWNLOAD"). */
    public String tip;
    /** The proxy used, or "" without one. */
    public String proxy = "";
    /** Milliseconds from start to the end of the answer. */
    public long duration;
    /** Milliseconds until the first byte of the answer. */
    public long durationExtra;
    /** Why the request failed; the same text under every name callers read it by. */
    public String errorDescription;
    public String errorDesc;
    public String errorDescribe;
    public String errorMessage;
    public String message;
    /** A short account of the request for logs. */
    public String debugInfo;

    private Map<String, List<String>> headers;

    public HttpResult() {
    }

    /** True when the server answered with a 2xx status. */
    public boolean isOk() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isOk();
    }

    /** The body as UTF-8 text, or null without a body. */
    public String dataToString() {
        return dataToString("UTF-8");
    }

    /** The body decoded with charset (UTF-8 when charset is empty or unknown), or null. */
    public String dataToString(String charset) {
        byte[] bytes = data != null ? data : rawData;
        if (bytes == null) {
            return null;
        }
        if (charset == null || charset.length() == 0) {
            charset = "UTF-8";
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
        }
    }

    public String getContent() {
        return dataToString();
    }

    public String getContent(String charset) {
        return dataToString(charset);
    }

    public String getData() {
        return dataToString();
    }

    public String getDataString() {
        return dataToString();
    }

    public String getDataAsString() {
        return dataToString();
    }

    public String getBody() {
        return dataToString();
    }

    public String getText() {
        return dataToString();
    }

    public String text() {
        return dataToString();
    }

    public String getString() {
        return dataToString();
    }

    public String getString(String charset) {
        return dataToString(charset);
    }

    public String getResponse() {
        return dataToString();
    }

    public String decode(String charset) {
        return dataToString(charset);
    }

    /** The response headers, or null when no answer came. */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /** Sets the body, keeping data, rawData and content in step. */
    void setBody(byte[] body) {
        data = body;
        rawData = body;
        content = body;
    }

    /** Records a failure under every name callers read it by. */
    void setError(int errorCode, String description) {
        code = errorCode;
        errorDescription = description;
        errorDesc = description;
        errorDescribe = description;
        errorMessage = description;
        message = description;
        debugInfo = tip + " " + url + " code=" + errorCode + " " + description;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", url=" + url
                + (errorDescription != null ? ", error=" + errorDescription : "")
                + ", size=" + (data == null ? 0 : data.length) + "}";
    }
}
