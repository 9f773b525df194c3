/*
 * Runnable that requests the personal-update popup for the bean's popId. It parses the JSON reply
 * into that same bean and then posts a task to ObserverCenter that passes the bean to
 * IPersonalUpdate.update. The bean is filled on the worker thread before the post, so the callback
 * sees the parsed values.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BusinessPersonalClickInfo;
import cn.zenrevik.base.bean.BusinessPersonalDiaBean;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性化更新对话框 网络请求线程
 *
 */
public class PersonalDiaUpdateThreadRunner implements Runnable {
    private static String TAG = "PersonalDiaUpdateThreadRunner";
    /**
     * Shared with the caller: jsonToObj mutates it in place, and the same instance is handed to
     * update.
     */
    private BusinessPersonalDiaBean mBean;
    private IPersonalUpdate update;

    public PersonalDiaUpdateThreadRunner(BusinessPersonalDiaBean bean, IPersonalUpdate iupdate) {
        mBean = bean;
        update = iupdate;
    }

    /**
     * Returns the body decoded with the platform default charset. It returns null for a null or
     * failed result, for missing data, or when the copy runs out of memory.
     */
    private String parseNetResult(HttpResult res) {
        if (res != null && res.isSuccess() && res.getData() != null) {
            String strContent = null;
            if (res.data == null) {
                return null;
            }
            try {
                strContent = new String(res.data);
                return strContent;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Applies fields only when the reply's popId equals the bean's. Fields are set as they are
     * read, so a missing key throws JSONException part-way and leaves earlier setters applied.
     * popType arrives as a string, e.g. "2" becomes 2, and a non-numeric value is caught as
     * NumberFormatException. The click fields are written into the existing click-info object
     * returned by the bean.
     */
    public void jsonToObj(String json) {
        try {
            if (mBean == null)
                return;
            JSONObject itemJson = new JSONObject(json);
            String popId = itemJson.getString("popId");
            if (mBean.getPopId().equals(popId)) {
                String popName = itemJson.getString("popName");
                mBean.setPopName(popName);
                String adId = itemJson.getString("adId");
                mBean.setAdId(adId);
                String temp = itemJson.getString("popType");
                int popType = Integer.valueOf(temp);
                mBean.setPopType(popType);
                String popImg = itemJson.getString("popImg");
                mBean.setPopImg(popImg);
                String text = itemJson.getString("popText");
                mBean.setPopText(text);
                String buttonText = itemJson.getString("buttonText");
                mBean.setButtonText(buttonText);
                String buttonImg = itemJson.getString("buttonImg");
                mBean.setButtonImg(buttonImg);
                String title = itemJson.getString("popTitle");
                mBean.setPopTitle(title);

                JSONObject clickConf = itemJson.getJSONObject("clickConf");
                BusinessPersonalClickInfo info = mBean.getClickInfo();
                String adType = clickConf.getString("mAdType");
                info.setAdType(adType);
                String resource = clickConf.getString("mResource");
                info.setResource(resource);
                String resourcDesc = clickConf.getString("mResourceDesc");
                info.setResourceDesc(resourcDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // mBean must be non-null here; the null check in jsonToObj does not protect this call.
        String url = AdUrlManagerUtils.buildPersonUpdateUrl(mBean.getPopId());
        HttpRequest request = new HttpRequest();
        request.setNeedCache(true);
        HttpResult result = request.fetch(url);
        AppLogger.logToDebugFile(TAG, "url:" + url);
        String data = parseNetResult(result);
        AppLogger.logToDebugFile(TAG, "data:" + data);
        // An empty or failed reply skips the callback. A popId mismatch or a parse error still
        // triggers update with the bean as it was.
        if (!TextUtils.isEmpty(data)) {
            jsonToObj(data);
            if (update != null) {

                // Runs update through ObserverCenter rather than directly on this network thread.
                ObserverCenter.getInstance().post(new ObserverCenter.Task() {

                    @Override
                    public void call() {
                        update.update(mBean);

                    }
                });
            }
        }
    }
}
