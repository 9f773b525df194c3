package cn.zenrevik.mod.mvcache.proxy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and rewrites the HTTP traffic of the MV cache proxy: requests of the player (addressed
 * to the local proxy) are pointed at the real server, and the server's response headers are
 * split from the content and give the MV's length.
 */
public class HttpParser {
    private static final Charset ASCII = Charset.forName("ISO-8859-1");
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};
    private static final Pattern HOST = Pattern.compile("(?im)^Host:[^\\r\\n]*");
    private static final Pattern RANGE = Pattern.compile("(?im)^Range:\\s*bytes=(\\d*)-(\\d*)[^\\r\\n]*");
    private static final Pattern CONTENT_RANGE = Pattern.compile("(?im)^Content-Range:\\s*bytes\\s+(\\d+)-(\\d+)/(\\d+)");
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^Content-Length:\\s*(\\d+)");

    private final String remoteHost;
    private final int remotePort;
    private final String localHost;
    private final int localPort;

    private final ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();
    private final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    public HttpParser(String remoteHost, int remotePort, String localHost, int localPort) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.localHost = localHost;
        this.localPort = localPort;
    }

    /**
     * Collects the bytes the player sent; gives the whole request once its header is complete,
     * null while it is not, or when it is no GET or HEAD request.
     */
    public byte[] getRequestBody(byte[] buffer, int length) {
        requestBuffer.write(buffer, 0, length);
        byte[] all = requestBuffer.toByteArray();
        if (indexOf(all, HEADER_END) < 0) {
            return null;
        }
        requestBuffer.reset();
        String head = new String(all, 0, Math.min(all.length, 5), ASCII).toUpperCase(Locale.US);
        if (!head.startsWith("GET ") && !head.startsWith("HEAD ")) {
            return null;
        }
        return all;
    }

    /** The player's request with the Host pointed at the server, and its range. */
    public Config.ProxyRequest getProxyRequest(byte[] body) {
        Config.ProxyRequest request = new Config.ProxyRequest();
        String text = new String(body, ASCII);
        String host = remotePort != -1 ? remoteHost + ":" + remotePort : remoteHost;
        Matcher hostMatcher = HOST.matcher(text);
        if (hostMatcher.find()) {
            text = text.substring(0, hostMatcher.start()) + "Host: " + host + text.substring(hostMatcher.end());
        }
        text = text.replace(localHost + ":" + localPort, host);
        request._body = text;
        request.isHeadRequest = text.toUpperCase(Locale.US).startsWith("HEAD ");
        Matcher range = RANGE.matcher(text);
        if (range.find()) {
            request._rangePosition = parseLong(range.group(1));
            String end = range.group(2);
            request._rangeDuration = end.isEmpty() ? 0 : parseLong(end) + 1;
        }
        return request;
    }

    /** The request asking for the content from newPos on. */
    public String modifyRequestRange(String body, int newPos) {
        String range = "Range: bytes=" + newPos + "-";
        Matcher m = RANGE.matcher(body);
        if (m.find()) {
            return body.substring(0, m.start()) + range + body.substring(m.end());
        }
        int end = body.indexOf("\r\n\r\n");
        if (end < 0) {
            return body;
        }
        return body.substring(0, end) + "\r\n" + range + body.substring(end);
    }

    /**
     * Collects the bytes the server sent; gives the response once its header is complete, null
     * while it is not.
     */
    public Config.ProxyResponse getProxyResponse(byte[] buffer, int length) {
        responseBuffer.write(buffer, 0, length);
        byte[] all = responseBuffer.toByteArray();
        int end = indexOf(all, HEADER_END);
        if (end < 0) {
            return null;
        }
        responseBuffer.reset();
        int headerLength = end + HEADER_END.length;
        Config.ProxyResponse response = new Config.ProxyResponse();
        response._body = new byte[headerLength];
        System.arraycopy(all, 0, response._body, 0, headerLength);
        if (all.length > headerLength) {
            response._other = new byte[all.length - headerLength];
            System.arraycopy(all, headerLength, response._other, 0, response._other.length);
        }
        String header = new String(response._body, ASCII);
        long start = 0;
        Matcher contentRange = CONTENT_RANGE.matcher(header);
        if (contentRange.find()) {
            start = parseLong(contentRange.group(1));
            response._duration = parseLong(contentRange.group(3));
        } else {
            Matcher contentLength = CONTENT_LENGTH.matcher(header);
            if (contentLength.find()) {
                response._duration = parseLong(contentLength.group(1));
            }
        }
        response._currentPosition = start + (response._other != null ? response._other.length : 0);
        return response;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
