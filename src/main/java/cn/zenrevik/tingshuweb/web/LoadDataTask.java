/*
 * Observer-center task whose call() passes the dispatching task's json to its bridge's loadData,
 * reading both fields when it runs rather than when it is built.
 */
package cn.zenrevik.tingshuweb.web;

import cn.zenrevik.core.messages.ObserverCenter;

class LoadDataTask extends ObserverCenter.Task {
    final ActionDispatchTask this$0;

    LoadDataTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // cn.zenrevik.core.messages.ObserverCenter.Task
    public void call() {
        this.this$0.bridge.loadData(this.this$0.json);
    }
}
