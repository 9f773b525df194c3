/*
 * Decides whether a flow-related dialog may appear, and then displays it. A caller passes a
 * DIALOG_TYPE_* code to isShow, which checks in turn the global switches, SIM and proxy state, the
 * dialog queue and per-type limits kept in ConfigStore. The same code goes to show, which builds
 * the matching KwDialog and writes back the ConfigStore values that isShow reads next time, but
 * repeats none of isShow's checks. The start and mobile dialogs share one layout and send their
 * clicks to JumperUtils and KwFlowUtils.asyncLog. The error dialogs exit the app once they are
 * dismissed. State shared across calls lives in ConfigStore keys and in the static
 * PersonalDialogController.otherShow flag.
 */
package cn.zenrevik.mod.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.FlowStartDialogInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.dialog.DialogListManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.AppRuntimeFlags;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.media.image.impl.ImageLoaderImpl;

import java.util.Date;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * The constants are the dialogType codes taken by isShow and show. Both methods switch on the raw
 * numbers, so a constant's value, not its name, picks the branch that runs.
 */
public class KwFlowDialogUtils {
    public static final int DIALOG_TYPE_APN_ERROR = 8;  // apn 出错的弹窗提示
    public static final int DIALOG_TYPE_APN_ERROR_MATCH = 12;//apn未匹配流量卡类型弹窗
    public static final int DIALOG_TYPE_BANNER = 1;    // banner弹窗
    public static final int DIALOG_TYPE_BURN = 12; // 刻录
    public static final int DIALOG_TYPE_FAILURE = 3; // 流量失效弹窗
    public static final int DIALOG_TYPE_HTTP_RESPONSE_ERROR = 11;  // HTTP RESPONSE CODE 出错的弹窗提示
    public static final int DIALOG_TYPE_HTTP_RESULT_ERROR = 9;  // 判断流量可能失效的弹窗提示
    public static final int DIALOG_TYPE_MOBILE = 2; // 移动网络弹窗
    public static final int DIALOG_TYPE_MUSIC = 4; // 音乐
    public static final int DIALOG_TYPE_MUSIC_DOWNLOAD = 5; // 音乐下载
    public static final int DIALOG_TYPE_MV = 6;  // mv播放
    public static final int DIALOG_TYPE_MV_DOWNLOAD = 7;  // mv下载
    public static final int DIALOG_TYPE_START = 0; // 导流启动弹窗
    public static final int DIALOG_TYPE_TIMESTAMP_ERROR = 10;  // 时间戳出错的弹窗提示

    /**
     * Returns true only when str2 is a "dayonly" rule whose part before the first ";;" contains
     * the last two characters of str. Example: str "x-05" and str2 "dayonly,05,20;;abc" give the
     * prefix "dayonly,05,20", which contains "05", so the result is true. An empty input, a str
     * shorter than 2, or a str2 without "dayonly" gives false.
     */
    private static boolean hasDay(String str, String str2) {
        String str3;
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        if (!str2.contains("dayonly")) {
            return false;
        }
        if (str.length() < 2) {
            return false;
        }
        // Only text before the first ";;" is searched, so codes listed after it never match;
        // without ";;" the whole string is used.
        if (str2.indexOf(";;") != -1) {
            str3 = str2.substring(0, str2.indexOf(";;"));
        } else {
            str3 = str2;
        }
        return str3.contains(str.substring(str.length() - 2));
    }

    /**
     * Reads the navigator's current top fragment; a null top counts as not MV.
     */
    private static boolean isMVFragmentAtTop(Context context) {
        Fragment n = FragmentNavigator.getInstance().getTopFragment();
        return n != null && (n instanceof MVFragment);
    }

