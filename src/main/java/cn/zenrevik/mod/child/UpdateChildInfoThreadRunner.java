/*
 * Fetches the child's detail page on the caller's thread and parses it into a ChildInfo. Then it
 * posts a task through ObserverCenter that calls putDataIn with the position given at
 * construction, or getDataFailed. A null result, a failed status, an empty body or an unparseable
 * answer all count as failure.
 */
package cn.zenrevik.mod.child;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.quku.ChildInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.child.babyinterface.IBabyUpdateInfo;

import java.nio.charset.StandardCharsets;

/**
 * Reloads the child's profile (name and sex) after it changed, and hands the new child item to the
 * template area at the position it had, on the main thread.
 */
public class UpdateChildInfoThreadRunner implements Runnable {
    private final int position;
    private final IBabyUpdateInfo callback;

    public UpdateChildInfoThreadRunner(int position, IBabyUpdateInfo callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpResult result = new HttpRequest().get(ChildUrlManagerUtils.getChildDetailUrl());
        // The body is decoded as UTF-8, and any failure leaves info null, which the posted task
        // reports as failure.
        final ChildInfo info = result != null && result.isOk() && result.data != null
                ? parse(new String(result.data, StandardCharsets.UTF_8)) : null;
        // The request still runs without a callback, but its result is dropped.
        if (callback == null) {
            return;
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                if (info != null) {
                    callback.putDataIn(position, info);
                } else {
                    callback.getDataFailed();
                }
            }
        });
    }

    /** {"type":1,"data":{"id":..,"name":..,"sex":"man"|"girl"|n}}; null for anything else. */
    static ChildInfo parse(String text) {
        try {
            JSONObject obj = new JSONObject(text);
            // optInt yields 0 when "type" is missing or not numeric, so such answers are rejected
            // too.
            if (obj.optInt("type") != 1) {
                return null;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                return null;
            }
            ChildInfo info = new ChildInfo();
            info.setId(data.optString("id"));
            info.setName(data.optString("name"));
            // "man" gives index 1 and "girl" gives 2, while a digit string such as "3" gives 3.
            // Any other value leaves the index unset. The isEmpty check is needed because
            // isDigitsOnly is true for an empty string, and parseInt would then throw.
            String sex = data.optString("sex");
            if ("man".equals(sex)) {
                info.setChildIndex(1);
            } else if ("girl".equals(sex)) {
                info.setChildIndex(2);
            } else if (!TextUtils.isEmpty(sex) && TextUtils.isDigitsOnly(sex)) {
                info.setChildIndex(Integer.parseInt(sex));
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
