package app.core.mod.observer;

import app.core.mod.observers.WebJsCallbackObserver;

/**
 * A result for a web page script callback; empty callback.
 */
public class JsCallbackObserver implements WebJsCallbackObserver {

    @Override
    public void onJSCallBack(String callback, String data) {
    }
}
