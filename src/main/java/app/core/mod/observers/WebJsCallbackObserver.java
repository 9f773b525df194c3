package app.core.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A result for a web page script callback (ObserverType.OBSERVER_WEB_JS_CALLBACK).
 */
public interface WebJsCallbackObserver extends ObserverBase {

    void onJSCallBack(String callback, String data);
}
