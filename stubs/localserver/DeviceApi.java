/*
 * Part of the local stand-in for the program's servers (see LocalServer): the device-id (OStar)
 * server at ostar.example. It answers the id request KWOStarRequester posts (the DT SDK's device
 * token under "qimeiParams") with a q16/q36 pair computed from the token's android id and app key,
 * wrapped the way that requester reads it: code "0" and a "data" string holding
 * {"data":{"q16","q36"}}. A request without a token is refused.
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Device-id answers. */
final class DeviceApi {

    private DeviceApi() {
    }

    static Res handle(Req r, Store s) throws Exception {
        if (!r.hostIs("ostar.example") || !r.at("/trpc/proxy")) {
            return null;
        }
        JSONObject token = r.bodyJson().optJSONObject("qimeiParams");
        if (token == null) {
            return Res.json(new JSONObject().put("code", "-1").put("msg", "no qimeiParams"));
        }
        String seed = token.optString("androidId") + "|" + token.optString("appKey");
        String hex = sha1(seed) + sha1("q36|" + seed);
        JSONObject ids = new JSONObject().put("q16", hex.substring(0, 16)).put("q36", hex.substring(16, 52));
        return Res.json(new JSONObject().put("code", "0").put("data", new JSONObject().put("data", ids).toString()));
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
