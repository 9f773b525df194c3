/*
 * Handles the topic-count reply requested by CommentManager.attachToView: it finds the bar's views
 * by their fixed ids, shows the count and binds the vote and comment clicks. The entry is looked
 * up by source id when one was given, otherwise by url. When the entry's id is not positive, it
 * loads the topic first and leaves the binding to CommentCountCallback.
 */
package cn.zenrevik.ixrovik.cyan.ui;

import android.app.Activity;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.TopicEntry;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Callback;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicCountResult;
import cn.zenrevik.ixrovik.cyan.support.StringUtils;
import cn.zenrevik.ixrovik.cyan.ui.CommentManager.CommentCountView;
import cn.zenrevik.ixrovik.cyan.ui.CommentManager.CommentEntryLayout;
import cn.zenrevik.ixrovik.cyan.ui.CommentManager.VoteButton;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

class TopicBindCallback implements Callback<TopicCountResult> {
    final CommentManager commentManager;
    final Activity activity;
    final String topicSourceId;
    final String topicUrl;
    final String topicTitle;

    TopicBindCallback(CommentManager commentManager, Activity activity, String topicSourceId, String topicUrl,
            String topicTitle) {
        this.commentManager = commentManager;
        this.activity = activity;
        this.topicSourceId = topicSourceId;
        this.topicUrl = topicUrl;
        this.topicTitle = topicTitle;
    }

    @Override
    public void onError(CyanException e) {
        AgreementCheckUtils.showMessage(e.message);
    }

    @Override
    public void onSuccess(TopicCountResult result) {
        // These literal ids must stay equal to ACTION_BUTTON_ID, COUNT_VIEW_ID and ENTRY_LAYOUT_ID
        // in CommentManager.
        VoteButton voteButton = (VoteButton) activity.findViewById(9002);
        CommentCountView countView = (CommentCountView) activity.findViewById(9001);
        CommentEntryLayout entryLayout = (CommentEntryLayout) activity.findViewById(9004);
        TopicEntry topic = null;
        if (StringUtils.isEmpty(topicSourceId)) {
            topic = result.topics.get(topicUrl);
        } else {
            topic = result.topics.get(topicSourceId);
        }
        countView.setText(String.valueOf(topic.count));
        long topicId = topic.id;
        // The load is used only for its topicId, which CommentCountCallback binds; the count shown
        // stays the one from this reply.
        if (topicId <= 0) {
            commentManager.loadTopic(topicSourceId, topicUrl, topicTitle, 1, 1, new CommentCountCallback(this,
                    voteButton, entryLayout, topic));

        } else {
            voteButton.bindVote(topicId);
            entryLayout.bindCommentClick(topicSourceId, topicTitle, topic.id);
        }
    }
}
