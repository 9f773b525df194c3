/*
 * Bottom-anchored dialog fragment for typing a danmaku: onCreateView inflates the input layout and
 * builds an InputDanmakuController from the InputParams given to newInstance, and onStart opens
 * the keyboard 200 ms later. Between onCreate and onDestroy it is attached to the danmaku observer
 * channel; a sent barrage from its own namespace closes it, and a VIP color list is passed on to
 * the controller. It closes on the back key, on the keyboard hiding after it was once shown, and
 * on navigation to another page. onDismiss hides the keyboard, then tells the callback, then tears
 * the controller down, in that order. Params and callback live only in fields, so a fragment the
 * system recreates has neither and runs without a controller.
 */
package cn.zenrevik.ui.nowplay.danmaku.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import java.util.List;

import danmaku.engine.core.base.model.Danmaku;

public class InputDanmakuFragment extends DialogFragment implements InputDanmakuController.OnKeyBoardVisibleListener, DialogInterface.OnKeyListener {

    /**
     * Stays null when no params were set; the fragment's own calls check for it, but the dismiss
     * callback can receive null.
     */
    private InputDanmakuController mInputController;
    private View mRootView;

    /**
     * A latch: set once a visible keyboard with positive height is reported and never cleared, so
     * an early hidden report does not close the dialog.
     */
    private boolean isKeyBoardShowed = false;
    private InputParams mParms;
    private InputDlgFragmentCallBack mCallBack;
    ///  有过一次弹出键盘的动作才需要在下面一次键盘状态改变时退出

    public static InputDanmakuFragment newInstance(InputDlgFragmentCallBack callBack, InputParams parms) {
        // Params and callback are stored in plain fields rather than fragment arguments, so they
        // are lost if the system rebuilds the fragment.
        InputDanmakuFragment f = new InputDanmakuFragment();
        f.setInputResultCallBack(callBack);
        f.setParms(parms);
        return f;
    }

    private void setInputResultCallBack(InputDlgFragmentCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void setParms(InputParams parms) {
        this.mParms = parms;
    }

    public static void showInputDlg(FragmentManager mainManager, InputDlgFragmentCallBack callBack, InputParams parms) {
        // Removing any fragment already tagged "ddialog" in the same transaction keeps only the
        // new dialog under that tag; adding to the back stack lets a back-stack pop remove it.
        FragmentTransaction mainTransaction = mainManager.beginTransaction();
        Fragment ddialog = mainManager.findFragmentByTag("ddialog");
        if (ddialog != null) {
            mainTransaction.remove(ddialog);
        }
        mainTransaction.addToBackStack(null);
        DialogFragment f = newInstance(callBack, parms);
        f.show(mainTransaction, "ddialog");
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logToDebugFile("DanmakuInput", "---onCreate---");
        // Must run before onCreateDialog, which builds the Dialog with getTheme() and so picks up
        // this style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
        // Paired with the detach in onDestroy; the observer field is already initialised here
        // because field initialisers run at construction.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU, mDanmakuObserver);
    }

    public void onStart() {
        super.onStart();
        AppLogger.logToDebugFile("InputD", "---onStart---");
        // Routes key events, including back, to onKey below.
        this.getDialog().setOnKeyListener(this);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, height fitted to the content, pinned to the bottom so the panel sits
        // directly above the keyboard.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        //弹出键盘
        ObserverCenter.getInstance().runDelayed(200, new ObserverCenter.DelayedTask() {
            public void call() {
                // A fragment the system rebuilt has no params, so it has no controller either.
                if (mInputController != null) {
                    mInputController.showEditAndsoftKeyborad();
                }
            }
        });
    }


    public void onDismiss(DialogInterface dialog) {
        AppLogger.logToDebugFile("DanmakuInput", "--onDismiss---");
        if (mInputController != null) {
            // Finds a view with a window token for hiding the keyboard: the dialog's focus, then
            // the activity's focus, then the activity's decor view; it can still be null when
            // there is no activity.
            View editFocusedWidget = getDialog() == null ? null : getDialog().getCurrentFocus();
            if (editFocusedWidget == null) {
                Activity context = getActivity();
                if (context != null) {
                    editFocusedWidget = context.getCurrentFocus();
                    if (editFocusedWidget == null && context.getWindow() != null) {
                        editFocusedWidget = context.getWindow().getDecorView();
                    }
                }
            }
            mInputController.hideEditAndSoftKeyBorad(editFocusedWidget);
        }
        // The callback gets the controller before exitInputController runs, so it can still read
        // the controller's state.
        super.onDismiss(dialog);
        if (mCallBack != null) {
            mCallBack.onDismiss(mInputController);
        }

        if (mInputController != null) {
            mInputController.exitInputController();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.logToDebugFile("DanmakuInput", "--onCreateDialog---");
        // Custom dialog that hides the keyboard on a touch-down outside its window before the
        // normal outside-touch handling runs.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            public void hideoftKeyborad(Context context, View currentFocus) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && currentFocus != null) {
                    im.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }

            public boolean onTouchEvent(@NonNull MotionEvent event) {
                // The keyboard is hidden first and the event still goes to super, which cancels
                // the dialog because cancel-on-touch-outside is enabled in onCreateView.
                if (isShowing() && shouldCloseOnTouch(getContext(), event) && getWindow() != null) {
                    hideoftKeyborad(getContext(), getWindow().getCurrentFocus());
                }
                return super.onTouchEvent(event);
            }

            public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
                // Without a window there is nothing to measure, so the touch counts as closing.
                if (getWindow() == null) {
                    return true;
                }
                return event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(context, event) && getWindow().peekDecorView() != null;
            }

            private boolean isOutOfBounds(Context context, MotionEvent event) {
                if (getWindow() == null) {
                    return true;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                final int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                final View decorView = getWindow().getDecorView();
                // Touch coordinates are relative to the window; with a 1080 px wide decor view and
                // a 16 px slop, x below -16 or above 1096 counts as outside.
                return (x < -scaledWindowTouchSlop) || (y < -scaledWindowTouchSlop) || (x > (decorView.getWidth() + scaledWindowTouchSlop)) || (y > (decorView.getHeight() + scaledWindowTouchSlop));
            }
        };
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logToDebugFile("InputD", "---onResume---");
    }

