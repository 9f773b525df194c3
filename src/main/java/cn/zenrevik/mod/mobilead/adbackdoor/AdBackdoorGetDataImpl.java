/*
 * Fetches a list of backdoor ad entries on a network thread and reports the outcome to a listener.
 * accessAdData runs getAdData off the calling thread, and getAdData builds the request URL,
 * downloads the response text and hands it to AdBackdoorHelper.parseAdInfo. A non-null list, even
 * an empty one, goes to onGetAdDataSucc, and null goes to onGetAdDataFail. cancle sets a flag and
 * drops the listener, so a cancel before the task reads the flag skips the fetch, and a later one
 * suppresses only callbacks not yet made.
 */
package cn.zenrevik.mod.mobilead.adbackdoor;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

import java.util.ArrayList;

public class AdBackdoorGetDataImpl {
    private static final String TAG = "AdBackdoorGetDataImpl";
    private HttpRequest session;
    /**
     * Read once by the network task before it fetches, and set by cancle.
     */
    private boolean isCancle = false;
    private OnGetAdDataListener listener;

    public AdBackdoorGetDataImpl(OnGetAdDataListener onGetAdDataListener) {
        this.listener = onGetAdDataListener;
    }

    /**
     * Returns null when canceled or when the response is empty or the literal text "null";
     * otherwise returns whatever parseAdInfo produced, which may be an empty list.
     */
    private ArrayList<AdBackDoorEntity> getAdData(boolean canceled) {
        ArrayList<AdBackDoorEntity> arrayList = null;
        if (!canceled) {
            String welcomeAdUrl = AdUrlManagerUtils.getWelcomeAdUrl(AdBackdoorHelper.AD_BACKDOOR_HOST_URL, null);

            this.session = new HttpRequest();
            this.session.setTimeout(3000L);
            String response = HttpRequest.fetchString(welcomeAdUrl);
            if (!TextUtils.isEmpty(response) && !"null".equals(response) && (arrayList = AdBackdoorHelper.parseAdInfo(response)) != null && !arrayList.isEmpty()) {

            }
        }
        return arrayList;
    }

    public void accessAdData() {
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                ArrayList adData = AdBackdoorGetDataImpl.this.getAdData(AdBackdoorGetDataImpl.this.isCancle);

                if (adData != null) {
                    if (AdBackdoorGetDataImpl.this.listener != null) {
                        AdBackdoorGetDataImpl.this.listener.onGetAdDataSucc(adData);
                    }
                } else if (AdBackdoorGetDataImpl.this.listener != null) {
                    AdBackdoorGetDataImpl.this.listener.onGetAdDataFail();
                }
            }
        });
    }

    public void cancle() {
        this.isCancle = true;
        this.listener = null;
        if (this.session != null) {
            this.session.cancel();
        }
        this.session = null;
    }
}
