/*
 * Data holder for one gift: its identity, display text, price, image and effect URLs, limit
 * counts, and a selected flag used by the list UI. Beyond plain accessors it keeps two rules: type
 * 1 counts as free, and decrementCount keeps count from going below zero. GiftAdapter reads the
 * name, price, count, image URL and the free and selected state when binding a row.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku.gift;

public class GiftInfo {
    private String giftId;
    private String name;
    private String description;
    private String sound;
    private int price;
    private int count;/// 可送次数
    private int remain;
    private String image_url;
    private String tag;
    private String effect_url;
    private int maxPerUser;
    private String extra;
    /**
     * UI state, not gift data; GiftAdapter.selectGift sets it on one gift and clears it on the
     * others.
     */
    private boolean selected;
    private int sort_order;
    /**
     * Decides isFree; together with the adapter's showCount mode, it chooses between the free
     * label and the price.
     */
    private int type;
    private int tier;

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setMaxPerUser(int maxPerUser) {
        this.maxPerUser = maxPerUser;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getPrice() {
        return price;
    }

    public int getTier() {
        return tier;
    }

    public int getType() {
        return type;
    }

    public String getEffectUrl() {
        return effect_url;
    }

    public String getImageUrl() {
        return image_url;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Shown in the adapter as "x" followed by this value when prices are hidden.
     */
    public int getCount() {
        return count;
    }

    public int getRemain() {
        return remain;
    }

    public String getSound() {
        return sound;
    }

    public int getMaxPerUser() {
        return maxPerUser;
    }

    public String getExtra() {
        return extra;
    }


    /**
     * Only type 1 is free; every other value, including the default 0, is treated as paid.
     */
    public boolean isFree () {
        return this.type == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Clamped at zero: a count of 1 becomes 0, and a count of 0 stays 0 instead of becoming -1.
     */
    public void decrementCount() {
        count -= 1;
        if (count < 0) {
            count = 0;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEffectUrl(String effect_url) {
        this.effect_url = effect_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public void setSortOrder(int sort_order) {
        this.sort_order = sort_order;
    }
}
