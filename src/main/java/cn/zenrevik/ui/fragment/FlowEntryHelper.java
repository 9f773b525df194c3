/*
 * Gates actions behind a flow-data prompt: each method either calls the listener's connect
 * callback directly or shows a dialog through UIUtils whose choice codes open the flow page,
 * cancel or connect. The dialog methods skip the prompt while KwFlowManager is proxying, on a free
 * network, or once sMusicShowed is set, and every method returns early if MainActivity has no
 * instance. The static flag is shared by all methods and is set only when the user picks connect
 * in a music dialog.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public class FlowEntryHelper {

    /**
     * Static for the process and not reset in this class, so after one connect choice later calls
     * skip both the music and KSing dialogs.
     */
    public static boolean sMusicShowed;

    /**
     * Shows no dialog itself; the connect callback is withheld only when the track has no local
     * file, no free path applies and the network is down, which shows a toast instead.
     */
    public static void showEntryDialog(Music music, final onClickOpenUnicomFlowListener listener) {
        if (music == null) return;
        // Returns without calling the listener when the activity or the download proxy is absent.
        if (MainActivity.getInstance() == null || ServiceMgr.getDownloadProxy() == null) return;
        // Example: no local file, no proxy, a metered network, the flag unset and the network up
        // still reach onClickConnnet, just like the else branch.
        if (!ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO) && !KwFlowManager.getInstance(MainActivity.getInstance()).isProxying() && !NetworkStateUtil.isFreeNetwork() && !sMusicShowed) {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                ToastUtils.show("没有联网，暂时不能使用哦");
            }
            else {
                if (listener != null) {
                    listener.onClickConnnet();
                }
            }
        }
        else {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
    }

    public static void showEntryKSingDialog(final onClickOpenUnicomFlowListener2 listener) {
        if (MainActivity.getInstance() == null) return;
        if (KwFlowManager.getInstance(MainActivity.getInstance()).isProxying() || NetworkStateUtil.isFreeNetwork() || sMusicShowed) {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
        else {
            // Codes 0 and 2 open the flow page, 1 cancels and 3 connects; this dialog leaves
            // sMusicShowed unchanged, so it can appear again.
            UIUtils.showFlowKSingDialog(MainActivity.getInstance(), new UIUtils.UnicomEntrytDialogListener() {

                @Override
                public void UnicomEntrytDialogListener_OnClick(int what) {
                    switch (what) {
                    case 0:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onClickCancel();
                        }
                        break;
                    case 2:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onClickConnnet();
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Uses a listener without a cancel callback, so choice code 1 takes no branch and nothing
     * happens.
     */
    public static void showEntryDialog(final onClickOpenUnicomFlowListener listener) {
        if (MainActivity.getInstance() == null) return;
        if (KwFlowManager.getInstance(MainActivity.getInstance()).isProxying() || NetworkStateUtil.isFreeNetwork() || sMusicShowed) {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
        else {
            UIUtils.showFlowMusicDialog(MainActivity.getInstance(), new UIUtils.UnicomEntrytDialogListener() {

                @Override
                public void UnicomEntrytDialogListener_OnClick(int what) {
                    switch (what) {
                    case 0:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 2:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onClickConnnet();
                        }
                        // Set after the callback, so later dialog methods go straight to
                        // onClickConnnet.
                        sMusicShowed = true;
                        break;
                    }
                }
            });
        }
    }

    /**
     * Same as the previous overload, with code 1 routed to onClickCancel.
     */
    public static void showEntryDialog(final onClickOpenUnicomFlowListener2 listener) {
        if (MainActivity.getInstance() == null) return;
        if (KwFlowManager.getInstance(MainActivity.getInstance()).isProxying() || NetworkStateUtil.isFreeNetwork() || sMusicShowed) {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
        else {
            UIUtils.showFlowMusicDialog(MainActivity.getInstance(), new UIUtils.UnicomEntrytDialogListener() {

                @Override
                public void UnicomEntrytDialogListener_OnClick(int what) {
                    switch (what) {
                    case 0:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onClickCancel();
                        }
                        break;
                    case 2:
                        JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onClickConnnet();
                        }
                        sMusicShowed = true;
                        break;
                    }
                }
            });
        }
    }

    /**
     * Callback used where the dialog cannot report a cancel.
     */
    public interface onClickOpenUnicomFlowListener {

        void onClickConnnet();
    }

    /**
     * Callback that also hears code 1, the cancel choice.
     */
    public interface onClickOpenUnicomFlowListener2 {

        void onClickConnnet();

        void onClickCancel();
    }
}