    /**
     * Checks run in order and most return false at once. z starts from the app-wide
     * "key.app.flow.show" switch and collects soft vetoes inside the per-type branches. Those
     * vetoes only take effect at the final return, so later hard checks (date, 30-day gap,
     * traffic) can still return false before them.
     */
    public static boolean isShow(Context context, int dialogType) {
        if (AppRuntimeFlags.hideFlowDialog) {
            return false;
        }
        boolean z = ConfigStore.getBoolean("appconfig", "key.app.flow.show", true);
        if (!z) {
            return false;
        }
        if (!KwFlowUtils.canOrderFlow(context)) {
            return false;
        }
        // A hard stop when the SIM type check for code 2 passes and the flow manager has no proxy
        // info yet.
        if (KwFlowUtils.isSimCardType(context, 2)
                && (KwFlowCTCC) KwFlowManager.getInstance(context).getProxyInfo() == null) {
            return false;
        }
        // Users already on, or currently using, the proxy never get these dialogs.
        if (KwFlowManager.getInstance(context).isProxyUser()) {
            return false;
        }
        if (KwFlowManager.getInstance(context).isProxying()) {
            return false;
        }
        // Types 0, 1 and 2 ask the dialog list manager with code 2, and every other type asks with
        // code 1. A false answer blocks the dialog in either case.
        if (dialogType == 0 || 1 == dialogType || 2 == dialogType) {
            if (!DialogListManager.getInstance().needShowImmediately(2)) {
                return false;
            }
        } else if (!DialogListManager.getInstance().needShowImmediately(1)) {
            return false;
        }
        switch (dialogType) {
            case 0:
                if (isMVFragmentAtTop(context)) {
                    z = false;
                }
                // show increments this count after each real start dialog, so the start dialog is
                // vetoed from the third successful display on.
                if (ConfigStore.getInt("", "flow_start_display_num", 0) >= 3) {
                    z = false;
                }
                if (KwFlowManager.getInstance(context).canProxy()) {
                    z = false;
                }
                // The "flow-start-dialog" date setting must either contain today's formatted date
                // as text or match it through hasDay; otherwise the start dialog is refused
                // outright.
                String f = ConfigStore.getString("flow-start-dialog", "date", "");
                String u = new DateFormatter().toDateString();
                if (!f.contains(u) && !hasDay(u, f)) {
                    return false;
                }
                // show writes this day only after a real display. The next check uses integer
                // division, which truncates, so a gap of 29.9 days counts as 29 and still blocks.
                String f2 = ConfigStore.getString("", "flow_start_display_day", "");
                // shown at most once every 30 days
                if (!TextUtils.isEmpty(f2) && (new Date().getTime() - new DateFormatter(f2).getTime()) / 86400000L < 30L) {
                    return false;
                }
                return z;
            case 1:
                // The banner is tied to the current apkName. show case 1 stores apkName under this
                // key, after which equals() vetoes the banner until apkName changes; an empty
                // apkName always vetoes.
                String f3 = ConfigStore.getString("", "key.pref.flow.dialog.banner.version", "");
                String str = AppInfo2.apkName;
                if (TextUtils.isEmpty(str) || str.equals(f3)) {
                    z = false;
                }
                if (KwFlowManager.getInstance(context).canProxy()) {
                    z = false;
                }
                Fragment n = FragmentNavigator.getInstance().getTopFragment();
                // A top BaseFragment of type 1 blocks the banner whatever z holds.
                if (n instanceof BaseFragment && ((BaseFragment) n).getFragmentType() == 1) {
                    return false;
                }
                return z;
            case 2:
                if (isMVFragmentAtTop(context)) {
                    z = false;
                }
                // Requires mobile data and the "is_show_unicom_flow_dialog" flag. show case 2
                // clears that flag after the first real display, so the mobile dialog stops after
                // it has shown once.
                if (!KwFlowUtils.isMobile(context) || !ConfigStore.getBoolean("", "is_show_unicom_flow_dialog", true)) {
                    z = false;
                }
                // Index 4 of the traffic array is the figure compared. Arrays shorter than 5
                // return false first, which guards that index.
                long[] updateTraffic = KwMobileTrafficManager.getInstance().updateTraffic(Process.myUid(), KwFlowUtils.getSimCard(context), KwFlowManager.getInstance(context).getProxyMobile());
                // at least 7 MB of mobile traffic used
                if (updateTraffic.length < 5 || updateTraffic[4] < 7340032L) {
                    return false;
                }
                return z;
            // These types need only an active mobile network on top of the earlier gates. Every
            // other code, such as 3 or 8 to 11, falls to default and returns z.
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
                if (!KwFlowUtils.isMobile(context)) {
                    return false;
                }
                return z;
            default:
                return z;
        }
    }

