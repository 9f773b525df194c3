/*
 * Fetches search suggestions for one keyword on a NET thread, parses them with
 * SearchParser.parseSuggestions and hands them to the callback through posted ObserverCenter
 * tasks. cancel sets a flag that is checked before the request, before posting and inside the
 * posted task. It also aborts the HTTP request once run has created it. Each delivery carries the
 * keyword it was requested for. Error codes from run are 1 for no network, 2 for a mobile network
 * and 3 for a failed or unparsable response.
 */
package cn.zenrevik.ixrovik.ui.fragment.search.request;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.bean.ListenRecordBean;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchParser;

import java.util.List;

/**
 * 加载搜索建议
 */
public class SuggestLoader implements Runnable {

    private String keyword;
    private SuggestCallback callback;
    private HttpRequest httpRequest;
    private boolean cancelled;

    public interface SuggestCallback {
        void onResults(String keyword, List<ListenRecordBean> suggestions);

        void onError(String keyword, int errorCode);
    }

    private void notifyResult(final String keyword, final int resultCode, final List<ListenRecordBean> results) {
        final SuggestCallback callback = this.callback;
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
                    callback.onResults(keyword, results);
                }
            });
        } else {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (cancelled) {
                        return;
                    }
                    callback.onError(keyword, resultCode);
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
        // httpRequest is assigned in run, so a cancel that arrives before then relies on the flag
        // alone.
        if (null != httpRequest) {
            httpRequest.cancel();
        }
    }

    public void start(String keyword, SuggestCallback callback) {
        if (cancelled) {
            return;
        }
        this.keyword = keyword;
        this.callback = callback;
        if (!NetworkStateUtil.isNetworkAvailable()) {
            notifyResult(keyword, 0, null);
        } else {
            ThreadUtils.execute(ThreadUtils.TaskType.NET, this);
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        // The keyword is read into a local once so the request and every notification use the same
        // value.
        final String keyword = this.keyword;
        if (!NetworkStateUtil.isNetworkAvailable()) {
            notifyResult(keyword, 1, null);
            return;
        } else if (NetworkStateUtil.isMobileNetwork()) {
            notifyResult(keyword, 2, null);
            return;
        } else {
            ApiRequest request =
                    IxrovikUrls.getSearchTips(keyword);
            String url = request.getUrl();
            httpRequest = new HttpRequest();
            HttpResult result = httpRequest.execute(url);
            if (result.isSuccess()) {
                try {
                    String reString = result.getText();
                    // Any parse exception is reported as code 3 instead of escaping the worker
                    // thread.
                    List<ListenRecordBean> albums = SearchParser.parseSuggestions(reString, keyword);
                    notifyResult(keyword, 0, albums);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(keyword, 3, null);
                }
            } else {
                notifyResult(keyword, 3, null);
            }
        }
    }
}
