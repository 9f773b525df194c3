package cn.zenrevik.tingshuweb.web;

/**
 * Uploads the bridge's recording (the page's upload-file action) when run() executes. The bridge
 * is read from the held ActionDispatchTask then, not at construction.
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
