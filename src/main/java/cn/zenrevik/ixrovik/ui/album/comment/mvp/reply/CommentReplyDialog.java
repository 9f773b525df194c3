/*
 * Builds a one-line reply box with a send button inside the base dialog. On send, it posts the
 * trimmed text as a reply to the given comment through the comment manager and closes. send reads
 * the input field made in onCreateContentView, so the content view must exist before a click can
 * reach it.
 */
package cn.zenrevik.ixrovik.ui.album.comment.mvp.reply;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.ui.dialog.BaseDialog;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Input for a reply to a comment; sending posts the reply through the comment manager.
 */
public class CommentReplyDialog extends BaseDialog {
    /**
     * May be null: the hint then has no name, and send closes the dialog without posting anything.
     */
    private final CommentInfo comment;
    private final PsrcInfo psrcInfo;
    private EditText input;

    public CommentReplyDialog(Context context, CommentInfo comment, PsrcInfo psrcInfo) {
        super(context);
        this.comment = comment;
        this.psrcInfo = psrcInfo;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        input = new EditText(context);
        // The hint carries the commenter's name only when the comment and its name are both
        // present.
        input.setHint(comment == null || TextUtils.isEmpty(comment.getU_name()) ? "回复" : "回复 " + comment.getU_name());
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        return root;
    }

    private void send() {
        // The text is trimmed first, so whitespace-only input counts as empty: a toast is shown
        // and the dialog stays open.
        String text = input.getText() == null ? "" : input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入回复内容");
            return;
        }
        if (comment == null) {
            dismiss();
            return;
        }
        // An unparsable sid, such as "abc" or an empty string, becomes 0 and the reply is still
        // sent.
        long sid;
        try {
            sid = Long.parseLong(comment.getSid());
        } catch (NumberFormatException e) {
            sid = 0;
        }
        long userId = UserManager.getUserInfoMgr().getCurrentUserId();
        // The reply names the comment's digest and sid, and uses the comment's id as its parent.
        // The dialog is dismissed right away, without waiting for the send's result.
        UserManager.getCommentMgr().sendComment(UserManager.getUserInfoMgr().getUserInfo().getSessionId(), userId, comment.getDigest(), sid,
                comment.getId(), text, psrcInfo);
        dismiss();
    }
}
