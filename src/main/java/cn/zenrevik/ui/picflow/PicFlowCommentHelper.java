/*
 * Keeps one shared bottom dialog for writing a text comment on a picture-flow item, together with
 * its CommentInputView. showCommentNoPicDialog records the target item and type, then either shows
 * the cached dialog again or builds a new one. The send button reads the typed text and, after an
 * optional wifi-limit confirmation, calls innerSendComment. That method either submits through the
 * comment manager and disables input, or opens login. hideCommentNoPicDialog re-enables input and,
 * when asked, clears the item, type and text and dismisses the dialog. All callers share one
 * instance, so a send targets the item from the latest show call.
 */
package cn.zenrevik.ui.picflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.CommentInputView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class PicFlowCommentHelper {
    /**
     * These are the values stored as currentCommentType; hideCommentNoPicDialog resets it to 0,
     * the same value as TYPE_NONE.
     */
    public static final int TYPE_INFO = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NOWPLAY = 1;
    /**
     * Created by getInstance on first use; every caller shares its dialog, input view and current
     * item.
     */
    private static PicFlowCommentHelper sInstance;
    /**
     * The comment target whose id is parsed to a long when sending; it is set on each show and
     * cleared by a hide with hideKeyBoard true.
     */
    private PicFlowInfo currentCommentItem;
    private int currentCommentType;
    /**
     * The cached dialog and its input view are replaced together whenever the dialog is rebuilt.
     */
    private Dialog mCommentNoPicDialog;
    private CommentInputView mInputControllder;
    /**
     * Holds the skin flag the cached dialog was built with, which the next show compares against.
     */
    private boolean mSupportSkin;

    private PicFlowCommentHelper() {
    }

    public static PicFlowCommentHelper getInstance() {
        if (sInstance == null) {
            synchronized (PicFlowCommentHelper.class) {
                if (sInstance == null) {
                    sInstance = new PicFlowCommentHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The null check lets this run before any dialog has been built, for example from
     * hideCommentNoPicDialog.
     */
    private void setSendBtnEnable(boolean enable) {
        CommentInputView commentInputView = this.mInputControllder;
        if (commentInputView != null) {
            commentInputView.setInputEnabled(enable);
        }
    }

    public void showCommentNoPicDialog(final Activity context, PicFlowInfo commentItem, int type, boolean supportSkin) {
        LayoutInflater inflater;
        // The item and type are stored before either branch, so a send from a reused or a new
        // dialog targets this commentItem.
        this.currentCommentItem = commentItem;
        this.currentCommentType = type;
        // The dialog is rebuilt on first use, when supportSkin differs from the one it was built
        // with (the inflater choice is fixed at inflation time), or when the activity differs.
        if (this.mCommentNoPicDialog != null && this.mSupportSkin == supportSkin
                && this.mCommentNoPicDialog.getOwnerActivity() == context) {
            // On a reused dialog, its OnShowListener also calls showInput again when show() runs.
            this.mInputControllder.showInput(200);
            this.mCommentNoPicDialog.show();
        } else {
            this.mSupportSkin = supportSkin;
            // The new dialog is tied to this activity. A later call from another activity builds a
            // new one.
            this.mCommentNoPicDialog = new Dialog(context, R.style.ksing_dialog);
            this.mCommentNoPicDialog.setOwnerActivity(context);
            // 80 is Gravity.BOTTOM, and with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT)
            // the dialog spans the bottom edge.
            this.mCommentNoPicDialog.getWindow().setGravity(80);
            this.mCommentNoPicDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = this.mCommentNoPicDialog.getWindow().getAttributes();
            lp.width = -1;
            lp.height = -2;
            this.mCommentNoPicDialog.getWindow().setAttributes(lp);
            if (supportSkin) {
                inflater = context.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(App.getInstance());
            }
            View contentView = inflater.inflate(R.layout.picflow_comment_nopic, null);
            this.mCommentNoPicDialog.setContentView(contentView);
            // Taps outside do not close the dialog, so it closes only through
            // hideCommentNoPicDialog or other dialog dismissal paths.
            this.mCommentNoPicDialog.setCanceledOnTouchOutside(false);
            this.mCommentNoPicDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (PicFlowCommentHelper.this.mInputControllder != null) {
                        PicFlowCommentHelper.this.mInputControllder.showInput(200);
                    }
                }
            });
            this.mInputControllder = new CommentInputView(context, contentView, null);
            this.mInputControllder.setSendListener(new CommentInputView.OnSendBtnClickListener() {
                @Override
                public void onSendBtnClick(View view) {
                    // The text is read through the field, so it always comes from the most
                    // recently built input view.
                    String content = PicFlowCommentHelper.this.mInputControllder.getInputEdit().getText().toString();
                    // Empty text falls through to the toast below, while non-empty text returns
                    // before reaching it.
                    if (!TextUtils.isEmpty(content) && content.length() > 0) {
                        // Ask for confirmation first when the network is limited to wifi
                        if (NetworkStateUtil.isWifiLimited()) {
                            UIUtils.showWifiLimitDialog(context, new UIUtils.WifiLimitDialogListener() {
                                @Override
                                public void WifiLimitDialogListener_OnClick(int id) {
                                    // Only choice 0 sends; any other choice drops the send and
                                    // leaves the text in the input.
                                    if (id == 0) {
                                        PicFlowCommentHelper.this.innerSendComment(content);
                                    }
                                }
                            });
                            return;
                        } else {
                            PicFlowCommentHelper.this.innerSendComment(content);
                            return;
                        }
                    }
                    ToastUtils.show("图贴评论不能为空！");
                }
            });
            this.mInputControllder.showInput(200);
            this.mCommentNoPicDialog.show();
        }
        // This runs in both branches, so input disabled by an earlier send is enabled again on
        // every show.
        setSendBtnEnable(true);
    }

    public void hideCommentNoPicDialog(boolean hideKeyBoard) {
        // Input is re-enabled even when hideKeyBoard is false; only true resets the item and type,
        // clears the text, dismisses the dialog and shows the hint toast.
        setSendBtnEnable(true);
        if (hideKeyBoard) {
            this.currentCommentItem = null;
            this.currentCommentType = 0;
            CommentInputView commentInputView = this.mInputControllder;
            if (commentInputView != null) {
                commentInputView.setInputText("");
            }
            Dialog dialog = this.mCommentNoPicDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.show("评论会在图片上显示喔");
        }
    }

    public int getCurrentCommentType() {
        return this.currentCommentType;
    }

    private void innerSendComment(String content) {
        UserInfo userInfo2 = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            userInfo2 = UserManager.getUserInfoMgr().getUserInfo();
        }
        // A user counts as logged in only when the status is not NOT_LOGIN and the uid is
        // positive; otherwise login opens and a toast is shown.
        if (userInfo2 != null && userInfo2.getUid() > 0) {
            // Input stays disabled until the next show or hide call enables it again.
            setSendBtnEnable(false);
            int userId = UserManager.getUserInfoMgr().getCurrentUserId();
            UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
            String nickName = userinfo != null ? userinfo.getNickName() : "";
            // currentCommentItem must be set and its id must be numeric text, because
            // Long.parseLong throws NumberFormatException otherwise.
            UserManager.getCommentMgr().sendComment(nickName, userId, "tt", Long.parseLong(this.currentCommentItem.id), 0L, content, null);
            return;
        }
        LoginHelper.showLogin(UserInfo.LOGIN_TYPE_DEFAULT, 21, null);
        ToastUtils.show("登录后就可以评论了");
    }
}
