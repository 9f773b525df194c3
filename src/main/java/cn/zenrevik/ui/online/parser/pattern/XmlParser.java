/*
 * Adapts an XmlPullParser to the IParser interface, so the builders used for JSON can read
 * attributes of the current XML element. Each getter delegates to XmlUtils, which supplies the
 * empty-string and default-value fallbacks. setParser must be called first, and the pull parser
 * must already sit on the element whose attributes are wanted.
 */
package cn.zenrevik.ui.online.parser.pattern;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.ui.online.parser.XmlUtils;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser implements IParser<XmlPullParser> {

    private XmlPullParser xmlParser;

    private final String ERROR_MSG = "parser不能为null";

    @Override
    public void setParser(XmlPullParser parser) {
        this.xmlParser = parser;
    }

    @Override
    public int getDefaultInteger(String key, int defValue) {
        if (xmlParser == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        return XmlUtils.getDefaultInteger(xmlParser, key, defValue);
    }

    @Override
    public long getDefaultLongValue(String key, Long defValue) {
        if (xmlParser == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        // The boxed defValue is unboxed when passed to XmlUtils, so it must not be null.
        return XmlUtils.getDefaultLong(xmlParser, key, defValue);
    }

    @Override
    public String getStrValue(String key) {
        if (xmlParser == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        return XmlUtils.getFormatAttributeValue(xmlParser, key);
    }
}
