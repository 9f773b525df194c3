/*
 * A SAX handler that reacts only to start elements: end tags and text content are ignored, so
 * values are read only from attributes. Each recognised element builds a new object and replaces
 * the field's earlier value, so when an element is repeated its last occurrence wins. Unknown
 * elements, including the root, pass through without effect. The public fields and
 * getKwSideBarShop are read only after parsing has finished, as AdDownloadParser returns the
 * handler for that purpose.
 */
package cn.zenrevik.mod.mobilead;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.FlowStartDialogInfo;
import cn.zenrevik.base.bean.IndividuationShowUserInfo;
import cn.zenrevik.base.bean.KwLyricAdShowInfo;
import cn.zenrevik.base.bean.KwSideBarShop;
import cn.zenrevik.base.bean.KwSideBarVIPInfo;
import cn.zenrevik.base.bean.SysFeedBackInfo;
import cn.zenrevik.base.bean.online.HomeRecommendInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.mod.mobilead.newusershield.NewUserShieldInfo;

/**
 * Reads the main ad configuration document. Each section is one element whose attributes hold
 * its values; a section the document lacks stays null:
 * <pre>
 * &lt;mobilead&gt;
 *   &lt;floatad id="" img="" title="" url=""/&gt;
 *   &lt;paybtn anykey="value" .../&gt;
 *   &lt;feedback show="1" title="" url=""/&gt;
 *   &lt;accvip dialogtitle="" dialogdesc="" tipstext="" tipscolor="FFFFA000" tipscolorstart=""
 *          tipscolorend="" openimg="" opentext="" openbutton="" openurl=""/&gt;
 *   &lt;sidebarvip name="" icon="" type="" url=""/&gt;
 *   &lt;sidebarshop showflag="" menutitle="" title="" url="" opentype=""/&gt;
 *   &lt;lyricad adid="" img="" url="" title="" showseconds="" showatline=""/&gt;
 *   &lt;flowtraffic img="" content="" button=""/&gt;
 *   &lt;showuser show="1" enable="1" interval=""/&gt;
 *   &lt;newusershield days="" songs=""/&gt;
 *   &lt;homerecommend showuser="1" closetime="" intervalday="" interval=""/&gt;
 * &lt;/mobilead&gt;
 * </pre>
 * Flags are "1" for on; numbers that do not parse are 0.
 */
public class AdParamHandler extends DefaultHandler {

    /**
     * Sections that the document lacks stay null here, so readers must check each field before
     * use.
     */
    public FloatAdInfo adInfo;
    public HashMap<String, String> payBtn;
    public SysFeedBackInfo sysFeedBackInfo;
    public AccVipInfo accVipInfo;
    public KwSideBarVIPInfo sideBarVIPInfo;
    public KwLyricAdShowInfo lyricAdShowInfo;
    public FlowStartDialogInfo mFlowTrafficInfo;
    public IndividuationShowUserInfo mShowUserInfo;
    public NewUserShieldInfo mNewUserShieldInfo;
    public HomeRecommendInfo mHomeRecommendInfo;
    private KwSideBarShop sideBarShop;

