package cn.zenrevik.mod.quku.parser;

import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ui.online.extra.OnlineTask;

import java.nio.charset.Charset;

/**
 * Unpacks a music library ("quku") answer: a first line "sig=…", then the zipped XML page (see
 * {@link OnlineTask#decodeZip(HttpResult)}). A first line "TP=none" means the page has not
 * changed and holds no XML.
 */
public class QukuXmlParser {

    private boolean parseOk;
    private String msg = "";
    private QukuResult qukuResult;

    public QukuXmlParser() {
    }

    /** Reads result into target (its sig and XML content); see {@link #isParseOk()}. */
    public void parseQukuData(HttpResult result, QukuResult target) {
        parseOk = false;
        qukuResult = target;
        if (result == null || !result.isOk() || result.rawData == null) {
            msg = "no answer" + (result != null && result.errorDescription != null ? ": " + result.errorDescription : "");
            return;
        }
        String text = result.text();
        String firstLine = text == null ? "" : text.split("\r\n")[0].trim();
        if ("TP=none".equalsIgnoreCase(firstLine)) {
            msg = "TP=none";
            return;
        }
        byte[] xml = OnlineTask.decodeXml(result);
        if (xml == null || xml.length == 0) {
            msg = "answer holds no XML";
            return;
        }
        if (target != null) {
            if (firstLine.startsWith("sig=")) {
                target.setSig(firstLine.substring(4).trim());
            }
            target.setContent(new String(xml, Charset.forName("UTF-8")));
        }
        msg = "";
        parseOk = target != null;
    }

    public boolean isParseOk() {
        return parseOk;
    }

    /** Why parsing failed ("" after success). */
    public String getMsg() {
        return msg;
    }

    public QukuResult getQukuResult() {
        return qukuResult;
    }
}
