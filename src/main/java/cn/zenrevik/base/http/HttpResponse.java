package cn.zenrevik.base.http;

/**
 * The answer of a synchronous request as {@link HttpClient} and {@link HttpRequest#execute(String)}
 * hand it back: an {@link HttpResult} that also names the status and its description.
 */
public class HttpResponse extends HttpResult {

    /** The HTTP status; the same as code. */
    public int statusCode;
    /** What went wrong, or the server's reason phrase. */
    public String description;

    public HttpResponse() {
    }

    @Override
    void setError(int errorCode, String desc) {
        super.setError(errorCode, desc);
        statusCode = errorCode;
        description = desc;
    }
}
