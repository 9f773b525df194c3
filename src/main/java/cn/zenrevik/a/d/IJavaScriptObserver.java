// The live-room web page observer (IJavaScriptObserver).
package cn.zenrevik.a.d;

import org.json.JSONObject;

/**
 * Requests of the room's web pages (open or close the big and small page, system messages), sent on
 * ObserverType.OBSERVER_JAVASCRIPT. {@link cn.zenrevik.a.d.a.JavaScriptObserverAdapter} does nothing for each.
 */
public interface IJavaScriptObserver {
    void IJavaScriptObserver_openBigH5(String url, boolean canShare, String title, int type);

    void IJavaScriptObserver_closeBigH5();

    void IJavaScriptObserver_closeSmallH5();

    void IJavaScriptObserver_onSysMsg(JSONObject msg);
}
