package cn.zenrevik.show.core.manager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomInfo;

/**
 * The gifts of the live gift panel: all gifts, the gifts by panel tab (gift type), the tab titles
 * and the timed gifts, as the room's gift config gives them.
 */
public final class LiveDataMgr {

    private ArrayList<Gift> giftList = new ArrayList<Gift>();
    private HashMap<Integer, ArrayList<Gift>> giftMap = new HashMap<Integer, ArrayList<Gift>>();
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private ArrayList<Gift> timedGifts = new ArrayList<Gift>();

    LiveDataMgr() {
    }

    /** The room the gifts are for. */
    public RoomInfo getRoomInfo() {
        return LiveManager.getRoomMgr().getCurrentRoom();
    }

    public synchronized ArrayList<Gift> getGiftList() {
        return giftList;
    }

    /** The gifts by gift type (the panel's tabs). */
    public synchronized HashMap<Integer, ArrayList<Gift>> getGiftMap() {
        return giftMap;
    }

    public synchronized ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    /** The gifts sold for a time only. */
    public synchronized ArrayList<Gift> getTimedGifts() {
        return timedGifts;
    }

    /** The gift with the id, or null. */
    public synchronized Gift getGiftById(int id) {
        for (Gift gift : giftList) {
            if (gift.getId() == id || gift.getGiftId() == id) {
                return gift;
            }
        }
        for (Gift gift : timedGifts) {
            if (gift.getId() == id || gift.getGiftId() == id) {
                return gift;
            }
        }
        return null;
    }

    /** Takes the gifts of a gift config answer ("gifts", "tabs", "timed"). */
    void readGifts(JSONObject json) {
        ArrayList<Gift> all = readList(json.optJSONArray("gifts"));
        ArrayList<Gift> timed = readList(json.optJSONArray("timed"));
        HashMap<Integer, ArrayList<Gift>> map = new HashMap<Integer, ArrayList<Gift>>();
        for (Gift gift : all) {
            int type;
            try {
                type = Integer.parseInt(gift.getType());
            } catch (NumberFormatException e) {
                type = 1;
            }
            ArrayList<Gift> list = map.get(type);
            if (list == null) {
                list = new ArrayList<Gift>();
                map.put(type, list);
            }
            list.add(gift);
        }
        ArrayList<String> titles = new ArrayList<String>();
        JSONArray tabs = json.optJSONArray("tabs");
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                titles.add(tabs.optString(i));
            }
        }
        synchronized (this) {
            giftList = all;
            giftMap = map;
            tabTitles = titles;
            timedGifts = timed;
        }
    }

    private static ArrayList<Gift> readList(JSONArray array) {
        ArrayList<Gift> list = new ArrayList<Gift>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Gift gift = new Gift();
            gift.setId(item.optInt("id", 0));
            gift.setGiftId(item.optInt("gid", gift.getId()));
            gift.setType(item.optString("type", "1"));
            gift.setName(item.optString("name", ""));
            gift.setPic(item.optString("pic", ""));
            gift.setCoin(item.optInt("coin", 0));
            gift.setStartTime(item.optLong("starttm", 0L));
            gift.setEndTime(item.optLong("endtm", 0L));
            list.add(gift);
        }
        return list;
    }

    /** Drops the gifts of the room being left. */
    public synchronized void reset() {
        giftList = new ArrayList<Gift>();
        giftMap = new HashMap<Integer, ArrayList<Gift>>();
        tabTitles = new ArrayList<String>();
        timedGifts = new ArrayList<Gift>();
    }
}