    @Override
    public void onSoftKeyBoardVisibleChange(int aKbHeight, boolean isVisibility) {
        AppLogger.logToDebugFile("DanmakuInput", "--onSoftKeyBoardVisibleChange--" + isVisibility);
        // The input panel is shown only while the keyboard is reported visible.
        if (!isVisibility) {
            mRootView.setVisibility(View.GONE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
        if (aKbHeight > 0 && isVisibility) {
            isKeyBoardShowed = true;
        }
        // For example, a first report of (0, hidden) before the keyboard ever opens leaves the
        // dialog up; (600, visible) sets the latch; a later (0, hidden) dismisses it.
        if (isKeyBoardShowed && aKbHeight == 0 && !isVisibility) {
            try {
                // dismiss commits a fragment transaction, which throws IllegalStateException once
                // instance state has been saved.
                dismiss();
            } catch (IllegalStateException e) {
                // ignored: the dialog can no longer be dismissed
            }
        }
    }

    @Override
    public void onEmojiBoardVisibleChange(boolean isVisible) {
        AppLogger.logToDebugFile("DanmakuInput", "--onEmojiBoardVisibleChange--" + isVisible);
    }

    ///　进入其他页面，直接退出输入框
    @Override
    public void onGotoOtherFragment() {
        try {
            dismiss();
        } catch (IllegalStateException e) {
            // ignored: the dialog can no longer be dismissed
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                dismiss();
            } catch (IllegalStateException e) {
                // ignored: the dialog can no longer be dismissed
            }

            // Consuming the back key stops the dialog's default cancel, so closing always goes
            // through dismiss and onDismiss.
            return true;
        }

        // Other keys keep their default handling.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Enables the outside-touch cancel that the custom dialog's onTouchEvent feeds into.
        getDialog().setCanceledOnTouchOutside(true);
        // Inflates with the application context instead of the inflater passed in, so the layout
        // does not take the dialog's theme.
        Context context = App.getInstance().getApplicationContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.input_danmaku_layout, container, false);


        mRootView = view;
        // The controller is built at most once and only when params exist; the params get this
        // fragment before the controller reads them.
        if (mInputController == null && mParms != null) {
            mParms.setFragment(this);
            mInputController = new InputDanmakuController(getActivity(), view, true, mParms);
            mInputController.setKeyBoardVisibleListener(this);
            mInputController.setEditInput(mParms.getEditInput());
        }
        // The result arrives asynchronously through onBarrageVipColorList on the observer below,
        // not as a return value.
        ChatDanmakuMgr.getInstance().requestVipColorList();
        AppLogger.logToDebugFile("DanmakuInput", "--onCreateView---");
        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logToDebugFile("InputD", "---onStop---");
    }

    @Override
    public void onDestroy() {
        AppLogger.logToDebugFile("DanmakuInput", "--onDestroy---");
        super.onDestroy();
        // Detaching here matches the attach in onCreate, so the observer does not outlive the
        // fragment.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU, mDanmakuObserver);
    }

    @Override
    public void onDestroyView() {
        AppLogger.logToDebugFile("DanmakuInput", "--onDestroyView---");
        super.onDestroyView();
    }

    /**
     * Implemented by the caller of showInputDlg; called from onDismiss with the controller,
     * possibly null, before that controller is torn down.
     */
    public interface InputDlgFragmentCallBack {
        void onDismiss(InputDanmakuController controller);
    }

    private MainPageObserver mDanmakuObserver = new BarrageObserverAdapter() {

        @Override
        public void onBarrageSended(String callFromTag, String chatFlag, Danmaku danmaku) {
            //只接收自己tag的回调
            if (!ChatDanmakuMgr.getInstance().isMeNameSpace(callFromTag)) {
                return;
            }
            // Only a non-null danmaku closes the dialog, but the success toast below is shown
            // either way once the namespace matches.
            if (danmaku != null) {
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    // ignored: the dialog can no longer be dismissed
                }
            }
            ToastUtils.show("弹幕发表成功");
        }

        @Override
        public void onBarrageVipColorList(List<InputColorAdapter.ColorBean> beanList) {
            // The list can arrive before the controller exists or after it is gone; in those cases
            // it is dropped.
            if (mInputController != null) {
                mInputController.setVipColorList(beanList);
            }
        }

        @Override
        public void onBarrageVipColorListFailed(String errMsg, int errCode, String extMsg) {
            // A failed request is only logged; the controller keeps whatever colors it already
            // had.
            AppLogger.logToDebugFile("mDanmakuObserver", "onBarrageVipColorListFailed:" + extMsg);
        }
    };
}
