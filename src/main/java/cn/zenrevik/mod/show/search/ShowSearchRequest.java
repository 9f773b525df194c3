package cn.zenrevik.mod.show.search;

import org.json.JSONObject;

import cn.zenrevik.mod.show.lib.ShowListRequest;
import cn.zenrevik.show.base.config.AppConfig;

/**
 * Finds rooms by singer name or room number.
 */
public class ShowSearchRequest extends ShowListRequest {

    private final String key;

    public ShowSearchRequest(String key) {
        this.key = key == null ? "" : key.trim();
    }

    /** Loads page {@code page} of the results; page 1 starts a new list. */
    public void startSearch(int page) {
        if (page <= 1) {
            arrItems.clear();
        }
        load(AppConfig.buildUrl("searchsinger", "key", key, "page", String.valueOf(Math.max(page, 1))));
    }

    @Override
    protected boolean read(JSONObject json) {
        arrItems.addAll(readSingers(json.optJSONArray("singerlist")));
        return true;
    }
}
