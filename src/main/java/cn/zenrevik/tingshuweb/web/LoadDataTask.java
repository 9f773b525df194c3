package cn.zenrevik.tingshuweb.web;

import app.core.service.message.ObserverCenter;

/**
 * Runs outer.loadData with the ActionDispatchTask's params when ObserverCenter calls the task.
 */
class LoadDataTask extends ObserverCenter.Task {
    final ActionDispatchTask this$0;

    LoadDataTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // app.core.service.message.ObserverCenter.Task
    public void call() {
        this.this$0.outer.loadData(this.this$0.params);
    }
}