    /**
     * A null activity or landscape orientation (2, Configuration.ORIENTATION_LANDSCAPE) shows
     * nothing. Codes 4 to 7 reach default and do nothing here.
     */
    public static void show(final Activity activity, int dialogType) {
        if (activity == null) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == 2) {
            return;
        }
        switch (dialogType) {
            case 0:
                // The count and the day are recorded only when the dialog really showed, so a
                // blocked attempt neither uses one of the displays nor restarts the 30-day wait.
                if (showStartDialog(activity)) {
                    ConfigStore.setInt("", "flow_start_display_num", ConfigStore.getInt("", "flow_start_display_num", 0) + 1, false);
                    ConfigStore.setString("", "flow_start_display_day", new DateFormatter().toDateString(), false);
                    return;
                }
                return;
            case 1:
                // Type 1 builds no dialog here. It only stores apkName, which makes isShow refuse
                // the banner for this apkName from then on.
                if (!TextUtils.isEmpty(AppInfo2.apkName)) {
                    ConfigStore.setString("", "key.pref.flow.dialog.banner.version", AppInfo2.apkName, false);
                    return;
                }
                return;
            case 2:
                // The flag is cleared only after a real display, so a failed attempt leaves the
                // mobile dialog eligible.
                if (showFlowMobileDialog(activity)) {
                    ConfigStore.setBoolean("", "is_show_unicom_flow_dialog", false, false);
                    return;
                }
                return;
            case 3:
                showFlowFailureDialog(activity);
                return;
            case 8:
                showApnSettingErrorDialog(activity);
                return;
            case 9:
                showFlowMaybeFailureDialog(activity);
                return;
            case 10:
                showTimestampErrorDialog(activity);
                return;
            case DIALOG_TYPE_HTTP_RESPONSE_ERROR:
                showHttpResponseErrorDialog(activity);
                return;
            case DIALOG_TYPE_APN_ERROR_MATCH:
                showApnMatchSettingErrorDialog(activity);
                return;
            default:
                return;
        }
    }

    /**
     * The close button is hidden and outside touches are ignored. Every dismissal runs
     * App.exitApp, so the app ends once this dialog closes.
     */
    private static void showApnMatchSettingErrorDialog(Context context) {
        String str;
        final KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setShowType(1);
        kwDialog.setCloseBtnVisible(false);
        kwDialog.setTitle(R.string.tv_flow_error);
        // SIM codes 2 and 0 each get a carrier label, which is inserted in parentheses after the
        // "before" and the "middle" text. Any other code leaves the label empty, so no parentheses
        // appear: code 1, for example, yields the before, middle and after strings simply joined.
        int simCard = KwFlowUtils.getSimCard(context);
        if (simCard == 2) {
            str = "电信";
        } else {
            str = simCard == 0 ? "联通" : "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.tv_flow_apn_match_error_dialog_message_before));
        if (!TextUtils.isEmpty(str)) {
            sb.append("(" + str + ")");
        }
        sb.append(context.getResources().getString(R.string.tv_flow_apn_match_error_dialog_message_middle));
        if (!TextUtils.isEmpty(str)) {
            sb.append("(" + str + ")");
        }
        sb.append(context.getResources().getString(R.string.tv_flow_apn_match_error_dialog_message_after));
        kwDialog.setMessage(sb.toString());
        kwDialog.setOkBtn(R.string.btn_flow_yes_i_know, null);
        kwDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                App.exitApp();
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.isRealShowNow();
    }

    /**
     * Same exit-on-dismiss pattern, with one fixed resource message instead of a built one.
     */
    private static void showApnSettingErrorDialog(Context context) {
        KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setShowType(1);
        kwDialog.setCloseBtnVisible(false);
        kwDialog.setTitle(R.string.tv_flow_error);
        kwDialog.setMessage(R.string.tv_flow_apn_error_dialog_message);
        kwDialog.setOkBtn(R.string.btn_flow_yes_i_know, null);
        kwDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                App.exitApp();
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.isRealShowNow();
    }

    /**
     * A title-only dialog with no content view. OK opens the flow page through MainActivity's
     * instance tagged FLOW_FROM_FAILURE and logs a click, and a real display is logged with the
     * same source code 4.
     */
    public static void showFlowFailureDialog(final Context context) {
        KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setTitle(R.string.tv_flow_failure_dialog_message);
        kwDialog.setNoContentView();
        kwDialog.setShowType(1);
        kwDialog.setOkBtn(R.string.btn_flow_sub, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_FAILURE, true);
                KwFlowUtils.asyncLog(context, 32, 4);
            }
        });
        kwDialog.setCancelBtn(R.string.btn_flow_cancel, null);
        // otherShow and the display log are set only when isRealShowNow reports the dialog as
        // shown.
        if (kwDialog.isRealShowNow()) {
            PersonalDialogController.otherShow = true;
            KwFlowUtils.asyncLog(context, 16, 4);
        }
    }

    /**
     * Built like the failure dialog but with a message body; it logs nothing and only marks
     * otherShow.
     */
    private static void showFlowMaybeFailureDialog(Context context) {
        KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setShowType(1);
        kwDialog.setTitle(R.string.tv_flow_hint);
        kwDialog.setMessage(R.string.tv_flow_http_result_error_dialog_message);
        kwDialog.setOkBtn(R.string.btn_flow_active, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MAYBE_FAILURE, true);
            }
        });
        kwDialog.setCancelBtn(R.string.btn_flow_cancel, null);
        if (kwDialog.isRealShowNow()) {
            PersonalDialogController.otherShow = true;
        }
    }

    /**
     * Returns whether the dialog really showed, which show case 2 uses to clear its flag. The
     * traffic array is read first so that its index 4, formatted by KwTrafficUtils.bytesFormat,
     * can go into the message.
     */
    public static boolean showFlowMobileDialog(final Context context) {
        long[] updateTraffic = KwMobileTrafficManager.getInstance().updateTraffic(Process.myUid(), KwFlowUtils.getSimCard(context), KwFlowManager.getInstance(context).getProxyMobile());
        final KwDialog kwDialog = new KwDialog(context, R.style.AlertDialog);
        kwDialog.setShowType(2);
        kwDialog.setContentView(R.layout.dialog_flow_start);
        final View findViewById = kwDialog.findViewById(R.id.flSubscribe);
        ImageView simpleDraweeView = (SimpleDraweeView) kwDialog.findViewById(R.id.ivHeader);
        TextView textView = (TextView) kwDialog.findViewById(R.id.tvContent);
        TextView textView2 = (TextView) kwDialog.findViewById(R.id.tvSubscribe);
        Resources resources = context.getResources();
        // The header spans the screen width minus padding on both sides, with height 240/600 of
        // that width. Example: a 1080 px screen with 40 px padding gives a 1000 × 400 header, and
        // the dialog gets the same 40 px side margin. A zero or negative width leaves the layout's
        // own sizes.
        int i = resources.getDisplayMetrics().widthPixels;
        if (i > 0) {
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int i2 = i - (dimensionPixelOffset * 2);
            if (i2 > 0) {
                ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                layoutParams.height = (int) ((((double) i2) * 240.0d) / 600.0d);
                layoutParams.width = i2;
                simpleDraweeView.setLayoutParams(layoutParams);
                kwDialog.setMarginHorzontal(dimensionPixelOffset);
            }
        }
        // Ad manager info is optional: if it is null or its button text is empty, the layout's
        // text stays. An empty image URL loads the bundled header. That same drawable is both
        // placeholder and failure image, so it also shows while a URL loads or if the load fails.
        FlowStartDialogInfo flowTrafficInfo = UserManager.getAdMgr().getFlowTrafficInfo();
        String string = context.getResources().getString(R.string.tv_flow_mobile_dialog_message_before);
        String string2 = context.getResources().getString(R.string.tv_flow_mobile_dialog_message_after);
        textView.setText(string + KwTrafficUtils.bytesFormat(updateTraffic[4]) + string2);
        if (flowTrafficInfo != null && !TextUtils.isEmpty(flowTrafficInfo.getButtonText())) {
            textView2.setText(flowTrafficInfo.getButtonText());
        }
        ImageOptions2 x = new ImageOptions2.ImageOptionsBuilder().setPlaceholderImage(R.drawable.flow_mobile_dialog_header).setFailureImage(R.drawable.flow_mobile_dialog_header).setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        if (flowTrafficInfo == null || TextUtils.isEmpty(flowTrafficInfo.getImageUrl())) {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadResource(simpleDraweeView, R.drawable.flow_mobile_dialog_header, x);
        } else {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadUrl(simpleDraweeView, flowTrafficInfo.getImageUrl(), x);
        }
        // The subscribe area dismisses the dialog before opening the flow page tagged
        // FLOW_FROM_MOBILE_DIALOG, then logs the click with source code 3.
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kwDialog != null) {
                    kwDialog.dismiss();
                }
                JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MOBILE_DIALOG, true);
                KwFlowUtils.asyncLog(context, 32, 3);
            }
        });
        ((Button) kwDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kwDialog != null) {
                    kwDialog.dismiss();
                }
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        // otherShow and the display log are set only on a real display, and the same result is
        // returned to the caller.
        boolean isRealShowNow = kwDialog.isRealShowNow();
        if (isRealShowNow) {
            PersonalDialogController.otherShow = true;
            KwFlowUtils.asyncLog(context, 16, 3);
        }
        return isRealShowNow;
    }

    /**
     * Same exit-on-dismiss pattern, showing the HTTP response code message.
     */
    private static void showHttpResponseErrorDialog(Context context) {
        KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setShowType(1);
        kwDialog.setCloseBtnVisible(false);
        kwDialog.setTitle(R.string.tv_flow_error);
        kwDialog.setMessage(R.string.tv_flow_http_response_code_error_dialog_message);
        kwDialog.setOkBtn(R.string.btn_flow_yes_i_know, null);
        kwDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                App.exitApp();
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.isRealShowNow();
    }

    /**
     * Uses the same layout and sizing as the mobile dialog, but its texts and image come from
     * getFlowStartInfo. The result decides whether show records the display count and day.
     */
    private static boolean showStartDialog(final Context context) {
        final KwDialog kwDialog = new KwDialog(context, R.style.AlertDialog);
        kwDialog.setShowType(2);
        kwDialog.setContentView(R.layout.dialog_flow_start);
        final View findViewById = kwDialog.findViewById(R.id.flSubscribe);
        ImageView simpleDraweeView = (SimpleDraweeView) kwDialog.findViewById(R.id.ivHeader);
        TextView textView = (TextView) kwDialog.findViewById(R.id.tvContent);
        TextView textView2 = (TextView) kwDialog.findViewById(R.id.tvSubscribe);
        Resources resources = context.getResources();
        int i = resources.getDisplayMetrics().widthPixels;
        if (i > 0) {
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int i2 = i - (dimensionPixelOffset * 2);
            if (i2 > 0) {
                ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                layoutParams.height = (int) ((((double) i2) * 240.0d) / 600.0d);
                layoutParams.width = i2;
                simpleDraweeView.setLayoutParams(layoutParams);
                kwDialog.setMarginHorzontal(dimensionPixelOffset);
            }
        }
        FlowStartDialogInfo flowStartInfo = UserManager.getAdMgr().getFlowStartInfo();
        // A null info or empty fields keep the texts from the layout, so a missing ad config still
        // shows a complete dialog.
        if (!(flowStartInfo == null || TextUtils.isEmpty(flowStartInfo.getContent()))) {
            textView.setText(flowStartInfo.getContent());
        }
        if (!(flowStartInfo == null || TextUtils.isEmpty(flowStartInfo.getButtonText()))) {
            textView2.setText(flowStartInfo.getButtonText());
        }
        ImageOptions2 x = new ImageOptions2.ImageOptionsBuilder().setPlaceholderImage(R.drawable.flow_start_dialog_header).setFailureImage(R.drawable.flow_start_dialog_header).setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        if (flowStartInfo == null || TextUtils.isEmpty(flowStartInfo.getImageUrl())) {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadResource(simpleDraweeView, R.drawable.flow_start_dialog_header, x);
        } else {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadUrl(simpleDraweeView, flowStartInfo.getImageUrl(), x);
        }
        // Dismisses, opens the flow page tagged FLOW_FROM_START_DIALOG, and logs the click with
        // source code 0, the same code the display log below uses.
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kwDialog != null) {
                    kwDialog.dismiss();
                }
                JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_START_DIALOG, true);
                KwFlowUtils.asyncLog(context, 32, 0);
            }
        });
        ((Button) kwDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kwDialog != null) {
                    kwDialog.dismiss();
                }
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        boolean isRealShowNow = kwDialog.isRealShowNow();
        if (isRealShowNow) {
            PersonalDialogController.otherShow = true;
            KwFlowUtils.asyncLog(context, 16, 0);
        }
        return isRealShowNow;
    }

    /**
     * Same exit-on-dismiss pattern, showing the timestamp error message.
     */
    private static void showTimestampErrorDialog(Context context) {
        KwDialog kwDialog = new KwDialog(context, -1);
        kwDialog.setShowType(1);
        kwDialog.setCloseBtnVisible(false);
        kwDialog.setTitle(R.string.tv_flow_error);
        kwDialog.setMessage(R.string.tv_flow_timestamp_error_dialog_message);
        kwDialog.setOkBtn(R.string.btn_flow_yes_i_know, null);
        kwDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                App.exitApp();
            }
        });
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.isRealShowNow();
    }
}
