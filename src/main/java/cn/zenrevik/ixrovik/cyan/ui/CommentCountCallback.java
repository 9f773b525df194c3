/*
 * Handles the topic-load reply that TopicBindCallback requests when the counted topic has no
 * positive id, and uses it to finish wiring the comment bar. The vote button and the comment entry
 * get their click handlers only after the load succeeds. On error the message is handed to
 * AgreementCheckUtils.showMessage and both views stay without click handlers.
 */
package cn.zenrevik.ixrovik.cyan.ui;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.TopicEntry;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Callback;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicLoadResult;
import cn.zenrevik.ixrovik.cyan.ui.CommentManager.CommentEntryLayout;
import cn.zenrevik.ixrovik.cyan.ui.CommentManager.VoteButton;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

class CommentCountCallback implements Callback<TopicLoadResult> {

    final TopicBindCallback topicBindCallback;
    final VoteButton voteButton;
    final CommentEntryLayout entryLayout;
    final TopicEntry topicEntry;

    CommentCountCallback(TopicBindCallback topicBindCallback, VoteButton voteButton, CommentEntryLayout entryLayout,
            TopicEntry topicEntry) {
        this.topicBindCallback = topicBindCallback;
        this.voteButton = voteButton;
        this.entryLayout = entryLayout;
        this.topicEntry = topicEntry;
    }

    @Override
    public void onError(CyanException e) {
        AgreementCheckUtils.showMessage(e.message);
    }

    @Override
    public void onSuccess(TopicLoadResult result) {
        // The vote button gets the id returned by the load, while the entry click still receives
        // the id held in the count reply's TopicEntry.
        voteButton.bindVote(result.topicId);
        entryLayout.bindCommentClick(topicBindCallback.topicSourceId, topicBindCallback.topicTitle, topicEntry.id);
    }

}
