package cn.zenrevik.ixrovik.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.ixrovik.ui.cache.DialogCache;
import cn.zenrevik.ixrovik.util.ActionRouter;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * Shows the system message a short-audio push left (JSON kept under "saSysmsgFloationJson": a
 * title, a text and an optional link) as a dialog over {@link MainActivity}, once: the message is
 * cleared when shown.
 */
public class SysMsgFloatTask implements Runnable {

    static final String PREF_KEY = "saSysmsgFloationJson";

    private final MainActivity activity;
    private final String sysmsg;

    public SysMsgFloatTask(MainActivity activity, String sysmsg) {
        this.activity = activity;
        this.sysmsg = sysmsg;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(sysmsg)) {
            return;
        }
        String title = "系统消息";
        String text = sysmsg;
        String link = null;
        try {
            JSONObject json = new JSONObject(sysmsg);
            title = json.optString("title", title);
            text = json.optString("content", json.optString("msg", json.optString("text", "")));
            link = json.optString("url", json.optString("link", null));
        } catch (Exception e) {
            // Not JSON: the stored text is the message itself.
        }
        LongPrefsStore.putString(PREF_KEY, "");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String url = link;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton("知道了", null);
        if (!TextUtils.isEmpty(url)) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActionRouter.openLink(url);
                }
            });
        }
        AlertDialog dialog = builder.create();
        DialogCache.getInstance().put(DismissDialogTask.KEY_MAIN_DIALOG, dialog);
        dialog.show();
    }
}
