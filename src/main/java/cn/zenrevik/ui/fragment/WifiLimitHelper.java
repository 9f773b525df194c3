/*
 * Static gates that run a caller's listener only when the network allows it. With no connection,
 * each method shows a toast and never calls the listener. show234GLimitDialog also lets wifi or an
 * active flow proxy pass straight through. Otherwise the user picks from a dialog to continue,
 * navigate away or cancel.
 */
package cn.zenrevik.ui.fragment;

import android.content.Context;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public class WifiLimitHelper {

    /**
     * Wifi is tested before availability, so on wifi the listener runs with no availability check;
     * a null listener makes continue and cancel do nothing.
     */
    public static void show234GLimitDialog(final onClickConnnetNetworkListener listener) {
        if (NetworkStateUtil.isWifi()) {//在 wifi 的情况下直接继续
            if (listener != null) {
                listener.onClickConnnet();
            }
        } else if (!NetworkStateUtil.isAvailable()){//2g3g4g的情况下，但是无网络，提示用户
            // With no MainActivity instance, no toast is shown.
            if(MainActivity.getInstance() != null){
                ToastUtils.show("没有联网，暂时不能使用哦");
            }
        } else if (KwFlowManager.getInstance(App.getInstance()).isProxying()) {//2g3g4g的情况下，当前处于流量代理模式
            if (listener != null) {
                listener.onClickConnnet();
            }
        } else {
            UIUtils.show234GNetLimitDialog(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int which) {
                    // Any other value is ignored and calls no listener method.
                    switch (which) {
                        case 0://点击 继续使用2g3g4g网络
                            if (listener != null) {
                                listener.onClickConnnet();
                            }
                            break;
                        case 1://跳转到"我的"页面
                            JumperUtils.JumpToMine();
                            break;
                        case 2://取消
                            if (listener != null) {
                                listener.unClickConnet();
                            }
                            break;
                    }
                }
            });
        }
    }


    public static void showLimitToast(Context context, final onClickConnnetNetworkListener listener) {
        if (!NetworkStateUtil.isAvailable()) {
            // The context is used only for this null test and is not passed on.
            if (context != null) {
                ToastUtils.show("没有联网，暂时不能使用哦");
            }
        } else {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
    }


    public static void showLimitDialog(final onClickConnnetNetworkListener listener) {
        if (!NetworkStateUtil.isAvailable()){//无网络，提示用户
            if(MainActivity.getInstance() != null){
                ToastUtils.show("没有联网，暂时不能使用哦");
            }
        } else {
            if (listener != null) {
                listener.onClickConnnet();
            }
        }
    }


    /**
     * Only onClickConnnet must be implemented; unClickConnet does nothing by default and is called
     * only by the dialog's cancel choice.
     */
    public static abstract class onClickConnnetNetworkListener {
        public abstract void onClickConnnet();
        public void unClickConnet(){

        };
    }

}
