package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Socket work of the MV cache proxy for one player connection: sends requests to the server
 * (directly, or through the operator's free-traffic HTTP proxy when one is set) and sends server
 * data and cached bytes to the player.
 */
public class HttpGetProxyUtils {
    private static final Charset ASCII = Charset.forName("ISO-8859-1");
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final Pattern REQUEST_LINE = Pattern.compile("^(\\w+) (/[^ ]*) (HTTP/[\\d.]+)");
    private static final Pattern HOST = Pattern.compile("(?im)^Host:\\s*([^\\r\\n]+)");

    private static volatile boolean proxyEnabled;
    private static volatile String proxyHost;
    private static volatile int proxyPort = -1;
    private static volatile Map<String, String> proxyHeaders = Collections.emptyMap();

    private final Socket sckPlayer;
    private final SocketAddress serverAddress;

    public HttpGetProxyUtils(Socket sckPlayer, SocketAddress serverAddress) {
        this.sckPlayer = sckPlayer;
        this.serverAddress = serverAddress;
    }

    /**
     * Sends the MV requests through an HTTP proxy at host:port with the extra headers, or
     * directly again when enable is false.
     */
    public static void setHttpProxy(boolean enable, String host, int port, Map<String, String> headers) {
        proxyEnabled = enable && !TextUtils.isEmpty(host) && port > 0;
        proxyHost = proxyEnabled ? host : null;
        proxyPort = proxyEnabled ? port : -1;
        proxyHeaders = proxyEnabled && headers != null
                ? new HashMap<String, String>(headers) : Collections.<String, String>emptyMap();
    }

    /** Opens a connection to the server and sends the request; null without a server address. */
    public Socket sentToServer(String request) throws IOException {
        if (serverAddress == null || request == null) {
            return null;
        }
        Socket socket = new Socket();
        SocketAddress target = serverAddress;
        String text = request;
        if (proxyEnabled) {
            target = new InetSocketAddress(proxyHost, proxyPort);
            text = toProxyRequest(request);
        }
        socket.connect(target, CONNECT_TIMEOUT);
        OutputStream out = socket.getOutputStream();
        out.write(text.getBytes(ASCII));
        out.flush();
        return socket;
    }

    public void sendToMP(byte[] data) throws IOException {
        if (data != null) {
            sendToMP(data, data.length);
        }
    }

    public void sendToMP(byte[] data, int length) throws IOException {
        if (data == null || length <= 0) {
            return;
        }
        OutputStream out = sckPlayer.getOutputStream();
        out.write(data, 0, length);
        out.flush();
    }

    /**
     * Sends the cached bytes of file from position on to the player; gives the number of bytes
     * sent, 0 when the file holds nothing past position.
     */
    public int sendPrebufferToMP(File file, long position) throws IOException {
        if (file == null || !file.exists() || file.length() <= position) {
            return 0;
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        int sent = 0;
        try {
            in.seek(position);
            byte[] buffer = new byte[1024 * 8];
            int read;
            while ((read = in.read(buffer)) != -1) {
                sendToMP(buffer, read);
                sent += read;
            }
        } finally {
            in.close();
        }
        return sent;
    }

    /**
     * Reads the server's response header from socket (which the player already got from an
     * earlier response) and gives it with the content bytes that came after it.
     */
    public Config.ProxyResponse removeResponseHeader(Socket socket, HttpParser parser) throws IOException {
        Config.ProxyResponse response = null;
        if (socket != null) {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024 * 8];
            int read;
            while (response == null && (read = in.read(buffer)) != -1) {
                response = parser.getProxyResponse(buffer, read);
            }
        }
        return response != null ? response : new Config.ProxyResponse();
    }

    /** The request with an absolute url in its request line and the proxy's extra headers. */
    private static String toProxyRequest(String request) {
        String text = request;
        Matcher host = HOST.matcher(text);
        Matcher line = REQUEST_LINE.matcher(text);
        if (host.find() && line.find()) {
            String url = "http://" + host.group(1).trim() + line.group(2);
            text = line.group(1) + " " + url + " " + line.group(3) + text.substring(line.end());
        }
        int end = text.indexOf("\r\n\r\n");
        if (end >= 0 && !proxyHeaders.isEmpty()) {
            StringBuilder extra = new StringBuilder();
            for (Map.Entry<String, String> entry : proxyHeaders.entrySet()) {
                extra.append("\r\n").append(entry.getKey()).append(": ").append(entry.getValue());
            }
            text = text.substring(0, end) + extra + text.substring(end);
        }
        return text;
    }
}
