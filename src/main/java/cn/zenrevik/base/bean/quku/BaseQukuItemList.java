/*
 * Groups items into an ordered child list while being an item itself, so lists nest to form the
 * content tree. addItem and addItems append children and point each one's parent back at this
 * list; getFirstChild, getChildCount and getMusicList read that same list. Name and digest go to
 * list-specific fields through overridden accessors, and equality and hash code depend on the name
 * alone.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.Music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 一个列表
 *
 */
public class BaseQukuItemList extends BaseQukuItem implements Serializable {
    private static final long serialVersionUID = -7536465505158381100L;

    public static String TYPE_SONGLIST_LIST = "songlist";
    public static String TYPE_MUSIC_LIST = "music";

    /**
     * Created in both constructors, so it is not null after construction; getChildList returns it
     * directly, so items added through that list skip addItem and keep their old parent.
     */
    private List<BaseQukuItem> childList = null;
    private String listName = null;
    private String listDescript = null;
    private String listDigest = null;
    private String hasClassify = null;
    private String subtitle = null;

    public BaseQukuItemList(String type) {
        super(type);
        childList = new ArrayList<BaseQukuItem>();
    }

    public BaseQukuItemList() {
        super(TYPE_LIST);
        childList = new ArrayList<BaseQukuItem>();
    }

    /**
     * 向list中增加一个Item对象
     *
     * @param tmp 列表的一个Item对象
     */
    public void addItem(BaseQukuItem tmp) {
        if (tmp == null) {
            return;
        }
        // Re-parents the item; it is not removed from any list it was in before.
        tmp.setParent(this);
        childList.add(tmp);
    }

    /**
     * Two lists are equal when they are of exactly the same class and have equal listName;
     * children, id and type are not compared, and this list's listName must be set for the
     * comparison to run.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseQukuItemList that = (BaseQukuItemList) o;
        return listName.equals(that.listName);
    }

    /**
     * A null or empty collection does nothing; otherwise each element goes through addItem, so
     * null elements are skipped and every added child gets this list as parent.
     */
    public void addItems(Collection<BaseQukuItem> tmp) {
        if (tmp == null || tmp.size() < 1) {
            return;
        }

        for (BaseQukuItem base : tmp) {
            addItem(base);
        }
    }

    public void clearItems() {
        childList.clear();
    }

    /**
     * 获得列表中的Item数量
     *
     * @return 列表中的Item数量
     */
    public int getChildCount() {
        return childList.size();
    }

    public List<BaseQukuItem> getChildList() {
        return childList;
    }

    public String getListDescript() {
        return listDescript;
    }

    /**
     * 方便获取第一个元素对象
     *
     * @return 第一个元素，列表为空时返回null
     */
    public BaseQukuItem getFirstChild() {
        return (null == childList || 0 == childList.size()) ? null : childList.get(0);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setName(String name) {
        this.listName = name;
    }

    @Override
    public String getName() {
        return listName;
    }

    /**
     * Unlike the base version, any text Long.parseLong rejects, including null, resets the id to
     * -1: "42" gives 42, "abc" gives -1.
     */
    @Override
    public void setId(String id) {
        long longId = -1;
        try {
            longId = Long.parseLong(id);
        } catch (Exception e) {
        }
        this.id = longId;
    }

    public String getDigest() {
        return listDigest;
    }

    @Override
    public void setDigest(String digest) {
        this.listDigest = digest;
    }

    public String getHasClassify() {
        return hasClassify;
    }

    /**
     * @param listDescript the listDescript to set
     */
    public void setListDescript(String listDescript) {
        this.listDescript = listDescript;
    }

    /**
     * @param hasClassify the hasClassify to set
     */
    public void setHasClassify(String hasClassify) {
        this.hasClassify = hasClassify;
    }

    /**
     * Consistent with equals, since it hashes listName alone.
     */
    @Override
    public int hashCode() {
        return listName.hashCode();
    }

    /**
     * Includes childList, so each child's own toString runs too, recursing through nested lists.
     */
    @Override
    public String toString() {
        return "BaseQukuItemList{" +
                "name='" + listName + '\'' +
                ", descript='" + listDescript + '\'' +
                ", id=" + id +
                ", digest='" + listDigest + '\'' +
                ", hasClassify='" + hasClassify + '\'' +
                ", childList=" + childList +
                '}';
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Picks children whose type tag equals "music", casts each to MusicInfo and takes its Music,
     * keeping child order. With no children it returns the shared immutable empty list, so callers
     * cannot add to that result.
     */
    public List<Music> getMusicList() {
        if (childList.size() <= 0) {
            return Collections.emptyList();
        }
        List<Music> musicList = new ArrayList<Music>();
        for (BaseQukuItem baseItem : childList) {

            if (baseItem.getQukuItemType().equals(TYPE_MUSIC)) {
                MusicInfo musicInfo = (MusicInfo) baseItem;
                Music music = musicInfo.getMusic();
                musicList.add(music);
            }
        }
        return musicList;
    }
}
