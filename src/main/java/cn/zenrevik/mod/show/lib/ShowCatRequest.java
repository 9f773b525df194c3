package cn.zenrevik.mod.show.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.config.AppConfig;

/**
 * The show page of the main app: the kinds of shows, the video lists and the popular singers.
 */
public class ShowCatRequest extends ShowListRequest {

    /** What a list of the page holds. */
    public enum CatType {
        SHOW,
        MV
    }

    private final ArrayList<ShowItem> shows = new ArrayList<>();
    private final ArrayList<ShowItem> mvs = new ArrayList<>();

    /** The entries of one kind. */
    public ArrayList<ShowItem> getItems(CatType type) {
        return type == CatType.MV ? mvs : shows;
    }

    /** The popular singers. */
    public ArrayList<Singer> getSingerItems() {
        return arrItems;
    }

    public void startRequest() {
        load(AppConfig.buildUrl("getshowhome"));
    }

    @Override
    protected boolean read(JSONObject json) {
        readItems(json.optJSONArray("show"), shows);
        readItems(json.optJSONArray("mv"), mvs);
        arrItems.clear();
        arrItems.addAll(readSingers(json.optJSONArray("singerlist")));
        return true;
    }

    private static void readItems(JSONArray array, ArrayList<ShowItem> into) {
        into.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                into.add(ShowItem.parse(item));
            }
        }
    }
}
