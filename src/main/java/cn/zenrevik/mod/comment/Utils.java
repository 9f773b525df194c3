/*
 * Builds the bottom-sheet dialogs for acting on a single comment. showActionDialog offers copy,
 * reply, delete and report depending on who is logged in and whether the comment is a short-video
 * one. One shared click listener uses each button's Integer tag to pick the action. Reporting from
 * there opens a report screen after login and network checks. showReportTypeDialog instead offers
 * four fixed reasons that call the comment manager's reportClick, either directly or through a
 * reason-entry dialog. Login state is read again when a button is clicked, not only when a dialog
 * is built.
 */
package cn.zenrevik.mod.comment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentReport;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.quku.OnClickConnectListener;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Report reason tags. Their decimal string becomes the reportType passed to reportClick; for
     * example, REPORT_AD gives "3".
     */
    private static final int REPORT_UP18 = 1;
    private static final int REPORT_SB = 2;
    private static final int REPORT_AD = 3;
    private static final int REPORT_OTHER = 4;

    /**
     * Run by the reply button in showActionDialog; passing a null listener hides that button.
     */
    public interface OnReplyListener {
        void onReply();
    }

    public static void showActionDialog(final Context context, final CommentInfo commentInfo, final long toUid, final long sid, final String digest, final OnReplyListener mReplyListener, final PsrcInfo psrcInfo) {
        // A null comment shows nothing.
        if (commentInfo == null)
            return;

        // Button visibility uses the uid at build time. Reply needs a listener, and delete needs a
        // logged-in user (uid > 0) who is toUid or the comment author. Report is hidden only from
        // a logged-in author, and copy appears only when isSHortVideoComment holds.
        final long loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        final long commentId = commentInfo.getId();
        final long toCommentUid = commentInfo.getU_id();

        // This flag decides both whether copy is offered and which dialog layout is used below.
        final boolean isSHortVideoComment = "".equals(digest);
        DialogButtonInfo reply = mReplyListener != null ? new DialogButtonInfo("", null, Integer.valueOf(590664)) : null;
        DialogButtonInfo delete = ((loginUid > 0 && (toUid == loginUid || toCommentUid == loginUid)) ? new DialogButtonInfo("", null, Integer.valueOf(590665))
                : null);
        DialogButtonInfo report = ((loginUid == toCommentUid && loginUid > 0) ? null : new DialogButtonInfo("", null, Integer.valueOf(590672)));
        DialogButtonInfo copy = isSHortVideoComment ? new DialogButtonInfo("", null, Integer.valueOf(590674)) : null;

        if (reply == null && delete == null && report == null && copy == null)
            return;


        final KwDialog dialog = new KwDialog(context);
        dialog.setTitleBarVisibility(View.GONE);
        View.OnClickListener dbl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled first, whichever button was pressed.
                if (dialog != null)
                    dialog.cancel();

                // Each button carries the Integer tag given to its DialogButtonInfo, and the
                // switch branches on it.
                int tag = (Integer) v.getTag();
                final long curUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
                switch (tag) {
                    case 590664:
                        // 回复
                        if (mReplyListener != null) {
                            mReplyListener.onReply();
                        }
                        break;
                    case 590665:
                        // 删除
                        if (curUid > 0 && (toUid == curUid || toCommentUid == curUid)) {
                            SocialUtils.checkNetworkOnly(MainActivity.getInstance(), new OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    UserManager.getCommentMgr().deleteClick(digest, sid, commentId, curUid, null);
                                }
                            });
                        }
                        break;
                    case 590672:// 举报

                        // The derived source info is given to both the login check and the report
                        // screen.
                        final PsrcInfo finalPsrcInfo = PsrcUtils.append(psrcInfo, "");
                        // The order is: login check, then network check, then the report screen
                        // filled from commentInfo.
                        SocialUtils.checkLoginAndRunDefault(new SocialUtils.OnActionListener() {
                            @Override
                            public void onAction() {

                                SocialUtils.checkNetworkOnly(MainActivity.getInstance(), new OnClickConnectListener() {
                                    @Override
                                    public void onClickConnect() {
                                        final boolean isSHortVideoComment = "".equals(digest);
                                        CommentReport commentReport = new CommentReport();
                                        commentReport.setContent(commentInfo.getMsg());
                                        commentReport.setCommentId(String.valueOf(commentInfo.getId()));
                                        commentReport.setLoginUid(commentInfo.getU_id());
                                        commentReport.setUserImg(commentInfo.getU_pic());
                                        commentReport.setUserName(commentInfo.getU_name());
                                        commentReport.setNickName(commentInfo.getU_name());

                                        LoginHelper.openCommentReport(context, finalPsrcInfo, isSHortVideoComment, commentReport);
                                    }
                                });
                            }
                        }, context, finalPsrcInfo);

                        break;
                    case 590674:// 复制
                        ClipboardManager cmb2 = (ClipboardManager) context.getSystemService("");
                        // Without a clipboard service, a tip is shown and the listener returns
                        // before copying.
                        if (cmb2 == null) {
                            ToastUtils.showTip("");
                            return;
                        }
                        // ClipData requires API level 11; older systems take the plain-text
                        // setter. Both paths write through ClipboardMonitor instead of calling the
                        // manager directly.
                        if (ImageUtils.isSdkAtLeast11()) {
                            ClipData clip = ClipData.newPlainText("", commentInfo.getMsg());
                            ClipboardMonitor.setPrimaryClip(cmb2, clip);
                        } else {
                            ClipboardMonitor.setText(cmb2, commentInfo.getMsg());
                        }
                        ToastUtils.showTip("");
                        break;
                }
            }
        };

        // Buttons are listed in the order copy, reply, delete, report. Absent ones are skipped,
        // and all share the one listener.
        List<DialogButtonInfo> infos = new ArrayList<DialogButtonInfo>();
        if (copy != null) {
            copy.setListener(dbl);
            infos.add(copy);
        }
        if (reply != null) {
            reply.setListener(dbl);
            infos.add(reply);
        }
        if (delete != null) {
            delete.setListener(dbl);
            infos.add(delete);
        }
        if (report != null) {
            report.setListener(dbl);
            infos.add(report);
        }

        // Short-video comments get a dedicated button layout and background, with every button set
        // clickable. Their cancel button gets white text and a 55 dp height; other comments use
        // the default bottom buttons.
        if (isSHortVideoComment) {
            for (DialogButtonInfo info : infos) {
                info.setClickable(true);
            }
            dialog.setupBottomVerticalButtons(infos, null, R.layout.dialog_bottom_button_short_video);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_short_video_comm_menu);
            TextView cancelmButton = dialog.getCancelmButton();
            cancelmButton.setBackgroundResource(R.drawable.kw_dialog_bottom_btn_trans_selector);
            cancelmButton.setTextColor(0xffffffff);
            ViewGroup.LayoutParams layoutParams = cancelmButton.getLayoutParams();
            // The height is changed only when the cancel button already has layout params.
            if (layoutParams != null) {
                layoutParams.height = DensityUtils.dp2px(55);
                cancelmButton.setLayoutParams(layoutParams);
            }
        } else {
            dialog.setupBottomVerticalButtons(infos);
        }

        dialog.show();

    }


    /**
     * Used for REPORT_OTHER. When OK is pressed it hides the keyboard, then either starts login or
     * calls reportClick with tag as the report type.
     */
    private static void showFillReasonDialog(final Context context, final int tag, long commentId, long sid, String digest, PsrcInfo psrcInfo) {
        final FillReasonDialog mFillReasonDialog = new FillReasonDialog(context);
        mFillReasonDialog.setListener(new FillReasonDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String msg) {
                if (mFillReasonDialog != null)
                    mFillReasonDialog.hideKeyBoard();

                // Login is checked again when OK is pressed; a logged-out user is sent to login
                // and no report is made.
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
                    LoginHelper.login(UserInfo.DEFAULT_LOGIN_SOURCE, psrcInfo);
                } else {
                    String pqid = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
                    long loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
                    UserManager.getCommentMgr().reportClick(pqid, loginUid, commentId, sid, digest, String.valueOf(tag), null);
                }
            }
        });
        mFillReasonDialog.show();
        // The keyboard is requested 300 ms after show rather than immediately.
        ObserverCenter.getInstance().runDelayed(300, new ObserverCenter.Runner() {

            @Override
            public void call() {
                if (mFillReasonDialog != null)
                    mFillReasonDialog.showKeyBoard();
            }
        });
    }

    public static void showReportTypeDialog(final Context context, final long commentId, final long sid, final String digest, final PsrcInfo psrcInfo) {
        final KwDialog mReportDialog = new KwDialog(context);

        // Logged-out users go straight to login and no dialog is shown; the listener checks login
        // once more when a reason is chosen.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            LoginHelper.login(UserInfo.DEFAULT_LOGIN_SOURCE, psrcInfo);
            return;
        }
        View.OnClickListener originalListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (mReportDialog != null)
                    mReportDialog.cancel();
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
                    LoginHelper.login(UserInfo.DEFAULT_LOGIN_SOURCE, psrcInfo);
                } else {
                    String pqid = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
                    long loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
                    int tag = (Integer) v.getTag();
                    // Tags 1 to 3 report at once; for example, REPORT_SB sends reportType "2". Tag
                    // 4 first asks for a reason through showFillReasonDialog.
                    if (tag == REPORT_UP18 || tag == REPORT_SB || tag == REPORT_AD) {
                        UserManager.getCommentMgr().reportClick(pqid, loginUid, commentId, sid, digest, String.valueOf(tag), null);
                    } else if (tag == REPORT_OTHER) {
                        showFillReasonDialog(context, tag, commentId, sid, digest, psrcInfo);
                    }
                }
            }
        };
        mReportDialog.setTitleBarVisibility(View.GONE);

        List<DialogButtonInfo> infos = new ArrayList<DialogButtonInfo>();
        infos.add(new DialogButtonInfo("", originalListener, Integer.valueOf(REPORT_UP18)));
        infos.add(new DialogButtonInfo("", originalListener, Integer.valueOf(REPORT_SB)));
        infos.add(new DialogButtonInfo("", originalListener, Integer.valueOf(REPORT_AD)));
        infos.add(new DialogButtonInfo("", originalListener, Integer.valueOf(REPORT_OTHER)));
        mReportDialog.setupBottomVerticalButtons(infos);


        mReportDialog.show();
    }

    /**
     * This overload skips the reason buttons and opens the report screen through LoginHelper with
     * the given extra.
     */
    public static void showReportTypeDialog(final Context context, final PsrcInfo psrcInfo, Object extra) {
        LoginHelper.openReport(context, psrcInfo, extra);
    }
}
