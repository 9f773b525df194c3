/*
 * Debug settings screen for testers: retargets web page URLs kept in static ShareIdUtils fields
 * and toggles stored flags such as hot refresh and weex debug. It also switches the mini-program
 * environment and the proxy permission, both held in static fields, copies URL info or a push
 * token to the clipboard, and opens web or weex pages, the scanner, the log viewer, the host
 * editor and the danmaku preview. readInputUrl turns the shared URL field into a URL that the
 * replace and open buttons use. Replacing the home URL finishes MainActivity and starts it again.
 * updateHostConfig edits the host map and persists it as hosts.xml through saveHostsXml.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.utils.LogViewer;
import cn.zenrevik.tingshuweb.pushservice.PushTokenHolder;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.settings.FeedBackHostFragment;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import app.ixrovik.api.ShareIdUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class TsDebugSettingFragment extends BaseFragment {

    private static final int MODE_TEST = 0;
    private static final int MODE_PREVIEW = 1;
    /**
     * The shared URL input read by readInputUrl; it is only set in onCreateView, so every helper
     * that reads it must run after the view exists.
     */
    private EditText editUrl;
    private TextView miniProgramText;
    private TextView allowProxyText;

    private String extractBase(String url) {
        String prefix = "//";
        String startString = null;
        int startIndex = url.indexOf(prefix) + prefix.length();
        int endIndex = url.indexOf("/", startIndex);
        int absLength = url.length();
        if (startIndex != endIndex && endIndex != 0) {
            if (endIndex <= absLength && endIndex >= 0) {
                startString = url.substring(0, endIndex);
            }
        } else {
            startString = url.substring(0, absLength);
        }
        return startString;
    }

    /**
     * Finishes the current MainActivity, then posts a task to the main handler. That task starts a
     * fresh MainActivity from the application context and toasts the new URL.
     * FLAG_ACTIVITY_NEW_TASK is required because the context is not an Activity.
     */
    private void restartWithUrl(final String url) {
        MainActivity.getInstance().finish();
        App.getMainHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                Intent mStartActivity = new Intent(App.getInstance(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(mStartActivity);
                ToastUtils.show("更换成功:" + url);
            }
        }, 2000);
    }

    private void replaceAllHosts() {
        String newHost = readInputUrl();
        String oldHost = extractBase(ShareIdUtils.homeUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.homeUrl = ShareIdUtils.homeUrl.replace(oldHost, newHost);
        }
        oldHost = extractBase(ShareIdUtils.bookDetailUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.bookDetailUrl = ShareIdUtils.bookDetailUrl.replace(oldHost, newHost);
        }
        oldHost = extractBase(ShareIdUtils.pageUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.pageUrl = ShareIdUtils.pageUrl.replace(oldHost, newHost);
        }
        oldHost = extractBase(ShareIdUtils.apiUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.apiUrl = ShareIdUtils.apiUrl.replace(oldHost, newHost);
        }
        oldHost = extractBase(ShareIdUtils.assetUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.assetUrl = ShareIdUtils.assetUrl.replace(oldHost, newHost);
        }
        oldHost = extractBase(ShareIdUtils.staticUrl);
        if (!TextUtils.isEmpty(oldHost)) {
            ShareIdUtils.staticUrl = ShareIdUtils.staticUrl.replace(oldHost, newHost);
        }

        restartWithUrl(newHost);
    }

    private String readInputUrl() {
        String newUrl = editUrl.getText().toString();
        if (TextUtils.isEmpty(newUrl)) {
            ToastUtils.show("请输入url");
            return "";
        }
        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
            newUrl = "http://" + newUrl;
        }
        return newUrl;
    }

    /**
     * Writes the map to hosts.xml under AppPathProvider.getPath(2), creating the directory first.
     * The result is a safeurl root holding one host element per entry, with key and value
     * attributes. Entry order follows HashMap iteration, so it is unspecified. Any exception shows
     * a failure toast, and the finally block closes the stream on both paths.
     */
    private void saveHostsXml(HashMap<String, String> map) {
        FileOutputStream fos = null;
        try {
            File direction = new File(AppPathProvider.getPath(2));
            if (!direction.exists()) {
                if (!direction.mkdirs()) {
                    ToastUtils.show("设置失败,文件创建失败");
                    return;
                }
            }
            File file = new File(AppPathProvider.getPath(2), "hosts.xml");
            fos = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "safeurl");
            for (String key : map.keySet()) {
                serializer.startTag(null, "host");
                serializer.attribute(null, "key", key);
                serializer.attribute(null, "value", map.get(key));
                serializer.endTag(null, "host");
            }
            serializer.endTag(null, "safeurl");
            serializer.endDocument();
            // The stream is flushed before the success toast, so the toast appears only after the
            // serializer output has been pushed to the file.
            fos.flush();
            ToastUtils.show("设置成功！");
        } catch (Exception e) {
            ToastUtils.show("设置失败");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * op 1 removes a key that is present, and op 0 adds a key that is absent; each of these
     * rewrites the whole map to hosts.xml. Every other combination shows a success toast without
     * changing or saving anything. That includes op 0 on a present key, which keeps its old value,
     * op 1 on a missing key, and any other op. A null map from getHostMap fails before any of
     * this.
     */
    private void updateHostConfig(String key, String value, int op) {
        HashMap<String, String> urls = UrlConfig.ConfigManager.getInstance().getHostMap();
        if (urls == null) {
            ToastUtils.show("设置失败");
            return;
        }
        if (urls.containsKey(key)) {
            if (op == 1) {
                urls.remove(key);
                saveHostsXml(urls);
            } else {
                ToastUtils.show("设置成功！");
            }
        } else {
            // 增加item
            if (op == 0) {
                urls.put(key, value);
                saveHostsXml(urls);
            } else {
                ToastUtils.show("设置成功！");
            }
        }
    }


    /**
     * Maps env to sMiniProgressType and the label: env 0 gives type 1 (test), env 1 gives type 2
     * (preview), and anything else gives type 0 (production).
     */
    private void setMiniProgramEnv(int env) {
        if (env == 0) {
            ShareUtils.sMiniProgressType = 1;
            miniProgramText.setText("当前小程序环境：测试");
        } else if (env == 1) {
            ShareUtils.sMiniProgressType = 2;
            miniProgramText.setText("当前小程序环境：PREVIEW");
        } else {
            ShareUtils.sMiniProgressType = 0;
            miniProgramText.setText("当前小程序环境：正式");
        }
    }

    /**
     * Lists only the home and book detail URLs. The copy button calls it again, so the clipboard
     * gets the values current at copy time.
     */
    public String buildUrlInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("首页地址: ").append(ShareIdUtils.homeUrl).append("\n\n");
        builder.append("图书详情页: ").append(ShareIdUtils.bookDetailUrl).append("\n\n");
        return builder.toString();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tingshuweb_debug_layout, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.rl_setting_header);
        titleBar.setMainTitle(getString(R.string.recommend_debug_mode)).setBackListener(
                new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().close();
                    }
                });

        // Must be assigned before any button that calls readInputUrl can be clicked.
        editUrl = view.findViewById(R.id.et_set_url);
        view.findViewById(R.id.replace_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackHostFragment fragment = new FeedBackHostFragment();
                FragmentNavigator.getInstance().showFragment(fragment);
            }
        });
        view.findViewById(R.id.replace_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the home URL restarts the main activity; the book detail button below
                // only stores the URL and shows a toast.
                String newUrl = readInputUrl();
                if (!TextUtils.isEmpty(newUrl)) {
                    ShareIdUtils.homeUrl = newUrl;
                    restartWithUrl(newUrl);
                }
            }
        });

        view.findViewById(R.id.replace_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newUrl = readInputUrl();
                if (!TextUtils.isEmpty(newUrl)) {
                    ShareIdUtils.bookDetailUrl = newUrl;
                    ToastUtils.show("更换成功 url:" + newUrl);
                }
            }
        });

        final TextView hotRefreshView = view.findViewById(R.id.hot_refresh);
        boolean hotRefreshFlag = ConfigStore.getBoolean("", "hot_refresh", false);
        hotRefreshView.setText("热更新:" + (hotRefreshFlag ? "开" : "关"));
        hotRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored flag instead of using the value read at creation, so
                // repeated taps keep toggling. The debugger is started only when switching on.
                boolean _hotRefreshFlag = ConfigStore.getBoolean("", "hot_refresh", false);
                ConfigStore.setBoolean("", "hot_refresh", !_hotRefreshFlag,false);
                hotRefreshView.setText("热更新:" + (!_hotRefreshFlag ? "开" : "关"));
                if (!_hotRefreshFlag){
                    App.getInstance().startDebugger();
                }
            }
        });

        final EditText ipText = view.findViewById(R.id.hot_refresh_ip);
        // An empty stored IP shows a hint instead of text. afterTextChanged persists every edit,
        // including clearing the field.
        String hotRefreshIp = ConfigStore.getString("", "hot_ip", "");
        if (TextUtils.isEmpty(hotRefreshIp)){
            ipText.setHint("输入热更新ip");
        }else {
            ipText.setText(hotRefreshIp);
        }
        ipText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ConfigStore.setString("", "hot_ip", s.toString(),false);
            }
        });

        view.findViewById(R.id.new_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newUrl = readInputUrl();
                if (!TextUtils.isEmpty(newUrl)) {
                    LoginHelper.openWebFragment(newUrl, "", "", "");
                }
            }
        });

        view.findViewById(R.id.check_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                dialog.setTitle("所有url：");
                dialog.setMessage(buildUrlInfo());
                dialog.setOkBtn(R.string.alert_copy_text, new View.OnClickListener() {
                    @Override
                    @TargetApi(11)
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // On API 11 and up the text goes in as ClipData; otherwise the older
                        // setText call is used.
                        if (ImageUtils.isSdkAtLeast11()) {
                            ClipData clip = ClipData.newPlainText("info", buildUrlInfo());
                            ClipboardMonitor.setPrimaryClip(clipboard, clip);
                        } else {
                            ClipboardMonitor.setText(clipboard, buildUrlInfo());
                        }
                        ToastUtils.show("信息复制成功");

                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        view.findViewById(R.id.getPushDeviceToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String deviceToken;
                    // The token comes from PushTokenHolder when the push service is in use, and
                    // from DeviceInfo otherwise. Any exception, such as one from getActivity()
                    // returning null, is swallowed with no toast.
                    if (DisplayUtils.usePushService()) {
                        deviceToken = PushTokenHolder.token;
                    } else {
                        deviceToken = DeviceInfo.getDeviceToken();
                    }

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipboardMonitor.setText(clipboard, deviceToken);
                    ToastUtils.show("复制成功：" + deviceToken);
                } catch (Exception e) {
                }
            }
        });

        view.findViewById(R.id.btn_danmaku_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BaseFragment baseFragment = new TsDebugDanmakuPreviewFragment();
               FragmentNavigator.getInstance().addFragment(baseFragment);
            }
        });


        KuwoSwitch checkOpenDebug = view.findViewById(R.id.check_open_debug);
        // Same persisted-switch pattern as the danmaku preview flag, stored under the "weex_debug"
        // key.
        checkOpenDebug.setChecked(ConfigStore.getBoolean("ixrovik_setting", "weex_debug", false));
        checkOpenDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigStore.setBoolean("ixrovik_setting", "weex_debug", isChecked,false);
            }
        });

        miniProgramText = view.findViewById(R.id.miniPro);
        //设置当前环境
        setMiniProgramEnv((ShareUtils.sMiniProgressType + 2) % 3);
        miniProgramText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current type as env advances one step per tap. Type 0 gives env 0,
                // which sets type 1 (test); type 1 gives type 2 (preview); type 2 gives type 0
                // (production).
                setMiniProgramEnv(ShareUtils.sMiniProgressType);
            }
        });

        EditText editText = view.findViewById(R.id.openWeexTestFragmentEt);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key, which sends no IME action. An empty field falls
                // back to the default page path "500003/index.js". Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    String url = v.getText().toString().trim();
                    if (TextUtils.isEmpty(url)) {
                        url = "500003/index.js";
                    }
                    WxPageInitParaBean initParaBean = new WxPageInitParaBean();
                    initParaBean.setPage(url);
                    initParaBean.setNavShow(true);
                    LoginHelper.openWeexPage(null, initParaBean, true);
                    return true;
                }
                return false;
            }
        });

        allowProxyText = view.findViewById(R.id.allow_proxy);
        // The label follows the static flag. On click the label is set to the opposite state first
        // and then the flag is flipped, so label and flag stay in step.
        allowProxyText.setText(HttpRequest.allowProxy ? "当前:允许代理" : "当前:禁止代理");
        allowProxyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpRequest.allowProxy) {
                    allowProxyText.setText("当前:禁止代理");
                } else {
                    allowProxyText.setText("当前:允许代理");
                }
                HttpRequest.allowProxy = !HttpRequest.allowProxy;
            }
        });



        view.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from opening the scanner is swallowed with no feedback.
                    LoginHelper.openScan();
                } catch (Exception e) {
                }

            }
        });

        TextView show_log_view = view.findViewById(R.id.show_log_view);
        show_log_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogViewer.show();
            }
        });


        return view;

    }

}
