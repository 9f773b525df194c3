/*
 * Shows a two-button confirm dialog on the main activity, built from a JSON description. It
 * reports the tapped button to the JS callback, and hideConfirm dismisses the dialog. One KwDialog
 * is created lazily and reused, so each showConfirm overwrites its message and button handlers.
 */
package cn.zenrevik.mod.weex.moudle;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import cn.zenrevik.ixrovik.util.JsonUtil;

public class KwWxModalModule extends KwBaseModule {

    private KwDialog mDialog;

    @JSMethod
    public void hideConfirm() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @JSMethod
    public void showConfirm(String json, final JSCallback callback) {
        DialogInfo info = null;

        if (MainActivity.getInstance() == null || TextUtils.isEmpty(json)) {
            return;
        }

        // A parse failure is swallowed. info stays null, so the check below returns without
        // invoking the callback.
        try {
            info = JsonUtil.parse(json, DialogInfo.class);
        } catch (Exception e) {
        }

        // Both button objects must be present. The title field inside each button is not checked.
        if (info == null || info.okTitle == null || info.cancelTitle == null) {
            return;
        }

        // A call made while the dialog is showing is ignored.
        if (mDialog == null) {
            mDialog = new KwDialog(MainActivity.getInstance(), -1);
            mDialog.setPushType(1);
        } else if (mDialog.isShowing()) {
            return;
        }
        mDialog.setOnlyMessage(info.title);

        final DialogInfo finalInfo = info;

        // Each button sends its own ButtonInfo back as JSON, so the JS side can tell the buttons
        // apart by the id it supplied.
        mDialog.setCancelBtn(info.cancelTitle.title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.invoke(
                            WxDataUtil.buildNormalBackJsJson(
                                    0, "", JsonUtil.toJson(finalInfo.cancelTitle)));
                }
            }
        });

        mDialog.setOkBtn(info.okTitle.title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.invoke(
                            WxDataUtil.buildNormalBackJsJson(
                                    0, "", JsonUtil.toJson(finalInfo.okTitle)));
                }
            }
        });

        mDialog.show();
    }

    /**
     * Describes the JSON read by showConfirm. okTitle and cancelTitle are button objects, not
     * plain strings.
     */
    public static class DialogInfo {
        public String title;
        public ButtonInfo okTitle;
        public ButtonInfo cancelTitle;
    }

    public static class ButtonInfo {
        public String title;
        public int id;
    }
}
