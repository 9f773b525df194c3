/*
 * Part of the local stand-in for the program's servers (see LocalServer): one answer - status,
 * content type, body and extra headers.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An answer. */
final class Res {
    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    static Res json(JSONObject o) {
        return text(o.toString(), "application/json; charset=utf-8");
    }

    static Res json(JSONArray a) {
        return text(a.toString(), "application/json; charset=utf-8");
    }

    static Res text(String s) {
        return text(s, "text/plain; charset=utf-8");
    }

    static Res text(String s, String type) {
        return new Res(200, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Res xml(String s) {
        return text(s, "text/xml; charset=utf-8");
    }

    /**
     * The zipped XML of the music library pages, as OnlineTask.decodeZip reads it: a "sig=" line,
     * CRLF, the compressed and the unzipped length (4 bytes each, low byte first), the zlib data.
     */
    static Res zippedXml(String s) {
        byte[] xml = s.getBytes(StandardCharsets.UTF_8);
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(xml);
        deflater.finish();
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] head = ("sig=" + Integer.toHexString(s.hashCode()) + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        for (int n : new int[]{zipped.size(), xml.length}) {
            out.write(n);
            out.write(n >> 8);
            out.write(n >> 16);
            out.write(n >> 24);
        }
        byte[] body = zipped.toByteArray();
        out.write(body, 0, body.length);
        return new Res(200, "application/octet-stream", out.toByteArray());
    }

    static Res error(int status, String message) {
        return new Res(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON envelope of the audiobook API: {"code":200,"msg":"ok","data":data}. */
    static Res ok(Object data) {
        JSONObject o = new JSONObject();
        Json.put(o, "code", 200);
        Json.put(o, "msg", "ok");
        Json.put(o, "data", data == null ? new JSONObject() : data);
        return json(o);
    }

    /** The audiobook API's refusal: {"code":code,"msg":msg}. */
    static Res fail(int code, String msg) {
        JSONObject o = new JSONObject();
        Json.put(o, "code", code);
        Json.put(o, "msg", msg);
        return json(o);
    }

    /** An answer read through SocialUtils.decryptString. */
    static Res social(JSONObject o, Req r) {
        return text(Codec.social(o.toString(), r.clientKey()));
    }
}
