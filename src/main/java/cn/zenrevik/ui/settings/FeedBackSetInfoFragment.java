/*
 * Builds a debug screen that lets a tester point the app at other servers, view and copy device
 * and account details, clear caches and flip the personalization switch. onCreateView inflates the
 * layout, routes the buttons to onClick, and shows or hides five server-setting sections according
 * to isUsr. isUsr must therefore be set through setIsUsr before the view is created. onClick reads
 * the shared URL field once per click and dispatches by view id: the main, radio, business and
 * web-test actions use that field, while replace_server uses its own two fields. After server or
 * switch changes, the summary text is rebuilt from ConfigStore and UrlManager through currentURL.
 */
package cn.zenrevik.ui.settings;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.radio.RadioDef;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.core.mod.manager.UserManager;

/**
 * 反馈调试模式
 */

public class FeedBackSetInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Public static, so it outlives this fragment and stays set until the process restarts or
     * other code clears it.
     */
    public static boolean isWebDebugOpen = false;

    /**
     * Shared input for the main, radio, business and web-test actions; each of them except
     * web-test clears it after a successful set.
     */
    private EditText mURL = null;// 服务器url路径
    private TextView mCurrentURL = null;
    /**
     * mTestUrl and mRealUrl are used only by replace_server: mTestUrl feeds HttpRequest.testUrl
     * and mRealUrl feeds HttpRequest.realUrl.
     */
    private EditText mTestUrl;
    private EditText mRealUrl;

    /**
     * Read only in onCreateView, where true hides the five server-setting sections, so changing it
     * after the view exists has no effect until the view is recreated.
     */
    private boolean isUsr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_debug_mode, container, false);
        KwTitleBar layout = (KwTitleBar) root.findViewById(R.id.rl_setting_header);
        layout.setMainTitle(getString(R.string.recommend_debug_mode))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });

        TextView userInfo = (TextView) root.findViewById(R.id.usr_mode_appinfo);
        userInfo.setOnClickListener(FeedBackSetInfoFragment.this);

        TextView clear = (TextView) root.findViewById(R.id.usr_mode_clear);
        clear.setOnClickListener(this);

        LinearLayout relativeLayout = (LinearLayout) root.findViewById(R.id.back_debug_relativelayout);
        LinearLayout linearlayout = (LinearLayout) root.findViewById(R.id.back_debug_linearlayout);
        LinearLayout linearlayout_second = (LinearLayout) root.findViewById(R.id.back_debug_linearlayout_second);
        LinearLayout linearlayout_third = (LinearLayout) root.findViewById(R.id.back_debug_linearlayout_third);
        LinearLayout back_debug_linearlayout_forth = (LinearLayout) root.findViewById(R.id.back_debug_linearlayout_forth);

        mURL = (EditText) root.findViewById(R.id.et_set_url);
        mTestUrl = (EditText) root.findViewById(R.id.et_test_url);
        mRealUrl = (EditText) root.findViewById(R.id.et_real_url);
        mCurrentURL = (TextView) root.findViewById(R.id.current_url);
        // Filled once here from the persisted host; later actions call currentURL again to refresh
        // it.
        mCurrentURL.setText(currentURL());
        TextView tvServer = (TextView) root.findViewById(R.id.set_main_server);
        tvServer.setOnClickListener(this);
        TextView wServer = (TextView) root.findViewById(R.id.set_web_server);
        wServer.setOnClickListener(this);

        TextView replaceServer = (TextView) root.findViewById(R.id.replace_server);
        replaceServer.setOnClickListener(this);

        TextView recommendSwitch = (TextView) root.findViewById(R.id.recommend_switch);
        recommendSwitch.setOnClickListener(this);

        TextView businessServer = (TextView) root.findViewById(R.id.set_business_server);
        businessServer.setOnClickListener(this);

        TextView radioServer = (TextView) root.findViewById(R.id.set_radio_server);
        radioServer.setOnClickListener(this);

        TextView webOpen = (TextView) root.findViewById(R.id.set_web_open);
        webOpen.setOnClickListener(this);

        if (!isUsr) {
            relativeLayout.setVisibility(View.VISIBLE);
            linearlayout.setVisibility(View.VISIBLE);
            linearlayout_second.setVisibility(View.VISIBLE);
            linearlayout_third.setVisibility(View.VISIBLE);
            back_debug_linearlayout_forth.setVisibility(View.VISIBLE);

        } else {
            relativeLayout.setVisibility(View.GONE);
            linearlayout.setVisibility(View.GONE);
            linearlayout_second.setVisibility(View.GONE);
            linearlayout_third.setVisibility(View.GONE);
            back_debug_linearlayout_forth.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setIsUsr(Boolean isUsr) {
        this.isUsr = isUsr;
    }


    private void clearAll() {
        ClearCacheController.getInstance().clealAll();// 清除所有缓存
    }

    /**
     * Builds the three-line summary shown in mCurrentURL: the last main host saved by
     * set_main_server (empty if none or after a reset), the picture server, and the
     * personalization switch state.
     */
    private String currentURL() {
        String url = ConfigStore.getString("", "last_host_ip", "");
        StringBuilder sb = new StringBuilder();
        sb.append("主服务器： ");
        sb.append(url);
        sb.append("\n");
        sb.append("图片服务器： ");
        // Drops the last 8 characters of artistPicUrl, so a 20-character URL shows its first 12; a
        // value shorter than 8 characters makes substring throw.
        sb.append(UrlManager.artistPicUrl.substring(0, UrlManager.artistPicUrl.length() - 8));
        sb.append("\n");
        sb.append("个性化开关：");
        sb.append(UrlManager.individuationSwitch ? "开" : "关");
        return sb.toString();
    }

    /**
     * Collects channel, device id, account and build details into newline-separated text for the
     * configuration dialog and the clipboard copy; the text is rebuilt on each call.
     */
    private String usrInfo() {
        String tID = "";
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            // The subscriber id stays empty when there is no MainActivity instance.
            tID = KwFlowUtils.getSubscriberId(activity);
        }
        StringBuilder sb = new StringBuilder();
        String pkg = AppInfo2.channel;
        String devId = DisplayUtils.deviceId;
        String imei = DisplayUtils.deviceId;
        String id = AppInfo2.getUid();
        // Stays -1 when the user is not logged in or the user info is null.
        int uid = -1;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGGED_IN) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
            }
        }
        String osv = Build.VERSION.RELEASE;
        String man = Build.MANUFACTURER;
        String model = DeviceInfoMonitor.getModel();
        String dev = Build.DEVICE;
        sb.append("FROM: ").append(pkg).append("\n");
        sb.append("DEVID: ").append(devId).append("\n");
        sb.append("IMEI: ").append(imei).append("\n");
        sb.append("U: ").append(id).append("\n");
        sb.append("UID: ").append(uid).append("\n");
        sb.append("OSV: ").append(osv).append("\n");
        sb.append("DEV: ").append(man).append(" ").append(model).append(" ").append(dev).append("\n");
        sb.append("IMSI: ").append(tID);
        sb.append("UM_DeviceToken: ").append(DeviceInfo.getDeviceToken());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Read once before dispatch, so branches that clear mURL still use the text that was
        // entered.
        String url = mURL.getText().toString();
        switch (v.getId()) {
            case R.id.usr_mode_clear: //应用内所有数据清除
                clearAll();
                ToastUtils.show("删除完成");
                break;
            case R.id.usr_mode_appinfo:
                // The dialog is built on MainActivity's instance rather than this fragment's
                // activity, and the copy button calls usrInfo again instead of reusing the
                // displayed text.
                final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                dialog.setTitle(R.string.alert_configuration);
                dialog.setMessage(usrInfo());
                dialog.setOkBtn(R.string.alert_copy_text, new View.OnClickListener() {
                    @TargetApi(11)
                    @Override
                    public void onClick(View v) {
                        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // API 11 and later take a ClipData labelled "info", while older versions
                        // fall back to setText; both paths go through ClipboardMonitor rather than
                        // the manager directly.
                        if (ImageUtils.isSdkAtLeast11()) {
                            ClipData clip = ClipData.newPlainText("info", usrInfo());
                            ClipboardMonitor.setPrimaryClip(manager, clip);
                        } else {
                            ClipboardMonitor.setText(manager, usrInfo());
                        }
                        ToastUtils.show("信息复制成功");
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.set_main_server:

                // Empty input restores the default hosts; otherwise every host is replaced by the
                // entered value.
                if (TextUtils.isEmpty(url)) {
                    UrlManager.setDefaultHosts();
                    ToastUtils.show("恢复主服务器默认设置");
                } else {
                    UrlManager.setAllHosts(url);
                    mURL.setText("");
                    ToastUtils.show("设置主服务器完成");
                }
                // Runs in both cases, so a reset stores an empty string and the summary then shows
                // no main host.
                ConfigStore.setString("", "last_host_ip", url, false);
                KeyboardUtils.hideSoftInput(getActivity());
                mCurrentURL.setText(currentURL());
                break;
            case R.id.set_radio_server: // 设置电台服务器设置
                if (TextUtils.isEmpty(url)) {
                    RadioDef.reSetRadioHost();
                    ToastUtils.show("恢复电台服务器默认设置");
                } else {
                    RadioDef.setRadioHost(url);
                    mURL.setText("");
                    ToastUtils.show("设置电台服务器完成");
                }
                KeyboardUtils.hideSoftInput(getActivity());
                // The summary has no radio line, so this refresh does not show the radio host just
                // set.
                mCurrentURL.setText(currentURL());
                break;
            case R.id.set_business_server: // 设置商务服务器设置
                // Works as a toggle. When the debug business server is already on, any press turns
                // it off and the input is ignored. When it is off, a non-empty URL turns it on and
                // stores it, while an empty one only shows a prompt.
                boolean isOpen = ConfigStore.getBoolean("", "use_debug_business_server", false);
                if (isOpen) {
                    ConfigStore.setBoolean("", "use_debug_business_server", false, false);
                    ToastUtils.show("恢复默认商务服务器配置");
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        ConfigStore.setBoolean("", "use_debug_business_server", true, false);
                        ConfigStore.setString("", "debug_business_server_url", url, false);
                        mURL.setText("");
                        ToastUtils.show("设置商务服务器完成");
                    } else {
                        ToastUtils.show("服务器地址为空,请输入服务器地址");
                    }
                }
                break;
            case R.id.set_web_server: //测试工具
                // Empty input returns at once without hiding the keyboard; otherwise the entered
                // address opens in the web page fragment.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                FragmentNavigator.getInstance().prepareNavigation();
                JumperUtils.JumpToWebFragment(url, "测试", "测试");
                break;
            case R.id.replace_server: //手动替换服务器
                String historyUrl = mTestUrl.getText().toString();
                String replaceUrl = mRealUrl.getText().toString();
                // Both fields must be non-empty; otherwise the HttpRequest values are left as they
                // were, though the keyboard is still hidden and the summary refreshed.
                if (!TextUtils.isEmpty(historyUrl) && !TextUtils.isEmpty(replaceUrl)) {
                    HttpRequest.realUrl = replaceUrl;
                    HttpRequest.testUrl = historyUrl;
                }
                KeyboardUtils.hideSoftInput(getActivity());
                mCurrentURL.setText(currentURL());
                break;
            case R.id.recommend_switch: //切换个性化开关
                // Reads the persisted switch (default on), inverts and saves it, then mirrors it
                // into UrlManager so the summary shows the new state at once. The toast tells the
                // user that a restart or cache clear is needed for the switch to take effect.
                boolean b = ConfigStore.getBoolean("", "individuation_switch", true);
                b = !b;
                ConfigStore.setBoolean("", "individuation_switch", b, false);
                UrlManager.individuationSwitch = b;
                mCurrentURL.setText(currentURL());
                ToastUtils.show("重启音乐盒或者清除缓存生效");
                break;
            case R.id.set_web_open:
                // Only sets the flag; this screen shows no toast and has no way to turn it off.
                isWebDebugOpen = true;
                break;
        }
    }
}
