/*
 * Observer callback for SlideExitObserver listeners: each call() passes true to closeSlideExit on
 * the ob field inherited from ObserverCenter.ObserverCallback.
 */
package cn.zenrevik.tingshuweb.web;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.listener.adapter.SlideExitObserver;

class CloseSlideTask extends ObserverCenter.ObserverCallback<SlideExitObserver> {
    final ActionDispatchTask this$0;

    CloseSlideTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // cn.zenrevik.core.messages.ObserverCenter.ObserverCallback
    public void call() {
        ob.closeSlideExit(true);
    }
}
