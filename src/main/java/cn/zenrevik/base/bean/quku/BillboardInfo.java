/*
 * Describes a ranking board: a list item typed "Billboard" that holds title, subtitle,
 * description, tag, date, cover and a numeric rank, and whose children are read back either as tab
 * entries or as nested song lists.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillboardInfo extends BaseQukuItemList implements Serializable {
    private static final long serialVersionUID = -42891208448426748L;
    private String billboardTitle;//歌曲排行榜：标题
    private String billboardSubtitle;//歌曲排行榜，子标题
    private String billboardDesc;//歌曲排行榜：描述
    private String billboardTag;//歌曲排行榜的额外信息
    private String billboardDate;//歌曲排行榜的额外信息
    private String billboardCover;//歌曲排行榜：封面
    /**
     * Stays 0 unless setRank receives text that parses as an int.
     */
    private int rank = 0;

    public BillboardInfo() {
        // The same string as TYPE_BILLBOARD, so BaseQukuItem.getInfo derives a label from publish
        // for these items.
        super("Billboard");
    }

    public void setBillboardSubtitle(String data) {
        billboardSubtitle = data;
    }

    public void setBillboardCover(String data) {
        billboardCover = data;
    }

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * Casts children in order and stops at the first one that is not a TabInfo, returning the
     * entries gathered before it; with no children it returns the immutable shared empty list.
     */
    public List<TabInfo> getTabList() {
        List<BaseQukuItem> tmp = getChildList();

        if (tmp == null || tmp.size() == 0)
            return Collections.emptyList();

        List<TabInfo> list = new ArrayList<TabInfo>();
        try {
            for (int i = 0; i < tmp.size(); i++) {
                BaseQukuItem base = tmp.get(i);
                TabInfo tab = (TabInfo) base;
                list.add(tab);
            }
        } catch (ClassCastException e) {
        }
        return list;
    }

    /** The song lists among the children, in order; empty when there are none. */
    public List<BaseQukuItemList> getSongLists() {
        // Uses instanceof, so other children are skipped rather than ending the scan, and nested
        // BillboardInfo children count as song lists too.
        List<BaseQukuItemList> list = new ArrayList<BaseQukuItemList>();
        for (BaseQukuItem item : getChildList()) {
            if (item instanceof BaseQukuItemList) {
                list.add((BaseQukuItemList) item);
            }
        }
        return list;
    }

    public String getBillboardTitle() {
        return billboardTitle;
    }

    /**
     * @return the billboardDesc
     */
    public String getBillboardDesc() {
        return billboardDesc;
    }

    /**
     * @return the billboardTag
     */
    public String getBillboardTag() {
        return billboardTag;
    }

    public String getBillboardDate() {
        return billboardDate;
    }

    public String getBillboardSubtitle() {
        return billboardSubtitle;
    }

    public String getBillboardCover() {
        return billboardCover;
    }

    /**
     * @param rank the rank to set
     */
    public void setRank(String rank) {
        // Text that Integer.parseInt rejects, including null, leaves the previous rank: "3" sets
        // 3, "x" keeps the old value.
        try {
            this.rank = Integer.parseInt(rank);
        } catch (Exception e) {

        }
    }

    public void setBillboardTitle(String data) {
        billboardTitle = data;
    }

    /**
     * @param billboardDesc the billboardDesc to set
     */
    public void setBillboardDesc(String billboardDesc) {
        this.billboardDesc = billboardDesc;
    }

    /**
     * @param billboardTag the billboardTag to set
     */
    public void setBillboardTag(String billboardTag) {
        this.billboardTag = billboardTag;
    }

    public void setBillboardDate(String data) {
        billboardDate = data;
    }
}
