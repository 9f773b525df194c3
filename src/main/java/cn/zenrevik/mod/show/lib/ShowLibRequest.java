package cn.zenrevik.mod.show.lib;

import org.json.JSONObject;

import cn.zenrevik.show.base.config.AppConfig;

/**
 * The singers of one kind of show, page after page.
 */
public class ShowLibRequest extends ShowListRequest {

    private final int showType;
    private int page;

    public ShowLibRequest(int showType) {
        this.showType = showType;
    }

    /**
     * Loads the first page again (reload true), or the next page.
     */
    public void startRequest(boolean reload) {
        if (reload) {
            page = 0;
            arrItems.clear();
        }
        load(AppConfig.buildUrl("getshowlist", "showtype", String.valueOf(showType),
                "page", String.valueOf(page + 1)));
    }

    @Override
    protected boolean read(JSONObject json) {
        page++;
        arrItems.addAll(readSingers(json.optJSONArray("singerlist")));
        return true;
    }
}
