/*
 * Runs one paged album search. start records the query and either reports a network error at once
 * or schedules run on a NET thread. run fetches the search URL, reads the total from the SHOW
 * field and parses the albums with SearchParser. Results and errors reach the callback through
 * posted ObserverCenter tasks that are skipped once cancelled. Error codes are 1 for no network, 2
 * for a mobile network and 3 for a failed request or unparsable body, with count -1 on every
 * error.
 */
package cn.zenrevik.ixrovik.ui.fragment.search.request;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.bean.AlbumBean;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchParser;

import java.util.List;

import org.json.JSONObject;

public class SearchResultLoader implements Runnable {

    private HttpRequest httpRequest;
    private SearchResultCallback callback;
    private String keyword;
    private String category;
    private int page;
    private int pageSize;
    private boolean cancelled;

    public interface SearchResultCallback {
        void onResults(List<AlbumBean> results, String keyword, String category, int page, int count);

        void onCancel(String keyword, String category);

        void onError(String keyword, String category, int page, int errorCode);
    }

    private void notifyResult(final int resultCode, final List<AlbumBean> albums, final int count) {
        // The callback is read once into a final local so the posted task uses the value held at
        // posting time.
        final SearchResultCallback callback = this.callback;
        if (null == callback) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (resultCode == 0) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (cancelled) {
                        return;
                    }
                    callback.onResults(albums, keyword, category, page, count);
                }
            });
        } else {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (cancelled) {
                        return;
                    }
                    callback.onError(keyword, category, page, resultCode);
                }
            });
        }
    }

    /**
     * Unlike the other loaders, cancel calls onCancel synchronously on the calling thread on each
     * call. It also aborts the HTTP request if run has already created it.
     */
    public void cancel() {
        cancelled = true;
        if (null != httpRequest) {
            httpRequest.cancel();
        }
        if (null != callback) {
            callback.onCancel(keyword, category);
        }
    }

    public void start(String keyword, String category, int page, int pageSize, SearchResultCallback callback) {
        if (cancelled) {
            return;
        }
        this.keyword = keyword;
        this.category = category;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
        // Checking here lets an offline or mobile start fail without a thread hop. run checks
        // again because the state may change before it executes.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            notifyResult(1, null, -1);
        } else if (NetworkStateUtil.isMobileNetwork()) {
            notifyResult(2, null, -1);
        } else {
            ThreadUtils.execute(ThreadUtils.TaskType.NET, this);
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        List<AlbumBean> albums = null;
        int count = 0;
        if (!NetworkStateUtil.isNetworkAvailable()) {
            notifyResult(1, null, -1);
            return;
        } else if (NetworkStateUtil.isMobileNetwork()) {
            notifyResult(2, null, -1);
            return;
        } else {
            ApiRequest request =
                    IxrovikUrls.getSearchAlbum(keyword, category, page, pageSize);
            String url = request.getUrl();
            httpRequest = new HttpRequest();
            HttpResult result = httpRequest.execute(url);
            if (result.isSuccess()) {
                try {
                    String reString = result.getText();
                    JSONObject jsonObject = new JSONObject(reString);
                    // count is the server's SHOW value, or 0 when the field is absent; it is
                    // passed to listeners along with this page's albums.
                    count = jsonObject.optInt("SHOW");
                    albums = SearchParser.parseAlbums(reString, category, keyword);
                    notifyResult(0, albums, count);
                } catch (Exception e) {
                    notifyResult(3, null, -1);
                }
            } else {
                notifyResult(3, null, -1);
            }
        }
    }
}
