package cn.zenrevik.mod.crowdfunding;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import cn.zenrevik.base.bean.CrowdFoundingInfo;

/**
 * Reads the crowd-funding entry of the side menu from its XML: the first element with a "url"
 * attribute gives the link, its "text" (or "adtext") attribute or its text the ad line.
 */
public class CrowdFundingParamHandler extends DefaultHandler {
    public CrowdFoundingInfo crowdFoundingInfo;
    private StringBuilder text;

    public CrowdFundingParamHandler() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String url = attributes.getValue("url");
        if (crowdFoundingInfo == null && url != null && !url.isEmpty()) {
            crowdFoundingInfo = new CrowdFoundingInfo();
            crowdFoundingInfo.setUrl(url);
            String ad = attributes.getValue("text");
            if (ad == null) {
                ad = attributes.getValue("adtext");
            }
            crowdFoundingInfo.setAdText(ad);
            text = ad == null ? new StringBuilder() : null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (text != null && crowdFoundingInfo != null) {
            crowdFoundingInfo.setAdText(text.toString().trim());
            text = null;
        }
    }
}
