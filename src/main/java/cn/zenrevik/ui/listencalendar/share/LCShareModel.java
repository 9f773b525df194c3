/*
 * Fetches the theme list and the add-points result over the network and turns each reply into one
 * listener callback. A theme reply succeeds only with code 200 and a data object, and its list is
 * parsed in order with each theme's index set to its position. The points request reports codes
 * 200 and 409 as success and any other code or request failure through onFailed. Every callback
 * checks the listener for null first.
 */
package cn.zenrevik.ui.listencalendar.share;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.ixrovik.net.RequestInfo;
import cn.zenrevik.ixrovik.ui.album.http.HttpRequestTask;
import cn.zenrevik.base.http.HttpRequester;
import cn.zenrevik.tingshuweb.net.WebRequestHelper;
import cn.zenrevik.tingshuweb.net.WebUrlConfig;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCShareModel implements ILCShareContract.IModel {

    @Override
    public void loadThemeList(final ILCShareContract.ILoadListener<List<ListenCalendarTheme>> listener) {
        RequestInfo requestInfo = WebUrlConfig.getThemeListRequest();
        Logger.debug("lc_dev", "url = " + requestInfo.getUrl());
        WebRequestHelper.request(requestInfo, new WebRequestHelper.WebRequestCallback() {
            @Override
            public void onSuccess(JSONObject json, boolean isVisit) throws Exception {
                // optInt and optJSONObject give 0 and null for missing fields, so a reply lacking
                // them takes the failure branch.
                int code = json.optInt("code");
                JSONObject data = json.optJSONObject("data");
                if (code != 200 || data == null) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(parseThemeList(data.optJSONArray("list")));
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onLoading() {

            }
        }, false);
    }

    /**
     * A missing or empty array gives an empty list rather than null, and the caller still gets
     * onSuccess.
     */
    private List<ListenCalendarTheme> parseThemeList(JSONArray jsonArray) {
        List<ListenCalendarTheme> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ListenCalendarTheme theme = ListenCalendarTheme.fromJsonObject(jsonArray.optJSONObject(i));
                // Records the theme's position in the server's list.
                theme.setIndex(i);
                list.add(theme);
            }
        }
        return list;
    }

    @Override
    public void requestAddIntegral(final ILCShareContract.ILoadListener<Integer> listener) {
        RequestInfo requestInfo = WebUrlConfig.getAddIntegralRequest();
        Logger.debug("lc_dev", "url = " + requestInfo.getUrl());
        new HttpRequester<Integer>().request(requestInfo.getUrl(), new HttpRequestTask.Listener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public Integer onParse(String results) throws Exception {
                JSONObject jsonObject = new JSONObject(results);
                // A reply without a code field parses to 0, which onSuccess treats as failure.
                return jsonObject.optInt("code");
            }

            @Override
            public void onSuccess(Integer code) {
                // 409 is passed on as success with its code, so the view can handle it apart from
                // 200.
                if (code == 200 || code == 409) {
                    if (listener != null) {
                        listener.onSuccess(code);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(int failType) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

}
