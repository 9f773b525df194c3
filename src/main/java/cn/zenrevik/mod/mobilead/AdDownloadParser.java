package cn.zenrevik.mod.mobilead;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses the main ad configuration document (see {@link AdParamHandler}).
 */
public final class AdDownloadParser {

    private AdDownloadParser() {
    }

    /** The document's sections, or null when data is empty or not a well-formed document. */
    public static AdParamHandler parserXml(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            AdParamHandler handler = new AdParamHandler();
            parser.parse(new ByteArrayInputStream(data), handler);
            return handler;
        } catch (Exception e) {
            return null;
        }
    }
}
