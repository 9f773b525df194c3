/*
 * Part of the local stand-in for the program's servers (see LocalServer): one request as the
 * server reads it - the host the url named, its path, and its parameters from the query, the
 * encoded "q=" blob (decoded with the program's own codec, ParamCipher), and a form body or the
 * fields and files of a multipart/form-data body.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** A request: host, path, parameters and body. */
final class Req {
    final String method;
    /** The host the url was written for ("mobi.music.example"). */
    final String host;
    /** The path on that host ("/mobi.s"). */
    final String path;
    /** The raw query as sent. */
    final String query;
    /** Query, decoded "q=" and form parameters; later sources do not overwrite earlier ones, but "q" wins. */
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;
    /** The files of a multipart body, by field name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** "http://127.0.0.1:port": where the files this server makes are found. */
    final String base;
    /** The text the "q=" blob decoded to, or null. */
    String decodedQ;
    /** The "Range" header, or null. */
    String range;

    private Req(String method, String host, String path, String query, byte[] body, String base) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query == null ? "" : query;
        this.body = body;
        this.base = base;
    }

    static Req read(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String hostHeader = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (hostHeader == null ? LocalServer.LOOPBACK + ":" + LocalServer.port() : hostHeader);
        String host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
        String path = rawPath == null ? "/" : rawPath;
        if (path.startsWith(LocalServer.HOST_PREFIX)) {
            String rest = path.substring(LocalServer.HOST_PREFIX.length());
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            path = slash < 0 ? "/" : rest.substring(slash);
        }
        byte[] body = readAll(ex.getRequestBody());
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("gzip") && body.length > 0) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        Req r = new Req(ex.getRequestMethod(), host.toLowerCase(), path, ex.getRequestURI().getRawQuery(), body, base);
        r.range = ex.getRequestHeaders().getFirst("Range");
        r.parseQuery(r.query, true);
        String q = r.rawParam("q");
        if (q != null && !q.isEmpty()) {
            r.decodedQ = Codec.decodeParams(q);
            if (r.decodedQ == null && q.indexOf('=') > 0 && !q.endsWith("=")) {
                // a plain "q=type=...&..." (parameters written unencoded after q=)
                r.decodedQ = decode(q);
            }
            if (r.decodedQ != null) {
                Map<String, String> inner = new LinkedHashMap<>();
                parseInto(inner, r.decodedQ, false);
                r.params.putAll(inner);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            r.parseParts(type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            return r;
        }
        String text = r.bodyText().trim();
        if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[") && text.indexOf('=') > 0) {
            Map<String, String> form = new LinkedHashMap<>();
            parseInto(form, text, false);
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (!r.params.containsKey(e.getKey())) {
                    r.params.put(e.getKey(), e.getValue());
                }
            }
        }
        return r;
    }

    /** Splits a multipart body: text fields into params (the query's win), files into files. */
    private void parseParts(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), value);
            } else if (!params.containsKey(name.group(1))) {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private void parseQuery(String q, boolean keepRawQ) {
        parseInto(params, q, keepRawQ);
    }

    /** Splits a=b&c=d into map; values are url-decoded, except a raw "q" blob when keepRawQ. */
    static void parseInto(Map<String, String> map, String q, boolean keepRawQ) {
        if (q == null) {
            return;
        }
        for (String part : q.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            k = decode(k);
            if (!(keepRawQ && "q".equals(k))) {
                v = decode(v);
            }
            if (!k.isEmpty() && !map.containsKey(k)) {
                map.put(k, v);
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private String rawParam(String name) {
        return params.get(name);
    }

    // ------------------------------------------------------------------ reading

    /** The path ends with suffix ("/v2/api/search/tips"). */
    boolean at(String suffix) {
        return path.endsWith(suffix);
    }

    boolean hostIs(String h) {
        return host.equals(h);
    }

    boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The first of names that is present, else "". */
    String any(String... names) {
        for (String n : names) {
            if (has(n)) {
                return p(n);
            }
        }
        return "";
    }

    long l(String name, long def) {
        String v = p(name);
        try {
            return v.isEmpty() ? def : Long.parseLong(v.replaceAll("[^0-9-].*$", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int i(String name, int def) {
        return (int) l(name, def);
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON object the body holds (directly, or base64 in a "params" form field), or an empty one. */
    JSONObject bodyJson() {
        String text = bodyText().trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (has("params")) {
                String decoded = Codec.base64Text(p("params"));
                if (decoded != null && decoded.trim().startsWith("{")) {
                    return new JSONObject(decoded.trim());
                }
            }
        } catch (Exception e) {
            // not JSON
        }
        return new JSONObject();
    }

    /**
     * The key of answers encrypted for this client (SocialUtils.decryptString uses the app's own
     * id): the "sx" parameter, else the digits the login requests glue after the device type.
     */
    String clientKey() {
        if (has("sx")) {
            return p("sx");
        }
        String dev = p("devType");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{8})$").matcher(dev);
        return m.find() ? m.group(1) : "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + host + path + "?" + query;
    }
}
