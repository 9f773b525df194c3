/*
 * A serializable, mutable record of one skin in which every attribute, including numbers such as
 * version, size and download count, is kept as text exactly as set. Nothing is parsed or checked,
 * so any conversion to numbers or booleans falls to the reader, which must expect null for fields
 * never set.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A skin offered by the server: its attributes as the online lists send them, all as text.
 */
public class SkinInfo implements Serializable {
    /**
     * Fixed serialization version id; changing it stops older serialized skins from loading.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String category;
    private String tag;
    private String adapted;
    /**
     * version and versionStr are separate fields with no link kept between them.
     */
    private String version;
    private String versionStr;
    /**
     * Size as text; it may hold any string and is not checked to be a number.
     */
    private String size;
    /**
     * pic1 and pic2 are two independent picture fields.
     */
    private String pic1;
    private String pic2;
    private String date;
    /**
     * A String, not a boolean: isNew is whatever text the setter was given.
     */
    private String isNew;
    private String flag;
    private String downCnt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAdapted() {
        return adapted;
    }

    public void setAdapted(String adapted) {
        this.adapted = adapted;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDownCnt() {
        return downCnt;
    }

    public void setDownCnt(String downCnt) {
        this.downCnt = downCnt;
    }
}
