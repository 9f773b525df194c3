package cn.zenrevik.mod.show.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.base.config.AppConfig;

/**
 * The categories of live singers of the show hall (or of one show type), page after page, and
 * the recommended singers for the top of the hall.
 */
public class ShowCategoryRequestV2 extends ShowListRequest {

    /** Show type of the hall's recommendation. */
    public static final int SHOW_TYPE_RECOMMEND = 9100;

    private final int showType;
    private final ArrayList<SingerCategoryBean> categories = new ArrayList<>();
    private SingerCategoryBean recommend;
    private boolean refresh = true;
    private int page;

    public ShowCategoryRequestV2(int showType) {
        this.showType = showType;
    }

    /** Loads the first page again. */
    public void refreshRrequest() {
        refresh = true;
        page = 0;
        load(url());
    }

    /** Loads the next page. */
    public void loadMoreRequest() {
        refresh = false;
        load(url());
    }

    /** Whether the last load was a refresh (else a further page). */
    public boolean isRefresh() {
        return refresh;
    }

    /** The categories of the last page loaded. */
    public ArrayList<SingerCategoryBean> getCategoryBeanList() {
        return categories;
    }

    /** The recommended singers, or null. */
    public SingerCategoryBean getHomeRecommendBean() {
        return recommend;
    }

    /** Puts the categories in the order of their show type. */
    public void adjustCategoryBeanListSort() {
        Collections.sort(categories, new Comparator<SingerCategoryBean>() {
            @Override
            public int compare(SingerCategoryBean a, SingerCategoryBean b) {
                return Integer.compare(a.showType, b.showType);
            }
        });
    }

    private String url() {
        return AppConfig.buildUrl("getcategorylist", "showtype", String.valueOf(showType),
                "page", String.valueOf(page + 1));
    }

    @Override
    protected boolean read(JSONObject json) {
        page++;
        categories.clear();
        JSONArray array = json.optJSONArray("categorylist");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    categories.add(readCategory(item));
                }
            }
        }
        JSONObject rec = json.optJSONObject("recommend");
        if (rec != null) {
            recommend = readCategory(rec);
            if (recommend.showType == 0) {
                recommend.showType = SHOW_TYPE_RECOMMEND;
            }
        }
        return true;
    }

    static SingerCategoryBean readCategory(JSONObject json) {
        SingerCategoryBean category = new SingerCategoryBean();
        category.title = getDecode(json.optString("title", ""));
        category.showType = json.optInt("showtype", 0);
        category.isMore = json.optInt("ismore", 0) == 1;
        category.singerlist.addAll(readSingers(json.optJSONArray("singerlist")));
        return category;
    }
}
