/*
 * Renders a comment row that can carry one nested reply, and wires up the comment's own actions.
 * convert first lets a CommentNormalDelegate fill the base comment fields, then shows or hides the
 * reply container and hooks the more button to a reply dialog. OwnerActionListener handles delete
 * and report clicks. Delete asks for confirmation, builds a DeleteCommentRequest and runs
 * DeleteCommentTask on the network thread. Report goes through a login check, then a network
 * check, before it opens the report type dialog. The PsrcInfo given to the constructor is passed
 * on to each dialog and to the login check.
 */
package cn.zenrevik.ixrovik.comment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.comment.Utils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.task.DeleteCommentTask;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.ixrovik.ui.album.comment.model.DeleteCommentRequest;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.reply.CommentReplyDialog;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.utils.UIUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;

public class CommentReplyDelegate implements CommentItemDelegate<CommentInfo> {

    /**
     * Uid of the logged-in user, read once at construction. It stays 0 when no user info is
     * available, so later ownership checks compare against 0.
     */
    private int currentUserId;
    /**
     * The caller's PsrcInfo, forwarded unchanged to CommentNormalDelegate, the reply dialog, the
     * login check and the report dialog.
     */
    PsrcInfo listener;

    public CommentReplyDelegate(PsrcInfo listener) {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            currentUserId = userInfo.getUid();
        }
        this.listener = listener;
    }

    /**
     * Shows exactly one of delete or report: delete when the comment's u_id equals currentUserId,
     * report otherwise. Both views share one OwnerActionListener, which tells them apart by view
     * id.
     */
    private void bindOwnerActions(BaseViewHolder helper, CommentInfo comment, OwnerActionListener actionListener) {
        View deleteView = helper.getView(R.id.tv_delete);
        View reportView = helper.getView(R.id.tv_report);
        // 自己的评论显示删除，他人的评论显示举报
        if (currentUserId == comment.getU_id()) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
        }
        deleteView.setOnClickListener(actionListener);
        reportView.setOnClickListener(actionListener);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentInfo comment) {

        // A new CommentNormalDelegate binds the base comment fields into the same holder before
        // the reply-specific views below are set; its two true flags are passed as they stand.
        new CommentNormalDelegate( true,  true,
                listener).convert(helper, comment);

        LinearLayout comment_reply_layout = helper.getView(R.id.ll_reply_container);
        TextView comment_reply_1 = helper.getView(R.id.tv_reply_1);
        // Only the single reply returned by getReplyComment is shown. With none, the whole
        // container is set to GONE, so a reused row does not keep an earlier reply visible.
        CommentInfo reply1 = comment.getReplyComment();
        if (reply1 != null) {
            comment_reply_layout.setVisibility(View.VISIBLE);
            CommentTextFormatter.bindCommentText(comment_reply_1, reply1, true);
        } else {
            comment_reply_layout.setVisibility(View.GONE);
        }

        // This local named listener shadows the PsrcInfo field, which is why onClick reaches the
        // field through CommentReplyDelegate.this.listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复
                new CommentReplyDialog(MainActivity.getInstance(),comment, CommentReplyDelegate.this.listener).show();
            }
        };

        helper.getView(R.id.iv_more).setOnClickListener(listener);
    }



    public static int getLayoutId() {
        return R.layout.item_comment_reply;
    }

    class OwnerActionListener implements View.OnClickListener {

        CommentInfo comment;

        OwnerActionListener(CommentInfo comment) {
            this.comment = comment;
        }

        /**
         * Routes by view id: tv_delete deletes only after the user confirms with OK, and tv_report
         * goes straight to reportComment. Clicks with any other id do nothing.
         */
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.tv_delete:
                    //删除
                    UIUtils.showDeleteConfirmDialog("确定删除该评论么",new UIUtils.SimpleDialogListener(){
                        @Override
                        public void onOKClick() {
                            deleteComment();
                        }
                    });
                    break;
                case R.id.tv_report:
                    reportComment();
                    break;
            }
        }

        //删除评论
        private void deleteComment() {
            // If getSid is not a valid long, sid stays 0 and the request is still sent with sid 0
            // instead of being dropped.
            long sid = 0;
            try {
                sid = Long.valueOf(comment.getSid());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The nickname comes from the current user at click time, while the uid is the value
            // cached in the constructor.
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            String nick = userInfo.getNickName();

            DeleteCommentRequest request = new DeleteCommentRequest();
            request.setCommentId(comment.getId());
            request.setDigest(comment.getDigest());
            request.setParentCommentId(comment.getParentCommentId());
            request.setNickName(nick);
            request.setUid(currentUserId);
            request.setSid(sid);
            // The task does the network call and the result notification itself, so this method
            // returns right after queuing it.
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new DeleteCommentTask(request));
        }

        //举报评论
        private void reportComment() {
            long sid = 0;
            try {
                sid = Long.valueOf(comment.getSid());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 先登录
            SocialUtils.checkLoginAndRunDefault(
                    new ReportActionCallback(this, sid),
                    MainActivity.getInstance(),listener);
        }

        /**
         * Holds the owning OwnerActionListener and the sid parsed in reportComment; the sid is
         * stored in the field named commentId.
         */
        class ReportActionCallback implements SocialUtils.OnActionListener {
            final OwnerActionListener ownerListener;
            final long commentId;

            ReportActionCallback(OwnerActionListener l, long cid) {
                ownerListener = l;
                commentId = cid;
            }


            @Override
            public void onAction() {
                // 提醒非WIFI网络
                SocialUtils.checkNetworkThenRun( MainActivity.getInstance(),new ReportWifiListener(this));
            }

            class ReportWifiListener extends OnlyWifiListenerImp {
                final ReportActionCallback callback;

                ReportWifiListener(ReportActionCallback cb) {
                    super();
                    callback = cb;
                }

                /**
                 * Opens the report type dialog with the comment id, the parsed sid from
                 * callback.commentId and the comment digest.
                 */
                @Override
                public void onClickConnect() {
                    MainActivity activity = MainActivity.getInstance();
                    Utils.showReportTypeDialog(activity,
                            ownerListener.comment.getId(),
                            callback.commentId, ownerListener.comment.getDigest(),CommentReplyDelegate.this.listener);
                }
            }
        }
    }




}
