/*
 * Stands in for the program's servers, which cannot be had: every *.example host the code names
 * (the music servers mobi/nmobi/mlyric/search/mobilebasedata/artistfeeds..., the audiobook API at
 * tingshu.music.example and *.audiobook.example, the account server login.music.example, the
 * comment servers, the VIP and pay servers, upgrade, red dots, cloud history, the device-id server ...). A small HTTP
 * server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, answering what the program's
 * jobs ask in the formats the program's own parsers read, computed from the request over the data
 * files in its data folder (artists, albums, songs, audiobooks with chapters, categories, song
 * lists, users, comments). Accounts, sessions, favourites, subscriptions, listening history and
 * posted comments are kept in memory for as long as it runs. Audio is a short WAV tone computed
 * from the track's id and duration; pictures are small PNGs computed from their id.
 * VIP, purchase and pay answers say "not paid": nothing this server says passes a check.
 *
 * Start it with start(dataDir, 0), then pointHosts() writes the program's own host file (hosts.xml
 * in AppPathProvider.DATA, the format the debug settings write): every UrlConfig key and every
 * *.example host name the code uses is sent to http://127.0.0.1:port/h/<host>/..., so the server
 * still knows which host a request was meant for. It runs in the program's own process (under
 * Robolectric), and uses the program's own codec classes for the encoded requests and answers.
 *
 * The JDK server refuses (400) a request line that java.net.URI does not take, such as the
 * bought-songs query's raw "ptype=vip|song"; so clients reach it through a relay on the public port
 * that percent-escapes those characters in each request line and passes everything else unchanged.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The server: {@link #start(File, int)}, {@link #stop()}, {@link #port()}, and
 * {@link #pointHosts()} to send the program's hosts to it.
 */
public final class LocalServer {

    /** Path prefix of a redirected request: /h/&lt;host the url named&gt;/&lt;its path&gt;. */
    static final String HOST_PREFIX = "/h/";
    /** Loopback address the server binds and the host file names. */
    static final String LOOPBACK = "127.0.0.1";

    private static HttpServer server;
    /** The public port's listener, which relays each connection to the JDK server. */
    private static ServerSocket front;
    private static ExecutorService pool;
    /** The relayed client connections still open; stop() closes them. */
    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static Store store;
    /** The port of the last start, taken again by a start on port 0. */
    private static int lastPort;

    private LocalServer() {
    }

