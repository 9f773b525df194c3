/*
 * Drives the moment detail page on top of the normal comment presenter. loadMoment fetches and
 * parses one moment, hands it to the view, and only then loads its comments. Two observers are
 * attached in register and detached in unRegister. When the shown moment is deleted the page
 * navigates back, when its comment changes the header count updates, and when following the author
 * changes the header is redrawn. CommentCallback takes the place of the listener the superclass
 * would use, and reports likes and sent comments. The moment set through setMoment must be
 * non-null for the change observers and the reports to act.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.video.comment.BaseCommentPresenter;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.normal.NormalCommentPresenter;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;
import lib.core.service.observer.MomentObserver;

import org.json.JSONObject;

public class MomentDetailPresenter extends NormalCommentPresenter implements MomentDetailContract.MomentDetailPresenter {
    private MomentItem moment;
    /**
     * Every callback first checks that a view is attached, because a notification can arrive after
     * the page is gone.
     */
    private MomentObserver momentObserver = new MomentObserver() {
        @Override
        public void onMomentDeleted(long momentId) {
            if (!isViewAttached()) {
                return;
            }
            // the shown moment was deleted: leave the page
            if (momentId == commentModel.getTargetId()) {
                FragmentNavigator.getInstance().navigateBack();
            }
        }

        @Override
        public void onMomentChanged(MomentComment comment) {
            if (!isViewAttached() || moment == null || comment == null) {
                return;
            }
            MomentComment current = moment.getMomentComment();
            // The stored comment is replaced only when the ids match; changes to other comments
            // are ignored.
            if (current != null && current.getId() == comment.getId()) {
                moment.setMomentComment(comment);
                getView().updateHeaderCount();
            }
        }
    };
    private AttentionObserver attentionObserver = new AttentionObserver() {
        @Override
        public void onAttentionChanged(boolean isAttention, PersonalIdInfo idInfo) {
            if (!isViewAttached() || moment == null || moment.getAuthor() == null) {
                return;
            }
            // Compares the author's user id with the id in the follow event. On a match, the
            // follow flag is updated and the header is redrawn.
            if (moment.getAuthor().getUserId() == idInfo.getLongToUserId()) {
                moment.setAttention(isAttention);
                getView().refreshHeader();
            }
        }

        @Override
        public void onAttentionSynced(boolean isAttention, PersonalIdInfo idInfo) {

        }
    };
    private CommentModel commentModel;
    private PsrcInfo statContext;

    public MomentDetailPresenter(CommentModel model) {
        super(model);
        commentModel = model;
        // Assigning commentListener here makes like and send results arrive in CommentCallback.
        this.commentListener = new CommentCallback();
        // The stats context is read once from the model and reused by every report.
        statContext = commentModel.getPsrcInfo();
    }

    @Override
    public void setMoment(MomentItem moment) {
        this.moment = moment;
    }

    @Override
    protected String getTitle() {
        return MainActivity.getInstance().getResources().getString(R.string.comment_all_title);
    }

    @Override
    protected MomentDetailsFragment getView() {
        return (MomentDetailsFragment) super.getView();
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        // After the superclass handles a page switch, the view's onLoadEmpty is also called.
        getView().onLoadEmpty();
    }

    @Override
    public void loadMoment(long momentId) {
        String url = UrlManager.getMomentInfoUrl(momentId);
        new DataLoader<MomentItem>().load(url, new JsonCallback<MomentItem>() {
            @Override
            public MomentItem onParse(String json) throws Exception {
                // A response without a "data" object parses to null, and onSuccess then shows the
                // empty view.
                JSONObject jsonData = new JSONObject(json).optJSONObject("data");
                if (jsonData == null) {
                    return null;
                }
                return MomentJsonParser.parseMoment(jsonData);
            }

            @Override
            public void onSuccess(MomentItem data) {
                if (!isViewAttached()) {
                    return;
                }
                // Comments load only after the moment has reached the view, so a missing moment
                // never triggers a comment request.
                if (data == null) {
                    getView().showEmpty();
                } else {
                    getView().onMomentLoaded(data);
                    loadComments();
                }
            }

            @Override
            public void onFailed(int errCode) {
                if (!isViewAttached()) {
                    return;
                }
                // Any failure code leads to the same empty view as a missing moment.
                getView().showEmpty();
            }
        });
    }

    @Override
    public void register() {
        super.register();
        // Both observers must be attached here and later detached in unRegister using the same
        // instances, which is why they are kept in fields.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ATTENTION, attentionObserver);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ATTENTION, attentionObserver);
    }

    private class CommentCallback extends BaseCommentPresenter.CommentListener {
        private CommentCallback() {
            super();
        }

        @Override
        public void onLikeClickSuccess(long id, int pos, boolean isLiked) {
            // The superclass handling runs first. The report is skipped when the view is gone or
            // no moment has been set.
            super.onLikeClickSuccess(id, pos, isLiked);
            if (!isViewAttached() || moment == null) {
                return;
            }
            StatReporter.send(new StatReporter.Builder("NTS_COMMENT")
                    .setPsrc(PsrcUtils.parse(statContext).getPsrc())
                    .setGpsrc(PsrcUtils.parse(statContext).getGpsrc())
                    .setSourceType(81)
                    .setResourceId(moment.getMomentId())
                    .addProperty("PASSIVE_ID", String.valueOf(id))
                    .setOperation(isLiked ? 1 : 2));
        }

        @Override
        public void onSendCommentSuccess(String content, long id, long replyId, CommentInfo commentInfo) {
            super.onSendCommentSuccess(content, id, replyId, commentInfo);
            // Only comments sent to this page's target id are reported.
            if (!isViewAttached() || id != commentModel.getTargetId() || moment == null) {
                return;
            }
            StatReporter.Builder builder = new StatReporter.Builder("NTS_COMMENT")
                    .setPsrc(PsrcUtils.parse(statContext).getPsrc())
                    .setGpsrc(PsrcUtils.parse(statContext).getGpsrc())
                    .setSourceType(81)
                    .setResourceId(moment.getMomentId());
            // A positive replyId marks a reply, sending replyId as PASSIVE_ID with TYPE 4. A
            // replyId of 0 sends PASSIVE_ID -1 with TYPE 3.
            boolean isReply = replyId > 0;
            if (isReply) {
                builder.addProperty("PASSIVE_ID", String.valueOf(replyId))
                        .addIntProperty("TYPE", 4);
            } else {
                builder.addProperty("PASSIVE_ID", String.valueOf(-1))
                        .addIntProperty("TYPE", 3);
            }
            StatReporter.send(builder);
            // After reporting, the view is asked to subscribe to the moment.
            getView().subscribeMoment();
        }
    }
}