    /** The side menu's shop entry, or null. */
    public KwSideBarShop getKwSideBarShop() {
        return sideBarShop;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // A parser that is not namespace aware, which is the default for SAXParserFactory, can
        // give an empty localName, so the qualified name stands in.
        String name = localName != null && localName.length() > 0 ? localName : qName;
        if ("floatad".equals(name)) {
            adInfo = new FloatAdInfo();
            adInfo.setId(attrs.getValue("id"));
            adInfo.setImageUrl(attrs.getValue("img"));
            adInfo.setTitle(attrs.getValue("title"));
            adInfo.setUrl(attrs.getValue("url"));
        } else if ("paybtn".equals(name)) {
            // Unlike the other sections, every attribute is kept under its own name, so new keys
            // need no code change here.
            payBtn = new HashMap<String, String>();
            for (int i = 0; i < attrs.getLength(); i++) {
                String key = attrs.getLocalName(i);
                // Each key falls back to the qualified name for the same reason as the element
                // name; for example, text="Buy" becomes the map entry text to Buy.
                payBtn.put(key != null && key.length() > 0 ? key : attrs.getQName(i), attrs.getValue(i));
            }
        } else if ("feedback".equals(name)) {
            sysFeedBackInfo = new SysFeedBackInfo();
            // Only the exact string "1" turns this on; "true", "2" or a missing attribute all give
            // false.
            sysFeedBackInfo.setShow(flag(attrs, "show"));
            sysFeedBackInfo.setTitle(attrs.getValue("title"));
            sysFeedBackInfo.setUrl(attrs.getValue("url"));
        } else if ("accvip".equals(name)) {
            accVipInfo = new AccVipInfo();
            accVipInfo.setDialogTitle(attrs.getValue("dialogtitle"));
            accVipInfo.setDialogDesc(attrs.getValue("dialogdesc"));
            accVipInfo.setTipsText(attrs.getValue("tipstext"));
            // Color values are stored as the raw attribute text, such as FFFFA000, and are not
            // parsed here.
            accVipInfo.setTipsColor(attrs.getValue("tipscolor"));
            accVipInfo.setTipsColorStart(attrs.getValue("tipscolorstart"));
            accVipInfo.setTipsColorEnd(attrs.getValue("tipscolorend"));
            accVipInfo.setOpenImg(attrs.getValue("openimg"));
            accVipInfo.setOpenText(attrs.getValue("opentext"));
            accVipInfo.setOpenButton(attrs.getValue("openbutton"));
            accVipInfo.setOpenJumpUrl(attrs.getValue("openurl"));
        } else if ("sidebarvip".equals(name)) {
            sideBarVIPInfo = new KwSideBarVIPInfo();
            sideBarVIPInfo.setName(attrs.getValue("name"));
            sideBarVIPInfo.setIconUrl(attrs.getValue("icon"));
            sideBarVIPInfo.setType(attrs.getValue("type"));
            sideBarVIPInfo.setUrl(attrs.getValue("url"));
        } else if ("sidebarshop".equals(name)) {
            sideBarShop = new KwSideBarShop();
            // showflag is kept as a string and is not turned into a boolean by flag, unlike show
            // in feedback.
            sideBarShop.setShowFlag(attrs.getValue("showflag"));
            sideBarShop.setMenuTitle(attrs.getValue("menutitle"));
            sideBarShop.setTitle(attrs.getValue("title"));
            sideBarShop.setUrl(attrs.getValue("url"));
            sideBarShop.setOpenType(attrs.getValue("opentype"));
        } else if ("lyricad".equals(name)) {
            lyricAdShowInfo = new KwLyricAdShowInfo();
            lyricAdShowInfo.adId = attrs.getValue("adid");
            lyricAdShowInfo.imageUrl = attrs.getValue("img");
            lyricAdShowInfo.clickUrl = attrs.getValue("url");
            lyricAdShowInfo.title = attrs.getValue("title");
            // Parsed to int with a default of 0; for example, showseconds="15" gives 15, and
            // showseconds="abc" gives 0.
            lyricAdShowInfo.showSeconds = number(attrs, "showseconds");
            lyricAdShowInfo.showAtLine = number(attrs, "showatline");
        } else if ("flowtraffic".equals(name)) {
            mFlowTrafficInfo = new FlowStartDialogInfo();
            mFlowTrafficInfo.setImageUrl(attrs.getValue("img"));
            mFlowTrafficInfo.setContent(attrs.getValue("content"));
            mFlowTrafficInfo.setButtonText(attrs.getValue("button"));
        } else if ("showuser".equals(name)) {
            mShowUserInfo = new IndividuationShowUserInfo();
            mShowUserInfo.setShow(flag(attrs, "show"));
            mShowUserInfo.setEnable(flag(attrs, "enable"));
            // interval is a plain number; its unit is not fixed by this handler.
            mShowUserInfo.setRefreshInterval(number(attrs, "interval"));
        } else if ("newusershield".equals(name)) {
            mNewUserShieldInfo = new NewUserShieldInfo();
            mNewUserShieldInfo.setShieldDayNum(number(attrs, "days"));
            mNewUserShieldInfo.setShieldSongNum(number(attrs, "songs"));
        } else if ("homerecommend".equals(name)) {
            mHomeRecommendInfo = new HomeRecommendInfo();
            // homerecommend has its own showuser attribute, which is separate from the showuser
            // element read above.
            mHomeRecommendInfo.setShowUser(flag(attrs, "showuser"));
            mHomeRecommendInfo.setCloseTime(number(attrs, "closetime"));
            mHomeRecommendInfo.setIntervalDay(number(attrs, "intervalday"));
            mHomeRecommendInfo.setInterval(number(attrs, "interval"));
        }
    }

    private static boolean flag(Attributes attrs, String key) {
        // Comparing from the literal side makes a missing attribute (null) yield false instead of
        // throwing.
        return "1".equals(attrs.getValue(key));
    }

    private static int number(Attributes attrs, String key) {
        // The default of 0 passed here is what an unparsable value becomes, as in the lyricad
        // example above.
        return StringUtils.toInt(attrs.getValue(key), 0);
    }
}
