package cn.zenrevik.tingshuweb.web;

/**
 * Calls outer.refresh() on the held ActionDispatchTask when run() executes. outer is read then,
 * not at construction.
 */
class RefreshTask implements Runnable {
    final ActionDispatchTask this$0;

    RefreshTask(ActionDispatchTask actionDispatchTask) {
        this.this$0 = actionDispatchTask;
    }

    @Override
    public void run() {
        this.this$0.bridge.startRecording();
    }
}
