/*
 * Models one section of an online page: a layout kind fixed by the subclass constructor, a mutable
 * item list, and many header, ad and banner strings. Items enter through add, addAll and
 * insertItem, which all drop null items. getItems and its aliases hand out the live list, so
 * outside changes show up in the section. Many getters and setters are aliases of one field, such
 * as getTitle for label and getTotalCount for total. The item list is a field, so it is part of
 * the serialized form.
 */
package cn.zenrevik.base.bean.online;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One section of an online page: a header (name, label, digest) and the items shown under it.
 * The subclasses stand for the different section layouts.
 */
public abstract class BaseOnlineSection implements Serializable {
    /**
     * Fixed so that serialized sections read back; changing it makes older serialized data fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 6164392367934170561L;

    /**
     * Final and set only by a constructor, so the layout kind cannot change after creation;
     * setType(String) writes the raw string, not this.
     */
    private final OnlineSectionType onlineType;
    /**
     * Never null: it starts empty and setItems swaps null for a fresh list, so size() and add
     * never meet null here.
     */
    private List<BaseQukuItem> items = new ArrayList<BaseQukuItem>();

    /**
     * The server's raw type string, kept apart from the layout kind in onlineType.
     */
    private String type;
    private long id;
    private int sectionId;
    private String name;
    private String label;
    private String digest;
    private String imageUrl;
    private int start;
    private int count;
    private int total;
    private String close;
    private long mid;
    private String mdigest;
    private String mdata;
    private String mtype;
    private String appDesc;
    private String appUrl;
    private String adText;
    private String adType;
    private String androidUrl;
    private String action;
    private String arUrl;
    private String hasClassify;
    private String extra;
    private String bannerType;
    private String bannerTitle;
    private String bannerId;
    private String bannerUrl;
    private String bannerImageUrl;
    /** Where the section's items come from, as the page names it ("" for none). */
    private String source;

    /**
     * Subclasses that pass no kind get DEFAULT.
     */
    protected BaseOnlineSection() {
        this(OnlineSectionType.DEFAULT);
    }

    protected BaseOnlineSection(OnlineSectionType onlineType) {
        this.onlineType = onlineType;
    }

    /** The kind of section, which decides the layout it is shown with. */
    public OnlineSectionType getType() {
        return onlineType;
    }

    // ---- items ----

    /** Appends an item; null is ignored. */
    public void add(BaseQukuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void addItem(BaseQukuItem item) {
        add(item);
    }

    /**
     * A null collection is ignored, and null elements inside it are skipped one by one by add.
     */
    public void addAll(Collection<? extends BaseQukuItem> list) {
        if (list == null) {
            return;
        }
        for (BaseQukuItem item : list) {
            add(item);
        }
    }

    /** Inserts an item; positions beyond the ends go to the nearest end. */
    public void insertItem(int index, BaseQukuItem item) {
        if (item != null) {
            // Clamps the index: with 3 items, index 7 gives min(7,3)=3 and appends, and index -2
            // gives max(0,-2)=0 and inserts at the front.
            items.add(Math.max(0, Math.min(index, items.size())), item);
        }
    }

    /** The live item list. */
    public List<BaseQukuItem> getItems() {
        // The caller gets the list itself, so adding to or clearing it changes this section and
        // getItemCount.
        return items;
    }

    public List<BaseQukuItem> getOnlineInfos() {
        return getItems();
    }

    public List<BaseQukuItem> getList() {
        return getItems();
    }

    public void setItems(List<BaseQukuItem> items) {
        // Stores the caller's list by reference, so later changes on either side are shared; null
        // becomes a new empty list.
        this.items = items == null ? new ArrayList<BaseQukuItem>() : items;
    }

    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return getItemCount();
    }

    public int getSize() {
        return getItemCount();
    }

    public void clearItems() {
        // Empties the list in place, so any holder of the same list from getItems or setItems sees
        // it empty too.
        items.clear();
    }

    public void clear() {
        clearItems();
    }

    // ---- header ----

    /** The raw type the server gave the section. */
    public String getSectionType() {
        // Returns the raw server string, while getType returns the layout enum.
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSectionType(String type) {
        setType(type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Non-numeric text leaves the id unchanged. */
    public void setId(String id) {
        // Null or empty text returns early and leaves the id as it was.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            // Trims first, so " 42 " gives 42. Text like "abc", or a number beyond the long range,
            // throws NumberFormatException, which is caught.
            this.id = Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            // keep the old id
        }
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The header shown above the section. */
    public String getTitle() {
        // Reads label, so setTitle and setLabel share one field; OnlineButton overrides setTitle
        // and breaks that pairing.
        return getLabel();
    }

    public void setTitle(String title) {
        setLabel(title);
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImg(String img) {
        setImageUrl(img);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The number of items the server has for this section, all pages together. */
    public int getTotal() {
        // Stored as given; nothing compares it with the items held.
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalCount() {
        return getTotal();
    }

    public int getSongCount() {
        return getTotal();
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getMdigest() {
        return mdigest;
    }

    public void setMdigest(String mdigest) {
        this.mdigest = mdigest;
    }

    public String getMdata() {
        return mdata;
    }

    public void setMdata(String mdata) {
        this.mdata = mdata;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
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

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getArUrl() {
        return arUrl;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public String getHasClassify() {
        return hasClassify;
    }

    public void setHasClassify(String hasClassify) {
        this.hasClassify = hasClassify;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // ---- banner over the first section ----

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    @Override
    public String toString() {
        // Prints the item count, not the items, so the output stays short for long lists.
        return getClass().getSimpleName() + "{name='" + name + "', label='" + label + "', items=" + items.size() + "}";
    }
}
