/*
 * Shows a small action sheet for one comment: the author's nickname with a colon, the comment
 * text, and edit, delete, reply and close rows. The host builds it with the comment and a flag for
 * whether the reply row appears. It sets a Listener and then shows the dialog. Each tap dismisses
 * the dialog before anything is forwarded, so the Listener callbacks run after it has closed.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.ixrovik.ui.dialog.BaseDialog;

public class CommentActionDialog extends BaseDialog implements View.OnClickListener {

    private CommentBean comment;
    private boolean showReply;
    private Listener listener;

    public CommentActionDialog(Context context, CommentBean comment, boolean isMain) {
        super(context);
        this.comment = comment;
        this.showReply = isMain;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Dismissing comes first, so every tap closes the dialog, even when no listener is set. The
     * close row only dismisses and fires no callback. The reply case can fire only when showReply
     * was true, because the listener is attached to that row only then.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_edit:
                listener.onEditClick();
                break;
            case R.id.ll_delete:
                listener.onDeleteClick();
                break;
            case R.id.ll_reply:
                listener.onReplyClick();
                break;
            case R.id.tv_close:
                break;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Because attachToRoot is true, inflate returns the container itself, and the lookups
        // below search inside it.
        View contentView = inflater.inflate(R.layout.dialog_evaluate_detail, container, true);
        TextView tvArtistName = contentView.findViewById(R.id.tv_artist_name);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        tvArtistName.setText(comment.getUser().getNickName() + ":");
        tvContent.setText(comment.getContent());

        contentView.findViewById(R.id.ll_edit).setOnClickListener(this);
        contentView.findViewById(R.id.ll_delete).setOnClickListener(this);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);

        View replyView = contentView.findViewById(R.id.ll_reply);
        // With showReply false the reply row is GONE and has no click listener, so onReplyClick
        // can never come from it.
        if (showReply) {
            replyView.setVisibility(View.VISIBLE);
            replyView.setOnClickListener(this);
        } else {
            replyView.setVisibility(View.GONE);
        }
        return contentView;
    }

    public interface Listener {
        void onDeleteClick();

        void onReplyClick();

        void onEditClick();
    }
}
