/*
 * Holds one section of a parsed library page as plain text fields with getters and setters.
 * Nothing here is parsed or checked, so paging values such as start, count and total stay strings
 * that callers must convert. The section's own type is kept in a field of its own, separate from
 * TYPE_SECTION, which the constructor hands to the superclass as the item type. The section's
 * items live in the inherited child list.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A section of a library page in the markup format: its type and label, paging (start, count,
 * total) and the app or ad it may promote. Its children are the section's items.
 */
public class SectionInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    /**
     * The section's own type as given in the markup; it is not the item type TYPE_SECTION held by
     * the superclass.
     */
    private String type;
    private String label;
    private String index;
    /**
     * Paging values stay raw text exactly as parsed. None is converted or checked here, so callers
     * that compute offsets from them must handle null, empty or non-numeric text.
     */
    private String start;
    private String count;
    private String total;
    private String appDesc;
    private String appUrl;
    private String adText;
    private String adType;
    private String arUrl;
    private String action;
    private String mid;
    private String mDigest;

    /**
     * Fixes the item type to TYPE_SECTION; the separate type field starts as null.
     */
    public SectionInfo() {
        super(TYPE_SECTION);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getArUrl() {
        return arUrl;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMDigest() {
        return mDigest;
    }

    public void setMDigest(String mDigest) {
        this.mDigest = mDigest;
    }
}
