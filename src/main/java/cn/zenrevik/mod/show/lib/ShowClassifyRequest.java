/*
 * Loads the catalogue's kinds of shows from the getshowclassify address through the inherited
 * load. The kinds land in the one list that getClassItems hands out.
 */
package cn.zenrevik.mod.show.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.show.base.config.AppConfig;

/**
 * The kinds of shows of the catalogue.
 */
public class ShowClassifyRequest extends ShowListRequest {

    private final ArrayList<ShowItem> classes = new ArrayList<>();

    public ShowClassifyRequest() {
    }

    /** The kinds loaded. */
    public ArrayList<ShowItem> getClassItems() {
        return classes;
    }

    /** Loads the kinds (reload true drops the ones loaded before). */
    public void startRequest(boolean reload) {
        if (reload) {
            classes.clear();
        }
        load(AppConfig.buildUrl("getshowclassify"));
    }

    @Override
    protected boolean read(JSONObject json) {
        JSONArray array = json.optJSONArray("classify");
        // read empties the list itself, so each answer replaces the kinds even when reload was
        // false. A missing "classify" array leaves the list empty and still counts as success.
        classes.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    classes.add(ShowItem.parse(item));
                }
            }
        }
        return true;
    }
}
