// The adapter of the live-room web page observer.
package cn.zenrevik.a.d.a;

import cn.zenrevik.a.d.IJavaScriptObserver;
import org.json.JSONObject;

/**
 * Live-room web page observer that does nothing: override the requests you need.
 */
public class JavaScriptObserverAdapter implements IJavaScriptObserver {

    @Override
    public void IJavaScriptObserver_openBigH5(String url, boolean canShare, String title, int type) {
    }

    @Override
    public void IJavaScriptObserver_closeBigH5() {
    }

    @Override
    public void IJavaScriptObserver_closeSmallH5() {
    }

    @Override
    public void IJavaScriptObserver_onSysMsg(JSONObject msg) {
    }
}
