package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The app's HTTP client, on {@link HttpURLConnection}.
 *
 * <p>Synchronous calls ({@link #get(String)}, {@link #post(String, byte[])}, {@link #download(String)} …)
 * block and return the answer. Asynchronous calls ({@link #asyncGet(String, HttpNotifyListener)},
 * {@link #post(String, HttpNotifyListener, byte[])}, {@link #download(String, String, HttpNotifyListener)} …)
 * run on the network pool and report to their listener on the main thread, or on the calling
 * thread after {@link #setSynchronous(boolean) setSynchronous(true)}. One request object carries
 * one request at a time; {@link #cancel()} stops it, and a cancelled request reports nothing more.
 *
 * <p>Before a request goes out, a url containing {@link #testUrl} has that part replaced by
 * {@link #realUrl} (the manual server switch of the debug settings), and a host the host file
 * redirects is replaced ({@link UrlConfig#mapHost(String)}).
 */
public class HttpRequest {

    /** Timeout used when the caller sets none, in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 15000;

    private static final int BUFFER_SIZE = 8 * 1024;

    /** When false, every request goes direct, whatever proxy is set. */
    public static volatile boolean allowProxy = true;
    /** Manual server switch: the part of a url to replace ... */
    public static volatile String testUrl;
    /** ... and what replaces it. */
    public static volatile String realUrl;

    private static volatile Proxy sProxy = Proxy.NO_PROXY;
    private static volatile Map<String, String> sProxyHeaders;
    private static Handler sMainHandler;

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private int readTimeout = DEFAULT_TIMEOUT;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private Proxy proxy;
    private boolean compress;
    private boolean useCache;
    private boolean retry = true;
    private boolean synchronous;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpRequest() {
    }

    // ---------------------------------------------------------------- settings

    /** Sets the connect and read timeout in milliseconds; 0 or less keeps the current one. */
    public void setTimeout(long timeoutMs) {
        if (timeoutMs > 0) {
            readTimeout = (int) Math.min(Integer.MAX_VALUE, timeoutMs);
            connectTimeout = readTimeout;
        }
    }

    /** Sets only the connect timeout in milliseconds; 0 or less keeps the current one. */
    public void setConnectTimeout(long timeoutMs) {
        if (timeoutMs > 0) {
            connectTimeout = (int) Math.min(Integer.MAX_VALUE, timeoutMs);
        }
    }

    /** The proxy of this request only; null falls back to the one set for all requests. */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /** Sets a request header, replacing one of the same name. */
    public void setHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            headers.put(name, value);
        }
    }

    public void addHeader(String name, String value) {
        setHeader(name, value);
    }

    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                setHeader(e.getKey(), e.getValue());
            }
        }
    }

    /** Query parameters appended, url-encoded, to every url this request fetches. */
    public void addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    /** When true a posted body is sent gzip-compressed, with "Content-Encoding: gzip". */
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /** Lets the platform's HTTP cache answer this request. */
    public void setCacheEnabled(boolean enabled) {
        useCache = enabled;
    }

    public void setUseCache(boolean enabled) {
        setCacheEnabled(enabled);
    }

    public void setNeedCache(boolean enabled) {
        setCacheEnabled(enabled);
    }

    public void setCache(boolean enabled) {
        setCacheEnabled(enabled);
    }

    /** When true (the default) a request that could not connect is tried once more. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /** When true, the asynchronous calls run on the calling thread and report there. */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /** Stops the running request; it reports nothing more. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (RuntimeException ignore) {
            }
        }
    }

    public boolean isCancel() {
        return cancelled;
    }

    // ---------------------------------------------------------------- proxy for all requests

    /** Sets the proxy of all requests and the headers sent through it (null for none). */
    public static void setProxy(Proxy proxy, Map<String, String> proxyHeaders) {
        sProxy = proxy == null ? Proxy.NO_PROXY : proxy;
        sProxyHeaders = proxyHeaders == null || sProxy == Proxy.NO_PROXY
                ? null : Collections.unmodifiableMap(new HashMap<>(proxyHeaders));
    }

    /** The proxy of all requests; {@link Proxy#NO_PROXY} when none is set or proxies are off. */
    public static Proxy getProxy() {
        return allowProxy ? sProxy : Proxy.NO_PROXY;
    }

    /** The headers sent through the proxy of all requests, or null. */
    public static Map<String, String> getHeaders() {
        return allowProxy ? sProxyHeaders : null;
    }

    /** The default request settings, as connection openers take them: the timeout in ms. */
    public static Integer getDefaultConfig() {
        return DEFAULT_TIMEOUT;
    }

    // ---------------------------------------------------------------- synchronous

    /** GETs url and returns the answer; never null. */
    public HttpResult get(String url) {
        return execute(url);
    }

    /** GETs url and returns the answer; never null. */
    public HttpResponse execute(String url) {
        return perform("GET", url, null, null, null, null);
    }

    public HttpResult request(String url) {
        return execute(url);
    }

    public HttpResult fetch(String url) {
        return execute(url);
    }

    public HttpResult requestSync(String url) {
        return execute(url);
    }

    public HttpResult getSync(String url) {
        return execute(url);
    }

    /** POSTs body to url and returns the answer; never null. */
    public HttpResult post(String url, byte[] body) {
        return perform("POST", url, body, null, null, null);
    }

    public HttpResult postSync(String url, byte[] body) {
        return post(url, body);
    }

    /** GETs url and returns the body of a 2xx answer, or null. */
    public byte[] download(String url) {
        HttpResult result = execute(url);
        return result.isOk() ? result.data : null;
    }

    public byte[] getBytes(String url) {
        return download(url);
    }

    public byte[] downloadBytes(String url) {
        return download(url);
    }

    public byte[] executeBytes(String url) {
        return download(url);
    }

    /** GETs url and returns the body of a 2xx answer decoded with charset, or null. */
    public String getString(String url, String charset) {
        HttpResult result = execute(url);
        return result.isOk() ? result.dataToString(charset) : null;
    }

    public String requestString(String url, String charset) {
        return getString(url, charset);
    }

    /** GETs url into the file at path; true when a 2xx answer was saved whole. */
    public boolean download(String url, String path) {
        HttpResult result = perform("DOWNLOAD", url, null, null, path, null);
        return result.isOk();
    }

    // ---------------------------------------------------------------- asynchronous

    /** GETs url in the background and reports to listener. */
    public void asyncGet(String url, HttpNotifyListener listener) {
        async("GET", url, null, null, null, listener);
    }

    public void get(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void execute(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void request(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void requestAsync(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void asyncRequest(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void start(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    public void send(String url, HttpNotifyListener listener) {
        asyncGet(url, listener);
    }

    /** GETs url in the background; the answer is dropped. */
    public void send(String url) {
        asyncGet(url, null);
    }

    /** POSTs body to url in the background and reports to listener. */
    public void post(String url, HttpNotifyListener listener, byte[] body) {
        async("POST", url, body, null, null, listener);
    }

    public void asyncPost(String url, HttpNotifyListener listener, byte[] body) {
        post(url, listener, body);
    }

    public void postBytes(String url, HttpNotifyListener listener, byte[] body) {
        post(url, listener, body);
    }

    /** POSTs entity (with its content type) to url in the background and reports to listener. */
    public void postEntity(String url, HttpNotifyListener listener, PostEntity entity) {
        async("POST", url, null, entity, null, listener);
    }

    /** GETs url into the file at path in the background, reporting progress to listener. */
    public void download(String url, String path, HttpNotifyListener listener) {
        async("DOWNLOAD", url, null, null, path, listener);
    }

    // ---------------------------------------------------------------- one-line helpers

    /** GETs url and returns the body of a 2xx answer as UTF-8 text, or null. */
    public static String fetchString(String url) {
        return new HttpRequest().getString(url, "UTF-8");
    }

    public static String syncGet(String url) {
        return fetchString(url);
    }

    public static String downloadString(String url) {
        return fetchString(url);
    }

    /**
     * POSTs body to url and returns the text of a 2xx answer, or null.
     *
     * @param form true to send the body as "application/x-www-form-urlencoded"
     */
    public static String post(String url, byte[] body, boolean form) {
        HttpRequest request = new HttpRequest();
        if (form) {
            request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        }
        HttpResult result = request.post(url, body);
        return result.isOk() ? result.dataToString() : null;
    }

    public static String postForString(String url, byte[] body, boolean form) {
        return post(url, body, form);
    }

    /** POSTs body to url and returns the text of a 2xx answer, or null. */
    public static String postBytes(String url, byte[] body) {
        return post(url, body, false);
    }

    // ---------------------------------------------------------------- work

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private void async(final String method, final String url, final byte[] body,
                       final PostEntity entity, final String path, final HttpNotifyListener listener) {
        final Notifier notifier = new Notifier(listener);
        if (synchronous) {
            perform(method, url, body, entity, path, notifier);
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                perform(method, url, body, entity, path, notifier);
            }
        });
    }

    /**
     * Replaces the test host of the debug settings, then a host the host file redirects
     * ({@link UrlConfig#mapHost(String)}), and appends the query parameters.
     */
    private String prepareUrl(String url) {
        String test = testUrl;
        String real = realUrl;
        if (!TextUtils.isEmpty(test) && !TextUtils.isEmpty(real) && url.contains(test)) {
            url = url.replace(test, real);
        }
        url = UrlConfig.mapHost(url);
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        if (url.endsWith("?") || url.endsWith("&")) {
            sep = 0;
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sep != 0) {
                    sb.append(sep);
                }
                sep = '&';
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                if (e.getValue() != null) {
                    sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException ignore) {
            // UTF-8 is always there
        }
        return sb.toString();
    }

    private HttpResponse perform(String method, String url, byte[] body, PostEntity entity,
                                 String path, Notifier notifier) {
        HttpResponse result = new HttpResponse();
        result.tip = method;
        result.url = url;
        if (TextUtils.isEmpty(url)) {
            result.setError(HttpResult.CODE_BAD_URL, "empty url");
            notifyFailed(notifier, result);
            return result;
        }
        url = prepareUrl(url);
        int tries = retry ? 2 : 1;
        for (int i = 0; i < tries && !cancelled; i++) {
            boolean connected = attempt(method, url, body, entity, path, notifier, result);
            if (connected || cancelled) {
                break;
            }
        }
        if (cancelled) {
            result.setError(HttpResult.CODE_CANCELLED, "cancelled");
            return result;
        }
        if (result.isOk()) {
            if (notifier != null) {
                notifier.finish(this, result);
            }
        } else {
            notifyFailed(notifier, result);
        }
        return result;
    }

    private void notifyFailed(Notifier notifier, HttpResult result) {
        if (notifier != null && !cancelled) {
            notifier.failed(this, result);
        }
    }

    /**
     * One try. Returns false only when no answer came and no body was sent (so a retry may help); the outcome
     * is in result either way.
     */
    private boolean attempt(String method, String url, byte[] body, PostEntity entity,
                            String path, Notifier notifier, HttpResponse result) {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean answered = false;
        try {
            Proxy usedProxy = proxy != null && allowProxy ? proxy : getProxy();
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection(usedProxy);
            connection = conn;
            result.proxy = usedProxy == Proxy.NO_PROXY ? "" : String.valueOf(usedProxy.address());
            result.sip = u.getHost();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(useCache);
            conn.setInstanceFollowRedirects(true);
            Map<String, String> proxyHeaders = usedProxy == Proxy.NO_PROXY ? null : getHeaders();
            if (proxyHeaders != null) {
                for (Map.Entry<String, String> e : proxyHeaders.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            boolean hasBody = "POST".equals(method);
            conn.setRequestMethod(hasBody ? "POST" : "GET");
            if (hasBody) {
                writeBody(conn, body, entity);
                answered = true;
            }
            if (cancelled) {
                return true;
            }
            int status = conn.getResponseCode();
            answered = true;
            result.durationExtra = System.currentTimeMillis() - start;
            result.httpCode = status;
            result.code = status;
            result.statusCode = status;
            result.description = conn.getResponseMessage();
            result.setHeaders(conn.getHeaderFields());
            boolean ok = status >= 200 && status < 300;
            int total = conn.getContentLength();
            if (notifier != null && ok && !cancelled) {
                notifier.start(this, total, result);
            }
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            if (ok && path != null) {
                if (!readToFile(in, path, total, notifier)) {
                    if (!cancelled) {
                        result.setError(HttpResult.CODE_NETWORK_ERROR, "could not save to " + path);
                    }
                    return true;
                }
            } else {
                result.setBody(readAll(in, ok ? total : -1, ok ? notifier : null));
            }
            if (!ok) {
                result.setError(status, "HTTP " + status + " " + conn.getResponseMessage());
            }
            result.duration = System.currentTimeMillis() - start;
            return true;
        } catch (IOException | RuntimeException e) {
            result.duration = System.currentTimeMillis() - start;
            result.setError(HttpResult.CODE_NETWORK_ERROR, e.getClass().getSimpleName() + ": " + e.getMessage());
            return answered;
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void writeBody(HttpURLConnection conn, byte[] body, PostEntity entity) throws IOException {
        conn.setDoOutput(true);
        if (entity != null) {
            if (entity.getContentType() != null && !headers.containsKey("Content-Type")) {
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            if (compress) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = conn.getOutputStream();
            try {
                OutputStream target = compress ? new GZIPOutputStream(out) : out;
                entity.writeTo(target);
                target.flush();
                if (target != out) {
                    target.close();
                }
            } finally {
                out.close();
            }
            return;
        }
        byte[] payload = body == null ? new byte[0] : body;
        if (compress) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(payload);
            gz.close();
            payload = bos.toByteArray();
            conn.setRequestProperty("Content-Encoding", "gzip");
        }
        conn.setFixedLengthStreamingMode(payload.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(payload);
            out.flush();
        } finally {
            out.close();
        }
    }

    private byte[] readAll(InputStream in, int total, Notifier notifier) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(total > 0 ? total : BUFFER_SIZE);
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
                if (notifier != null) {
                    notifier.progress(this, bos.size(), total, buf, n);
                }
            }
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }

    /** Saves the stream to path through a temporary file; true when saved whole. */
    private boolean readToFile(InputStream in, String path, int total, Notifier notifier) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            in.close();
            return false;
        }
        File temp = new File(path + ".part");
        OutputStream out = new FileOutputStream(temp);
        int received = 0;
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                received += n;
                if (notifier != null) {
                    notifier.progress(this, received, total, buf, n);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (cancelled || (total >= 0 && received != total)) {
            temp.delete();
            return false;
        }
        return (!file.exists() || file.delete()) && temp.renameTo(file);
    }

    /** Hands the stages to a listener, on the main thread unless the request is synchronous. */
    private final class Notifier {
        private final HttpNotifyListener listener;

        Notifier(HttpNotifyListener listener) {
            this.listener = listener;
        }

        private void deliver(Runnable r) {
            if (listener == null) {
                return;
            }
            if (synchronous || Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mainHandler().post(r);
            }
        }

        void start(final HttpRequest request, final int total, final HttpResult result) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.IHttpNotifyStart(request, total, result);
                    }
                }
            });
        }

        void progress(final HttpRequest request, final int current, final int total,
                      byte[] buf, final int length) {
            if (listener == null) {
                return;
            }
            final byte[] block = Arrays.copyOf(buf, length);
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.IHttpNotifyProgress(request, current, total, block, length);
                    }
                }
            });
        }

        void finish(final HttpRequest request, final HttpResult result) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.IHttpNotifyFinish(request, result);
                    }
                }
            });
        }

        void failed(final HttpRequest request, final HttpResult result) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.IHttpNotifyFailed(request, result);
                    }
                }
            });
        }
    }
}
