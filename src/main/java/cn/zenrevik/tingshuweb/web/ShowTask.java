package cn.zenrevik.tingshuweb.web;

/**
 * Calls outer.show() on the held ActionDispatchTask when run() executes. outer is read then, not
 * at construction.
 */
class ShowTask implements Runnable {
    final ActionDispatchTask this$0;

    ShowTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override
    public void run() {
        this.this$0.bridge.uploadRecord();
    }
}
