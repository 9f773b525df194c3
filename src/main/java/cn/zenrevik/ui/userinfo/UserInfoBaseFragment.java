/*
 * Base fragment for login screens that keeps one loading dialog and two string fields for the
 * login follow-up and result type. showProcess builds the dialog once on the current MainActivity
 * and reuses it after that. hideProcess cancels it, and onDestroy calls hideProcess. Showing and
 * hiding also set the app's foreground flag on or off, and Resume clears that flag after a
 * one-second delay.
 */
package cn.zenrevik.ui.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * 登录模块中需要用到的BaseFragment
 */
public class UserInfoBaseFragment extends BaseFragment {
    /**
     * Created lazily by showProcess and kept after hideProcess cancels it, so later calls reuse
     * the same dialog.
     */
    private Dialog ProgressDialog;

    /**
     * Static helper that shows a titled confirmation dialog with no content on the current
     * MainActivity; OK, back and an outside tap all dismiss it.
     */
    public static void InitDialog(String name) {
        final MainActivity mainactivity = MainActivity.getCurrentActivity();
        final KwDialog dialog = new KwDialog(mainactivity, -1);
        dialog.setTitle(name);
        dialog.setNoContentView();
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    protected String loginAfter;
    protected String retType;

    @Override
    public void Pause() {
        super.onPause();
    }

    @Override
    public void Resume() {
        super.Resume();
        NotificationUtils2.checkNotificationEnabled(getActivity());
        // The Handler uses the calling thread's looper; after 1000 ms it resets the foreground
        // flag to false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInfo2.setAppForeground(MainActivity.getCurrentActivity(), false);
            }
        }, 1000);
    }

    protected final String getLoginAfter() {
        return loginAfter;
    }

    protected final String getType() {
        return retType;
    }


    protected final void hideProcess() {
        // Does nothing until showProcess has created the dialog; the foreground flag is cleared
        // only in that case.
        if (ProgressDialog != null) {
            ProgressDialog.cancel();
            AppInfo2.setAppForeground(getActivity(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are reset to empty on each creation, before the superclass runs, so the
        // getters return empty strings until a setter is called.
        retType = "";
        loginAfter = "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Any exception from cancelling the dialog is swallowed so that super.onDestroy still
        // runs.
        try {
            hideProcess();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected final void setLoginAfter(String type) {
        loginAfter = type;
    }

    protected final void setType(String type) {
        retType = type;
    }

    protected final void showProcess(String message) {

        Activity context = MainActivity.getCurrentActivity();
        // Without a live activity no dialog is built or shown, because a Dialog needs a context
        // that has a window.
        if (context == null || context.isFinishing()) {
            return;
        }

        if (ProgressDialog == null) {
            // If construction fails, the field is reset to null; this call then shows nothing and
            // the next call tries again.
            try {
                ProgressDialog = new Dialog(context);
                ProgressDialog.setContentView(R.layout.layout_loading);
                Window window = ProgressDialog.getWindow();
                ProgressDialog.setCanceledOnTouchOutside(false);
                if (window != null) {
                    // Zero dim and a transparent background leave only the loading view visible
                    // over the screen.
                    window.setDimAmount(0);
                    window.setBackgroundDrawableResource(R.color.transparent);
                }
            } catch (Exception e) {
                ProgressDialog = null;
                e.printStackTrace();
            }
        }

        if (ProgressDialog != null) {
            Window window = ProgressDialog.getWindow();
            if (window != null) {
                // The message is set on every call, so a reused dialog shows the latest text.
                CommonLoadingView viewLoading = (CommonLoadingView) window.getDecorView().findViewById(R.id.view_loading);
                viewLoading.setTextMessage(message);
            }

            ProgressDialog.show();
            AppInfo2.setAppForeground(getActivity(), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key; every other key returns false and is left to other handlers.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

}
