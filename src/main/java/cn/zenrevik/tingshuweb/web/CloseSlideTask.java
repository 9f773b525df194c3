package cn.zenrevik.tingshuweb.web;

import app.core.service.message.ObserverCenter;
import app.core.service.observer.main.SlideExitObserver;

/**
 * Observer callback for SlideExitObserver; call() always passes true to closeSlideExit.
 */
class CloseSlideTask extends ObserverCenter.ObserverCallback<SlideExitObserver> {
    final ActionDispatchTask this$0;

    CloseSlideTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // app.core.service.message.ObserverCenter.ObserverCallback
    public void call() {
        ob.closeSlideExit(true);
    }
}
