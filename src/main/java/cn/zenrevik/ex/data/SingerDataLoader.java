/*
 * Loads one tab's singer categories a page at a time and reports to a LoadListener on the main
 * thread. load and loadMore both go through request, which first cancels any load in flight by
 * bumping generation, then either posts a failure for no network or runs the GET on a NET thread
 * and parses the body there. The main-thread post drops the answer when generation has moved on;
 * otherwise it replaces data, hasMore and the page number. Each page replaces data instead of
 * adding to it.
 */
package cn.zenrevik.ex.data;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ex.model.CategoryInfo;
import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.mod.list.ListLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the live show's singers of one tab, a page at a time, from the show server.
 *
 * <p>Answer: {"status":1, "data":{"hasmore":1, "categories":[{"id", "name", "singers":[singer…]}]}};
 * a singer is read into {@link ArtistInfo} by its field names. The listener hears on the main
 * thread.
 */
public class SingerDataLoader {

    /**
     * Sent as rn, the number of items asked for per page.
     */
    public static final int PAGE_SIZE = 30;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int tabId;
    private int page;
    private boolean hasMore;
    /**
     * Empty until the first page loads; replaced, not appended to, by each later page.
     */
    private List<CategoryInfo> data = Collections.emptyList();
    private ListLoader.LoadListener listener;
    private HttpRequest request;
    /**
     * Bumped by every cancel, including the one each request starts with; a result posted under an
     * older value is ignored.
     */
    private int generation;

    public SingerDataLoader(int tabId) {
        this.tabId = tabId;
    }

    public void setListener(ListLoader.LoadListener listener) {
        this.listener = listener;
    }

    /** The categories of the last page loaded. */
    public List<CategoryInfo> getData() {
        return data;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Loads the first page of tabId (dropping a load on its way). */
    public void load(int tabId) {
        // The tab is changed before the request, so buildUrl and any later loadMore use the new
        // tab.
        this.tabId = tabId;
        page = 0;
        request(page);
    }

    /** Loads the next page of the current tab. */
    public void loadMore() {
        // page only moves forward on success: after page 0 loaded, loadMore asks for pn=1, and if
        // that fails page stays 0, so calling again asks for pn=1 once more.
        request(page + 1);
    }

    public void cancel() {
        generation++;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    String buildUrl(int pn) {
        // Example: tabId 5 and pn 1 add "getsingerlist&tabid=5&pn=1&rn=30" to the proxy URL.
        return UrlManager.zhiboProxyUrl + "getsingerlist&tabid=" + tabId + "&pn=" + pn + "&rn=" + PAGE_SIZE;
    }

    private void request(final int pn) {
        cancel();
        final int gen = generation;
        // The no-network failure is posted with gen too, so a load started right after this one
        // silences it.
        if (!NetworkStateUtil.isAvailable()) {
            notifyFailed(gen, true);
            return;
        }
        final String url = buildUrl(pn);
        final HttpRequest req = new HttpRequest();
        request = req;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = req.get(url);
                // Parsing runs on the network thread; a failed HTTP result and a body parse
                // rejects both become null.
                final Page parsed = result.isOk() ? parse(result.dataToString()) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        request = null;
                        if (parsed == null) {
                            if (listener != null) {
                                // The flag tells the listener whether the network is down at the
                                // moment the failure is reported.
                                listener.onLoadFailed(!NetworkStateUtil.isAvailable());
                            }
                            return;
                        }
                        page = pn;
                        data = parsed.categories;
                        hasMore = parsed.hasMore;
                        if (listener != null) {
                            listener.onLoaded(true, parsed.hasMore);
                        }
                    }
                });
            }
        });
    }

    /** One page of an answer. */
    static final class Page {
        final List<CategoryInfo> categories = new ArrayList<>();
        boolean hasMore;
    }

    /** The page of an answer, or null when it is not a good one. */
    Page parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("status", 1) != 1) {
                return null;
            }
            JSONObject d = obj.optJSONObject("data");
            if (d == null) {
                return null;
            }
            Page page = new Page();
            // Any value other than 1, or a missing field, means no more pages.
            page.hasMore = d.optInt("hasmore") == 1;
            List<CategoryInfo> list = page.categories;
            JSONArray cats = d.optJSONArray("categories");
            // Categories that are not objects are skipped; a category without a singers array is
            // still kept with an empty list.
            for (int i = 0; cats != null && i < cats.length(); i++) {
                JSONObject c = cats.optJSONObject(i);
                if (c == null) {
                    continue;
                }
                CategoryInfo info = new CategoryInfo();
                info.id = c.optString("id");
                info.name = c.optString("name");
                JSONArray singers = c.optJSONArray("singers");
                for (int j = 0; singers != null && j < singers.length(); j++) {
                    JSONObject s = singers.optJSONObject(j);
                    ArtistInfo artist = s == null ? null : JsonUtil.fromJson(s.toString(), ArtistInfo.class);
                    if (artist != null) {
                        info.singers.add(artist);
                    }
                }
                list.add(info);
            }
            return page;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private void notifyFailed(final int gen, final boolean networkUnavailable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && listener != null) {
                    listener.onLoadFailed(networkUnavailable);
                }
            }
        });
    }
}