    /**
     * Starts the server over the data files of dataDir, on port (0: any free port), and returns
     * the port it listens on. Starting a running server only returns its port.
     */
    public static synchronized int start(File dataDir, int port) throws IOException {
        if (server != null) {
            return port();
        }
        Store data = new Store(dataDir);
        InetAddress loopback = InetAddress.getByName(LOOPBACK);
        ServerSocket relay = null;
        if (port == 0 && lastPort > 0) {
            // the same port again: urls the program copied into static fields under an earlier
            // start still reach the server
            try {
                relay = new ServerSocket(lastPort, 50, loopback);
            } catch (IOException e) {
                relay = null;
            }
        }
        if (relay == null) {
            relay = new ServerSocket(port, 50, loopback);
        }
        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(workers);
        http.start();
        final ServerSocket listener = relay;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                accept(listener, http.getAddress().getPort(), workers);
            }
        });
        store = data;
        pool = workers;
        server = http;
        front = relay;
        lastPort = port();
        return lastPort;
    }

    /** Stops the server; what clients wrote is forgotten. */
    public static synchronized void stop() {
        if (server != null) {
            try {
                front.close();
            } catch (IOException e) {
                // closed already
            }
            server.stop(0);
            pool.shutdownNow();
            // a kept-alive connection ends with the server, as it does when a server's process stops
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }
        server = null;
        front = null;
        pool = null;
        store = null;
    }

    /** The port the server listens on, or -1 when it is not running. */
    public static synchronized int port() {
        return front == null ? -1 : front.getLocalPort();
    }

    /**
     * The SMS code the server last sent to mobile (what that phone would show), or null; the
     * account server's sign-in, register, reset and bind by SMS need it.
     */
    public static synchronized String smsCode(String mobile) {
        return store == null ? null : store.smsCode(mobile);
    }

    /** The texts of the feedback clients sent since the start, in order (empty when not running). */
    public static synchronized List<String> feedback() {
        return store == null ? new ArrayList<String>() : store.feedbackTexts();
    }

    /** The client logs clients uploaded since the start, as text, in order (empty when not running). */
    public static synchronized List<String> clientLogs() {
        return store == null ? new ArrayList<String>() : new ArrayList<>(store.clientLogs);
    }

    /** "http://127.0.0.1:port". */
    public static String baseUrl() {
        return "http://" + LOOPBACK + ":" + port();
    }

    /**
     * Points the program's own host settings at the running server: writes the host file
     * (hosts.xml in AppPathProvider.DATA) with every UrlConfig key (read by UrlConfig.UrlKeys,
     * TingshuHost, UrlManager ...) and every *.example host name the code uses (read by
     * HttpRequest and RequestManager.applyHostSettings for the urls written out in full), then
     * makes UrlConfig read it again. Classes that copied a host into a static field before this
     * call keep it; their requests still reach the server through the host-name entries.
     */
    public static synchronized void pointHosts() throws IOException {
        if (server == null) {
            throw new IllegalStateException("the local server is not running");
        }
        String base = baseUrl();
        Map<String, String> entries = new LinkedHashMap<>();
        for (UrlConfig.UrlKeys key : UrlConfig.UrlKeys.values()) {
            String def = key.getDefaultUrl();
            int schemeEnd = def.indexOf("://");
            if (schemeEnd < 0) {
                // a bare host or port (the push long connection)
                entries.put(key.getKey(), def.matches("\\d+") ? String.valueOf(port()) : LOOPBACK);
                continue;
            }
            int hostStart = schemeEnd + 3;
            int pathStart = hostStart;
            while (pathStart < def.length() && "/?#".indexOf(def.charAt(pathStart)) < 0) {
                pathStart++;
            }
            String host = def.substring(hostStart, pathStart);
            String rest = def.substring(pathStart);
            entries.put(key.getKey(), base + HOST_PREFIX + host + (rest.isEmpty() ? "/" : rest));
            entries.put(host, base + HOST_PREFIX + host);
        }
        for (String host : store.hosts) {
            entries.put(host, base + HOST_PREFIX + host);
        }
        File dir = new File(AppPathProvider.getPath(AppPathProvider.DATA));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = new File(dir, UrlConfig.ConfigManager.HOSTS_FILE);
        Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<safeurl>\n");
            for (Map.Entry<String, String> e : entries.entrySet()) {
                w.write("    <host key=\"" + xml(e.getKey()) + "\" value=\"" + xml(e.getValue()) + "\"/>\n");
            }
            w.write("</safeurl>\n");
        } finally {
            w.close();
        }
        UrlConfig.ConfigManager.getInstance().reload();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ relay

    /** Takes the connections of the public port until it closes, each relayed on a worker thread. */
    private static void accept(ServerSocket listener, final int inner, final ExecutorService workers) {
        while (!listener.isClosed()) {
            try {
                final Socket client = listener.accept();
                clients.add(client);
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        relay(client, inner, workers);
                    }
                });
            } catch (Exception e) {
                // closed by stop(), or the pool shut down: the loop ends
            }
        }
    }

    /**
     * Passes one client connection on to the JDK server at port inner and its answers back. Each
     * request's line goes with the characters java.net.URI refuses percent-escaped; its headers and
     * body (by Content-Length or chunked) go unchanged, so the connection can carry the next request.
     */
    private static void relay(final Socket client, int inner, ExecutorService workers) {
        try (Socket c = client; final Socket up = new Socket(LOOPBACK, inner)) {
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        copy(up.getInputStream(), client.getOutputStream(), -1);
                    } catch (IOException e) {
                        // either side closed
                    }
                    try {
                        client.close();
                    } catch (IOException e) {
                        // closed already
                    }
                }
            });
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = up.getOutputStream();
            String line;
            while ((line = line(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                out.write(escapeTarget(line).getBytes(StandardCharsets.ISO_8859_1));
                long length = 0;
                boolean chunked = false;
                while ((line = line(in)) != null && !line.isEmpty()) {
                    String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    if ("Content-Length".equalsIgnoreCase(name)) {
                        length = Long.parseLong(value);
                    } else if ("Transfer-Encoding".equalsIgnoreCase(name)) {
                        chunked = value.toLowerCase().contains("chunked");
                    }
                    out.write(line.getBytes(StandardCharsets.ISO_8859_1));
                }
                out.write(new byte[]{'\r', '\n'});
                out.flush();
                if (chunked) {
                    // each chunk: its size line, the data and CRLF; after the last (size 0) the trailers
                    long size;
                    do {
                        line = line(in);
                        out.write(line.getBytes(StandardCharsets.ISO_8859_1));
                        size = Long.parseLong(line.trim().split(";")[0], 16);
                        copy(in, out, size > 0 ? size + 2 : 0);
                    } while (size > 0);
                    while ((line = line(in)) != null && !line.isEmpty()) {
                        out.write(line.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    out.write(new byte[]{'\r', '\n'});
                } else {
                    copy(in, out, length);
                }
                out.flush();
            }
        } catch (Exception e) {
            // either side closed, or a request the relay cannot frame: the connection ends
        } finally {
            clients.remove(client);
        }
    }

    /** The request line with each byte java.net.URI refuses in its target percent-escaped. */
    static String escapeTarget(String requestLine) {
        int start = requestLine.indexOf(' ') + 1;
        int end = requestLine.lastIndexOf(' ');
        if (start <= 0 || end < start) {
            return requestLine;
        }
        StringBuilder b = new StringBuilder(requestLine.substring(0, start));
        for (int i = start; i < end; i++) {
            char ch = requestLine.charAt(i);
            if (ch <= ' ' || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0) {
                b.append('%').append(String.format("%02X", (int) ch & 0xff));
            } else {
                b.append(ch);
            }
        }
        return b.append(requestLine.substring(end)).toString();
    }

    /** One line of in with its CRLF (bytes as ISO-8859-1 chars), "" for the blank line, null at the end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0) {
            b.write(ch);
            if (ch == '\n') {
                break;
            }
        }
        String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.isEmpty() ? null : s.trim().isEmpty() ? "" : s;
    }

    /** Copies n bytes of in to out (all of it when n is -1). */
    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n != 0) {
            int got = in.read(buf, 0, n < 0 ? buf.length : (int) Math.min(buf.length, n));
            if (got < 0) {
                break;
            }
            out.write(buf, 0, got);
            out.flush();
            n -= n < 0 ? 0 : got;
        }
    }

    // ------------------------------------------------------------------ requests

    private static void serve(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Store data = store;
            Req req = Req.read(exchange);
            res = data == null ? Res.error(503, "stopped") : route(req, data);
        } catch (Exception e) {
            res = Res.error(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", res.type);
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(res.status, head ? -1 : res.body.length == 0 ? -1 : res.body.length);
            if (!head && res.body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(res.body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    /** Finds the answer of a request: files the server makes, then each area's handlers. */
    static Res route(Req r, Store s) throws Exception {
        Res res = Media.handle(r, s);
        if (res == null) {
            res = AccountApi.handle(r, s);
        }
        if (res == null) {
            res = BookApi.handle(r, s);
        }
        if (res == null) {
            res = MusicApi.handle(r, s);
        }
        if (res == null) {
            res = CommentApi.handle(r, s);
        }
        if (res == null) {
            res = DeviceApi.handle(r, s);
        }
        if (res == null) {
            res = ShellApi.handle(r, s);
        }
        if (res == null) {
            res = PlayApi.handle(r, s);
        }
        if (res == null) {
            res = LibraryApi.handle(r, s);
        }
        if (res == null) {
            res = SearchApi.handle(r, s);
        }
        if (res == null) {
            res = ShowApi.handle(r, s);
        }
        if (res == null) {
            res = CommunityApi.handle(r, s);
        }
        if (res == null) {
            res = ConfigApi.handle(r, s);
        }
        return res != null ? res : Res.error(404, "no such endpoint: " + r.host + r.path);
    }
}
