package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A gift of the live gift panel: its id, type, price, the time span of a timed gift, and
 * the count the viewer picked.
 */
public class Gift implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** Gift ids whose chat and effect messages are not shown (set by the gift config). */
    private static final Set<String> FILTERED = new HashSet<String>();

    private int id;
    private int giftId;
    private String type;
    private String name;
    private String pic;
    private int coin;
    private long startTime;
    private long endTime;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Adds gift ids to the filter list. */
    public static void addFiltered(String... giftIds) {
        synchronized (FILTERED) {
            for (String id : giftIds) {
                if (id != null) {
                    FILTERED.add(id.trim());
                }
            }
        }
    }

    /** Whether messages of the gift are hidden; tag names the page asking. */
    public static boolean isFiltered(String giftId, String tag) {
        if (giftId == null) {
            return false;
        }
        synchronized (FILTERED) {
            return FILTERED.contains(giftId.trim());
        }
    }
}
