/*
 * Files a report against one comment. showReportDialog first sends logged-out users to the login
 * page, then shows a bottom dialog of four reason buttons. The first three reasons report at once
 * with empty text. The fourth opens a text dialog, and its OK button reports with the typed
 * reason. Every report passes through checkAndReport, which asks CommentFilter's rate check before
 * recording the attempt and calling sendReport. sendReport posts a JSON body to a URL built from
 * the comment and type, and shows the outcome only as a toast.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.CommentFilter;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.core.album.net.PostLoader;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 口水评论举报
 */

public class CommentReportHelper {
    /**
     * Report type codes. Each is set on its reason button, read back in the click listener, and
     * passed on to the URL builder.
     */
    private static final int TYPE_POLITICS = 1;
    private static final int TYPE_ATTACK = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_OTHER = 4;
    /**
     * The comment being reported; sendReport uses it to build the report URL.
     */
    private CommentInfo comment;

    /**
     * Passed to the login page when the user is not logged in.
     */
    private PsrcInfo callback;

    public CommentReportHelper(CommentInfo comment, PsrcInfo callback) {
        this.callback = callback;
        this.comment = comment;
    }

    /**
     * checkAndReport: a check result of 1 or 2 shows the same throttle toast and sends nothing.
     * Any other value records the attempt before posting, so the attempt counts even if the
     * request later fails.
     */
    private void checkAndReport(int type, String content) {
        int result = CommentFilter.getInstanse().checkReportTime();
        if (result == 2) {
            ToastUtils.show("举报太频繁了，休息一会儿吧");
        } else if (result == 1) {
            ToastUtils.show("举报太频繁了，休息一会儿吧");
        } else {
            CommentFilter.getInstanse().addToReportTime();
            sendReport(type, content);
        }
    }

    private void sendReport(int type, String content) {
        try {
            // Null becomes empty so the body always has a "content" key; org.json's put with a
            // null value would drop the key instead. For the three fixed reasons the body is
            // {"content":""}.
            if (content == null) {
                content = "";
            }
            final JSONObject object = new JSONObject();
            object.put("content", content);
            final String url = UrlManager.getReportCommentUrl(comment, type);

            // The JSON text is posted as bytes. onParse only defers to the superclass, and the
            // parsed string is not used beyond the success toast.
            new PostLoader<String>().post(url, object.toString().getBytes(), new JsonCallback<String>() {
                @Override
                public void onFailed(int code) {
                    ToastUtils.show("举报失败");
                }

                @Override
                public String onParse(String res) throws Exception {
                    return super.onParse(res);
                }

                @Override
                public void onSuccess(String data) {
                    ToastUtils.show("举报成功");
                }
            });

        } catch (Exception e) {
            // A failure while building the body or URL is only printed, so the user sees no toast
            // in that case.
            e.printStackTrace();
        }
    }

    /**
     * Shows a free-text dialog for the "other" reason; the type is captured for the OK handler.
     */
    private void showReasonDialog(final Context context, final int type) {
        final FillReasonDialog dialog = new FillReasonDialog(context);
        dialog.setListener(new FillReasonDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String content) {
                // The keyboard is hidden before reporting, so the throttle or result toast is not
                // shown behind it.
                dialog.hideKeyBoard();
                checkAndReport(type, content);
            }
        });
        dialog.show();

        // The keyboard is raised 300 ms after show() rather than in the same step as showing the
        // dialog.
        ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (dialog != null) {
                    dialog.showKeyBoard();
                }
            }
        });

    }


    /**
     * Entry point. It returns right after opening the login page, so a logged-out user must tap
     * report again after logging in.
     */
    public void showReportDialog(final Context context) {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
            LoginHelper.showLoginPage(UserInfo.LOGIN_FROM_REPORT, callback);
            return;
        }

        final KwDialog dialog = new KwDialog(context);
        dialog.setTitleBarVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog is closed first, so the reason dialog for "other" does not
                // open on top of it.
                dialog.cancel();
                // The cast expects the tag to hold one of the TYPE_ constants, the values given to
                // each DialogButtonInfo below; any other tag does nothing.
                int type = (int) v.getTag();
                if (type == TYPE_POLITICS || type == TYPE_ATTACK || type == TYPE_AD) {
                    checkAndReport(type, "");
                } else if (type == TYPE_OTHER) {
                    showReasonDialog(context, type);
                }
            }
        };
        // Button order sets the order on screen: politics, attack, ad, then other.
        List<DialogButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(new DialogButtonInfo("政治、色情、暴力、血腥", clickListener, TYPE_POLITICS));
        buttonList.add(new DialogButtonInfo("人身攻击、辱骂行为", clickListener, TYPE_ATTACK));
        buttonList.add(new DialogButtonInfo("广告、垃圾虚假信息", clickListener, TYPE_AD));
        buttonList.add(new DialogButtonInfo("其他原因", clickListener, TYPE_OTHER));

        dialog.setupBottomVerticalButtons(buttonList);
        dialog.show();
    }
}
