/*
 * Groups the main gift list with a total and a separate recent-gifts list. total is stored as
 * given, while getGiftCount counts the held list directly.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku.gift;

import java.util.List;

public class GiftList {
    private List<GiftInfo> gifts;
    private int total;
    private List<GiftInfo> recentGifts;

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    public int getTotal() {
        return total;
    }

    public List<GiftInfo> getRecentGifts() {
        return recentGifts;
    }

    /**
     * Returns 0 when the list is null, so callers can use it without checking the list for null.
     */
    public int getGiftCount() {
        return gifts != null ? gifts.size() : 0;
    }

    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRecentGifts(List<GiftInfo> recentGifts) {
        this.recentGifts = recentGifts;
    }
}
