package cn.zenrevik.ixrovik.view;

import android.content.Intent;

/**
 * Runs an action of a push or a splash picture on {@link MainActivity}: the action and its data
 * go through the activity's intent handling as "type" and "data", as if the push had opened it.
 */
public class PostActionTask implements Runnable {

    private final MainActivity activity;
    private final int action;
    private final String content;

    public PostActionTask(MainActivity activity, int action, String content) {
        this.activity = activity;
        this.action = action;
        this.content = content;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", action);
        intent.putExtra("data", content == null ? "" : content);
        activity.handleIntent(intent);
    }
}
