/*
 * Shows the mobile-data notice on the activity unless the "不再提醒" flag is set, and logs each
 * showing and each button tap with the flow type. The dialog is put into DialogCache under the
 * main-screen key so DismissDialogTask can close it.
 */
package cn.zenrevik.ixrovik.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.zenrevik.ixrovik.ui.cache.DialogCache;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * The mobile-data notice of {@link MainActivity} for Unicom users without a data plan: type 1 is
 * the monthly offer of the plan, type 2 the notice that much mobile data was used this month.
 * "不再提醒" stops both notices.
 */
public class FlowDialogTask implements Runnable {

    static final String PREF_NO_MORE = "flowdialog_no_more";

    private final MainActivity activity;
    private final int flowType;

    public FlowDialogTask(MainActivity activity, int flowType) {
        this.activity = activity;
        this.flowType = flowType;
    }

    @Override
    public void run() {
        // The flag is read only here, so a tap on "不再提醒" silences later notices of either type,
        // not the one already open.
        if (activity == null || activity.isFinishing() || LongPrefsStore.getBoolean(PREF_NO_MORE, false)) {
            return;
        }
        // Only type 2 gets the heavy-use text; type 1 and any other value get the offer text.
        String message = flowType == 2
                ? "您本月使用的手机流量已较多，开通联通流量包后听书不再消耗套餐流量。"
                : "开通联通流量包，在线听书免流量。";
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("流量提醒")
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ConfigUtil.logEvent("FlowDialog", "ok_" + flowType);
                    }
                })
                .setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LongPrefsStore.putBoolean(PREF_NO_MORE, true);
                        ConfigUtil.logEvent("FlowDialog", "never_" + flowType);
                    }
                })
                .create();
        // Kept before show() so a dismiss request can reach the dialog as soon as it is on screen.
        DialogCache.getInstance().put(DismissDialogTask.KEY_MAIN_DIALOG, dialog);
        dialog.show();
        ConfigUtil.logEvent("FlowDialog", "show_" + flowType);
    }
}
