/*
 * Bottom-anchored dialog fragment that hosts a CommentInputView built from InputParams, opens the
 * input shortly after start, and hands the panel to a DismissListener on dismissal. A comment
 * observer is attached in onCreate and detached in onDestroy. A successful send clears the input,
 * shows the root view again and may dismiss; a failed send only shows the root view again. The
 * custom Dialog hides the keyboard when a touch starts outside its window. Dismissal hides the
 * keyboard before the listener runs and the panel is released.
 */
package cn.zenrevik.base.uilib.emoji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.log.AppLogger;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.CommentListener;
import app.core.mod.observer.adapter.CommentListenerAdapter;

public class InputDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener ,CommentInputView.InputStateListener {
    /**
     * 如果需要获取返回的表情内容等信息，需要实现这个接口
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onPanelDismissed(CommentInputView v);
    }

    private CommentInputView emojiPanel;
    private InputParams params;

    /**
     * Listener and params live only in fields, not in the fragment arguments.
     */
    public static InputDialogFragment newInstance(DismissListener listener,InputParams parms) {
        InputDialogFragment f = new InputDialogFragment();
        f.setListener(listener);
        f.setParms(parms);
        return f;
    }

    private void setListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, and the transaction is added to the back stack.
     */
    public static void show2(FragmentManager fm, DismissListener listener,InputParams parms) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment newFragment = InputDialogFragment.newInstance(listener, parms);
        newFragment.show(ft, "dialog");
    }

    private void setParms(InputParams parms) {
        this.params = parms;
    }

    /**
     * After super.dismiss() the keyboard is hidden from the dialog's focused view, falling back to
     * the activity's focused view; onDismiss repeats the same lookup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (emojiPanel != null) {
            View view = null;
            if (getDialog() != null) {
                view = getDialog().getCurrentFocus();
            }
            if (view == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    view = activity.getCurrentFocus();
                }
            }
            emojiPanel.hideKeyboardFromView(view);
        }
        AppLogger.logMessage("xyz-comment", "输入评论弹窗关闭 - dismiss");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // emojiPanel is only assigned in onCreateView, so results are forwarded to the panel built
        // there.
        emojiPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
        // Attached for the whole fragment lifetime; onDestroy detaches the same observer.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            /**
             * 判断触摸点是否落在窗口之外（考虑触摸容差），窗口为空时视为在外部
             *
             * @param context 上下文
             * @param event 触摸事件
             * @return true 在窗口之外；false 在窗口之内
             */
            private boolean isOutsideWindow(Context context, MotionEvent event) {
                final Window window = getWindow();
                if (window == null) {
                    return true;
                }

                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // Coordinates are relative to the window, so a point counts as outside only when
                // it passes an edge by more than the slop; with a slop of 8, x = -5 is still
                // inside and x = -9 is outside.
                final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                final View decor = getWindow().getDecorView();
                final boolean outside = x < -slop ||
                        y < -slop
                        || x > (decor.getWidth() + slop)
                        || y > (decor.getHeight() + slop);
                return outside;
            }

            /**
             * 隐藏键盘
             *
             * @param context 上下文
             * @param view 当前的焦点太
             */
            public void hideKeyboard(Context context, View view) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            // True when there is no window; otherwise only for ACTION_DOWN outside the window
            // while the decor view exists.
            public boolean shouldHandleTouch(Context context, MotionEvent event) {
                if (getWindow() == null) {
                    return true;
                } else {
                    final int action = event.getAction();
                    return action == MotionEvent.ACTION_DOWN &&
                            isOutsideWindow(context, event)
                            && getWindow().peekDecorView() != null;
                }
            }

            @Override
            public boolean onTouchEvent(@NonNull MotionEvent event) {
                // Hiding the keyboard is a side effect; the event still goes to the base Dialog,
                // which may cancel the dialog on an outside touch.
                final boolean handle = isShowing() && shouldHandleTouch(getContext(), event);
                // shouldHandleTouch returns true when there is no window, so this check is what
                // keeps hideKeyboard from running in that case.
                if (handle && getWindow() != null) {
                    hideKeyboard(getContext(), getWindow().getCurrentFocus());
                }
                return super.onTouchEvent(event);
            }
        };
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps cancel the dialog, and the custom Dialog hides the keyboard on that same
        // touch.
        getDialog().setCanceledOnTouchOutside(true);
        // params is read here without a null check, so it must be set through newInstance or show2
        // before the view is created.
        int layoutId = params.getLayoutId();
        // A layout id of 0 means none was given, so the default emoji layout is used.
        if (layoutId == 0) {
            layoutId = R.layout.emoji_custom_relativelayout;
        }
        rootView = inflater.inflate(layoutId, container, false);
        // The panel is built only once per fragment instance and only when params exist.
        if (emojiPanel == null && null!=this.params) {
            // The params get a reference back to this dialog before the panel is built from them.
            this.params.setInputDialog(this);
            emojiPanel = new CommentInputView(getActivity(), rootView, true, params, null);
            emojiPanel.setInputStateListener(this);
            if (params.getReplyTarget() != null) {
                emojiPanel.replyTo(params.getReplyTarget());//回复别人
            }
            emojiPanel.setInputText(params.getInputText());

            // An image path in the params restores the chosen image and shows its preview.
            if (!TextUtils.isEmpty(params.getImagePath())) {
                emojiPanel.setImagePath(params.getImagePath());
                emojiPanel.showPreviewImage();
            }
        }
        return rootView;
    }
    /**
     * Root of the inflated layout; onSoftKeyBoardVisibleChange hides it during a send and the
     * comment observer shows it again.
     */
    private View rootView;//存储根布局

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (emojiPanel != null) {
            View view = null;
            if (getDialog() != null) {
                view = getDialog().getCurrentFocus();
            }
            if (view == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    view = activity.getCurrentFocus();
                }
            }
            emojiPanel.hideKeyboardFromView(view);
        }
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // emojiPanel may be null here if onCreateView never built it.
            dismissListener.onPanelDismissed(emojiPanel);
        }
        if (emojiPanel != null) {
            emojiPanel.release();
        }
        AppLogger.logMessage("xyz-comment", "输入评论弹窗关闭 - onDismiss");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and goes through the overridden dismiss(), which also hides the
        // keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Emoji board visibility changes are ignored here.
     */
    @Override
    public void onEmojiBoardVisibleChange(boolean isVisible) {

    }

    @Override
    public void onSoftKeyBoardVisibleChange(int softKeybardHeight, boolean isVisible) {
        // While a send is running, a hidden keyboard also hides the root view. onSendCommentSuccess
        // and onSendCommentError show it again.
        if (!isVisible) {
            if (null != emojiPanel && emojiPanel.isSending()) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sets the key listener and stretches the window to full width, content height,
        // anchored at the bottom.
        getDialog().setOnKeyListener(this);
        Window window = getDialog().getWindow();
        // This local params shadows the field, so the task below reaches the field as
        // InputDialogFragment.this.params.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        // After a 200 delay through ObserverCenter.postDelayed, the panel opens the input at the
        // params' input index, or with its default when that index is -1.
        ObserverCenter.getInstance().postDelayed(200, new ObserverCenter.Task2() {
            @Override
            public void call() {
                // -1 stands for "no index requested" and is also kept when params is null.
                int index = -1;
                if (InputDialogFragment.this.params != null) {
                    index = InputDialogFragment.this.params.getInputIndex();
                }
                if (-1 != index) {
                    emojiPanel.showInput(index);
                } else {
                    emojiPanel.showInput();
                }
            }
        });
    }

    /**
     * Both callbacks show the root view again, undoing the hide that onSoftKeyBoardVisibleChange
     * applies during a send.
     */
    private final CommentListener commentObserver = new CommentListenerAdapter() {
        @Override
        public void onSendCommentSuccess(String simpleName, long id, long reqId, CommentInfo ret) {
            if (emojiPanel != null) {
                // Clears the typed text only on success; on error the input is kept.
                emojiPanel.clearInput();
            }
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            // Dismissal after a successful send happens only when the params ask for it.
            if (params != null && params.isDismissOnSuccess()) {
                dismiss();
            }
        }

        @Override
        public void onSendCommentError(String simpleName, long id, long reqId, int errorCode, String errorMsg) {
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    };




}
