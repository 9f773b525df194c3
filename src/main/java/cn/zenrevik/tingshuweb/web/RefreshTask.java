package cn.zenrevik.tingshuweb.web;

/**
 * Starts the bridge's recording (the page's recorder action) when run() executes. The bridge is
 * read from the held ActionDispatchTask then, not at construction.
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
