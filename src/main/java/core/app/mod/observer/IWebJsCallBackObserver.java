package core.app.mod.observer;

import app.core.mod.observers.WebJsCallbackObserver;

/**
 * A result for a web page script callback (ObserverType.OBSERVER_WEB_JS_CALLBACK).
 */
public interface IWebJsCallBackObserver extends WebJsCallbackObserver {
}
