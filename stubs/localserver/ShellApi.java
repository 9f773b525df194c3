/*
 * Part of the local server (see LocalServer): the app shell's servers. The splash pictures
 * (rich.music.example/AdService/kaiping/today and /pic, read by WelcomePicController): one splash
 * per audiobook of the data, advertising it (its click opens the book through the app's kwbook
 * link); today's is the book of today's date in turn. The feedback the settings send
 * (mobi.s type=feedback, the text posted gzip-compressed) and the children's section's
 * (child.music.example/child/feedback/save, a form with desc and contact): kept in memory, refused
 * when empty. The client log (mobi.s type=clog: the log file deflated, then posted
 * gzip-compressed): kept as text; a stream that does not inflate whole is answered 500.
 * The operator's free-traffic server of the old audiobook app (dataplan.example/UnicomFlow/flow/):
 * a verify code sent to the phone (LocalServer.smsCode reads it), ordering with that code,
 * unsubscribing, and the phone's state with the package's proxy (this server) for tsgetagents
 * and querysubstat.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.InflaterInputStream;

/** Answers the requests of the app shell's servers: splash pictures, feedback, the operator's free-traffic package. */
final class ShellApi {

    private ShellApi() {
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        if (r.hostIs("rich.music.example") && r.at("/AdService/kaiping/today")) {
            return Res.json(today(r, s));
        }
        if (r.hostIs("rich.music.example") && r.at("/AdService/kaiping/pic")) {
            JSONArray list = new JSONArray();
            for (JSONObject book : s.books) {
                list.put(Json.obj("id", book.optLong("id"), "url", Media.pic(r, "splash", book.optLong("id"))));
            }
            return Res.json(Json.obj("def", today(r, s), "list", list));
        }
        if (r.at("mobi.s") && "feedback".equals(r.p("type"))) {
            String text = r.bodyText().trim();
            if (text.isEmpty()) {
                return Res.error(400, "empty feedback");
            }
            return Res.json(Json.obj("result", "ok", "id", s.addFeedback(r.p("phonenum"), text)));
        }
        if (r.at("mobi.s") && "clog".equals(r.p("type"))) {
            byte[] log = Req.readAll(new InflaterInputStream(new ByteArrayInputStream(r.body)));
            s.clientLogs.add(new String(log, StandardCharsets.UTF_8));
            return Res.json(Json.obj("result", "ok"));
        }
        if (r.hostIs("child.music.example") && r.at("/child/feedback/save")) {
            // LogSender.sendChildFeedback takes code 1 as sent
            String text = r.p("desc");
            if (text.isEmpty()) {
                return Res.json(Json.obj("code", 0, "msg", "empty feedback"));
            }
            return Res.json(Json.obj("code", 1, "msg", "ok", "id", s.addFeedback(r.p("contact"), text)));
        }
        if (r.hostIs("dataplan.example") && r.path.startsWith("/UnicomFlow/flow/")) {
            return Res.json(unicom(r, s, r.path.substring("/UnicomFlow/flow/".length())));
        }
        return null;
    }

    /** The free-traffic server's answer to cmd; a phone ordered the package while marked "unicom". */
    private static JSONObject unicom(Req r, Store s, String cmd) {
        String phone = r.p("phonenum");
        long who = phone.matches("1\\d{10}") ? Long.parseLong(phone) : 0;
        boolean needsPhone = !"tsgetagents".equals(cmd);
        if (needsPhone && who == 0) {
            return Json.obj("result", "FAIL", "reason", "PHONE_ERROR", "text", "bad phone number");
        }
        String agent = LocalServer.LOOPBACK + ":" + LocalServer.port();
        switch (cmd) {
            case "getverifycode":
            case "sendmsg":
                s.issueSmsCode(phone);
                return Json.obj("result", "SUCCESS");
            case "subproduct":
            case "unsubproduct":
                if (!s.smsCodeOk(phone, r.p("verifycode"))) {
                    return Json.obj("result", "FAIL", "reason", "SMS_ERROR", "text", "wrong verify code");
                }
                boolean sub = "subproduct".equals(cmd);
                s.mark("unicom", who, sub);
                return Json.obj("result", "SUCCESS", "userstat", sub ? "SUB_USER" : "UNSUB_USER",
                        "presubstat", "NOT_PRE_SUB", "agentnetip", agent, "agentwapip", agent);
            case "tsgetagents":
            case "querysubstat":
                boolean subbed = who != 0 && s.marked("unicom", who);
                return Json.obj("result", "SUCCESS", "mobilephone", phone, "presubstat", "NOT_PRE_SUB",
                        "userstat", subbed ? "SUB_USER" : "NOT_SUB_USER", "agentnetip", agent, "agentwapip", agent,
                        "agents", new JSONArray().put(Json.obj("agentnetip", agent, "agentwapip", agent)));
            default:
                return Json.obj("result", "FAIL", "reason", "UNKNOWN_COMMAND");
        }
    }

    /** Today's splash: the book whose turn it is today (days since 1970 over the book count). */
    private static JSONObject today(Req r, Store s) {
        List<JSONObject> books = s.books;
        JSONObject book = books.get((int) (System.currentTimeMillis() / 86400000L % books.size()));
        long id = book.optLong("id");
        return Json.obj("id", id, "url", Media.pic(r, "splash", id), "count_id", "kp" + id,
                "click_conf", Json.obj("webUrl", "kwbook://play?module=album&id=" + id,
                        "typeName", book.optString("name")));
    }
}
