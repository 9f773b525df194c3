package cn.zenrevik.show.mod.room;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.utils.CacheMgr;

/**
 * Reads the gift list of the live rooms: the gifts by gift type and the ids of the week-star and
 * super gifts. A fetched list is kept in the cache ("SHOW_CACHE"/"show_all_gift") for a day.
 */
public class GiftListHandler extends BaseResultHandler {

    public static final String CACHE_CATEGORY = "SHOW_CACHE";
    public static final String CACHE_KEY = "show_all_gift";

    private final boolean isRefresh;
    private final boolean firstIn;

    public GiftListHandler(boolean isRefresh, boolean firstIn) {
        this.isRefresh = isRefresh;
        this.firstIn = firstIn;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onGiftListLoad(RoomDefine.RequestStatus.FAILED, null, null, isRefresh, firstIn);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (read(json) > 0) {
            CacheMgr.cacheString(CACHE_CATEGORY, 3600, 24, CACHE_KEY, json.toString());
        }
    }

    /**
     * Reads a gift list given as text (the cached list). Positive when it was accepted and told
     * to the observers; zero or less (nothing told) when it could not be used.
     */
    public int parseResult(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        try {
            return read(new JSONObject(text));
        } catch (JSONException e) {
            return -1;
        }
    }

    private int read(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return 0;
        }
        ArrayList<GifInfo> gifts = readGifts(json.optJSONArray("gifts"));
        HashMap<Integer, ArrayList<GifInfo>> byType = new HashMap<Integer, ArrayList<GifInfo>>();
        for (GifInfo gift : gifts) {
            ArrayList<GifInfo> list = byType.get(gift.getType());
            if (list == null) {
                list = new ArrayList<GifInfo>();
                byType.put(gift.getType(), list);
            }
            list.add(gift);
        }
        ArrayList<String> weekSuper = new ArrayList<String>();
        JSONArray ids = json.optJSONArray("weeksuper");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                weekSuper.add(ids.optString(i));
            }
        }
        SendNotice.SendNotice_onGiftListLoad(RoomDefine.RequestStatus.SUCCESS, byType, weekSuper, isRefresh, firstIn);
        return gifts.size() + 1;
    }

    /** The gifts of a gift array. */
    static ArrayList<GifInfo> readGifts(JSONArray array) {
        ArrayList<GifInfo> gifts = new ArrayList<GifInfo>();
        if (array == null) {
            return gifts;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            GifInfo gift = new GifInfo();
            gift.setId(item.optInt("id", 0));
            gift.setGid(item.optInt("gid", gift.getId()));
            gift.setType(item.optInt("type", 1));
            gift.setName(decode(item.optString("name", "")));
            gift.setPic(decode(item.optString("pic", "")));
            gift.setCoin(item.optInt("coin", 0));
            gift.setCnt(item.optInt("cnt", 0));
            gift.setVersion(item.optInt("version", 0));
            gift.setVipLel(item.optString("viplel", "0"));
            gift.setTips(decode(item.optString("tips", "")));
            gift.setCondtype(item.optString("condtype", ""));
            gift.setTypedesc(decode(item.optString("typedesc", "")));
            gifts.add(gift);
        }
        return gifts;
    }
}
