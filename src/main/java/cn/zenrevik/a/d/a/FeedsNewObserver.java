// The followed-anchors feed observer.
package cn.zenrevik.a.d.a;

import org.json.JSONArray;

/**
 * The followed anchors' feed arrived; does nothing here.
 */
public class FeedsNewObserver {

    public void IFeedsNewObserver_GetFOLLOW(JSONArray follow) {
    }
}
