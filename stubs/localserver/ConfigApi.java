/*
 * Part of the local stand-in for the program's servers (see LocalServer): the configuration
 * servers, over data/config.json. The ad server's GetMobileAd.do (mobilead.music.example) answers
 * the main ad configuration - the XML document AdParamHandler reads, no ad sections in it, only the
 * speed-up download VIP texts (accvip, its picture and VIP page on this server) and the new-user
 * ad shield -, its "ad_config" switches as AdConfigParser reads them (every ad SDK off) and its
 * "vip_ad_config" free ranges (the ad slots a VIP is spared; whether the user is one stays the
 * program's check). The main host's "ipdomain" (mobi.s) answers in GBK "KEY=VALUE" lines the
 * client's address and area and, for the push service (push=1), this server's host and port under
 * the push host keys.
 */
package localserver;

import cn.zenrevik.base.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/** Configuration answers. */
final class ConfigApi {

    private ConfigApi() {
    }

    static Res handle(Req r, Store s) throws Exception {
        if (r.hostIs("mobilead.music.example") && r.at("/MobileAdServer/GetMobileAd.do")) {
            JSONObject config = read(s);
            switch (r.p("type")) {
                case "":
                    return Res.xml(adDocument(r, config));
                case "ad_config":
                    return Res.json(adSwitches(config.getJSONObject("ads")));
                case "long_audio_ad_config":
                    return Res.json(Json.obj("retCode", 200, "period", config.getJSONObject("ads").optInt("longAudioPeriodSeconds"),
                            "pos", Json.obj("id", r.p("posid"), "skipOffset", config.getJSONObject("ads").optInt("longAudioSkipSeconds"),
                                    "requestAd", config.getJSONObject("ads").optBoolean("longAudio"))));
                case "long_audio_album_config":
                    return Res.json(Json.obj("data", albumAdConfig(r, s, config)));
                case "vip_ad_config":
                    JSONArray free = config.getJSONObject("ads").getJSONArray("vipFreeSlots");
                    return Res.json(Json.obj("code", 200, "data", Json.obj("freeRange", free)));
                default:
                    return null;
            }
        }
        if (r.at("mobi.s") && "ipdomain".equals(r.p("type"))) {
            return ipdomain(r, read(s));
        }
        return null;
    }

    private static JSONObject read(Store s) throws Exception {
        return Json.parse(new String(Files.readAllBytes(new File(s.dir, "config.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The main ad configuration: the accvip section and the new-user shield. */
    private static String adDocument(Req r, JSONObject config) throws Exception {
        JSONObject ads = config.getJSONObject("ads");
        JSONObject accvip = Json.copy(config.getJSONObject("accvip"));
        Json.put(accvip, "openimg", Media.pic(r, "accvip", 1));
        Json.put(accvip, "openurl", adDocumentVipUrl(r));
        // the tip's coloured range (character indexes): the open button's words in it, else the whole tip
        String tip = accvip.optString("tipstext");
        String button = accvip.optString("openbutton");
        Json.put(accvip, "tipscolorstart", tip.contains(button) ? tip.indexOf(button) : 0);
        Json.put(accvip, "tipscolorend", tip.contains(button) ? tip.indexOf(button) + button.length() : tip.length());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<mobilead>\n");
        element(sb, "accvip", accvip);
        element(sb, "newusershield", Json.obj("days", ads.optInt("newUserShieldDays"),
                "songs", ads.optInt("newUserShieldSongs")));
        return sb.append("</mobilead>\n").toString();
    }

    /** The VIP page on this server, for the request's source. */
    private static String adDocumentVipUrl(Req r) {
        String pay = UrlConfig.UrlKeys.VIP_NEW_PAY_URL.getDefaultUrl();
        return r.base + LocalServer.HOST_PREFIX + pay.substring(pay.indexOf("://") + 3) + "/andrVip.jsp?src=" + r.p("src");
    }

    private static void element(StringBuilder sb, String name, JSONObject attrs) {
        sb.append("  <").append(name);
        for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sb.append(' ').append(key).append("=\"").append(attrs.optString(key).replace("&", "&amp;")
                    .replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        }
        sb.append("/>\n");
    }

    /**
     * An audiobook's ad settings for one of its chapters: ads show (standard mode) only when
     * long-audio ads are on and the book is known; the VIP offer is the speed-up one.
     */
    private static JSONObject albumAdConfig(Req r, Store s, JSONObject config) throws Exception {
        boolean ads = config.getJSONObject("ads").optBoolean("longAudio") && s.book(r.l("albumid", 0)) != null;
        JSONObject accvip = config.getJSONObject("accvip");
        return Json.obj("intervalType", 1, "intervalCount", config.getJSONObject("ads").optInt("longAudioEveryChapters"),
                "displayType", ads ? 1 : 0, "white", 0, "adCount", ads ? 1 : 0,
                "vip", Json.obj("title", accvip.optString("openbutton"), "remarks", accvip.optString("opentext"),
                        "url", adDocumentVipUrl(r), "imgUrl", Media.pic(r, "accvip", 1)));
    }

    /** The ad switches in AdConfigParser's codes: "showAd" "1" is both splash SDKs off. */
    private static JSONObject adSwitches(JSONObject ads) {
        return Json.obj(
                "kaipingSDK", Json.obj("showAd", ads.optBoolean("splash") ? "0" : "1"),
                "HotSwitching", Json.obj("time", ads.optInt("hotScreenMinutes"),
                        "play_level", ads.optInt("hotScreenPlayLevel"), "noPlay_level", ads.optInt("hotScreenNoPlayLevel")),
                "longAudioSwitch", Json.obj("long_audio_switch", ads.optBoolean("longAudio") ? "1" : "0"),
                "motivationalVideo", Json.obj("showAd", ads.optBoolean("rewardVideo") ? "1" : "0",
                        "unlockHourNum", ads.optInt("rewardUnlockHours")),
                "information_flow", ads.optBoolean("infoFlow") ? 1 : 0,
                "background_patch", ads.optBoolean("playBackground") ? 1 : 0);
    }

    /** Where the client is and, for the push service, where its long connection goes (this server). */
    private static Res ipdomain(Req r, JSONObject config) throws Exception {
        String hostPort = r.base.substring(r.base.indexOf("://") + 3);
        int colon = hostPort.lastIndexOf(':');
        StringBuilder sb = new StringBuilder();
        sb.append("IP=").append(LocalServer.LOOPBACK).append("\r\n");
        sb.append("DOMAIN=").append(config.getJSONObject("ipdomain").optString("area")).append("\r\n");
        if ("1".equals(r.p("push"))) {
            sb.append(UrlConfig.UrlKeys.PUSH_HOST.name()).append('=').append(hostPort.substring(0, colon)).append("\r\n");
            sb.append(UrlConfig.UrlKeys.PUSH_HOST_PORT.name()).append('=').append(hostPort.substring(colon + 1)).append("\r\n");
        }
        return new Res(200, "text/plain; charset=GBK", sb.toString().getBytes(Charset.forName("GBK")));
    }
}
