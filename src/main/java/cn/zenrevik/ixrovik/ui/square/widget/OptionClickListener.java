/*
 * Handles a tap on a vote option in the topic vote dialog. It ignores the tap while the dialog's
 * shared voteInProgress flag is set, submits the chosen option through MomentVoter with a
 * VoteSubmitCallback, and reports a click statistic. It keeps the vote, its options, the topic,
 * the shown head count and the avatar URL list so that the callback can update the dialog after
 * the request returns.
 */
package cn.zenrevik.ixrovik.ui.square.widget;

import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentVoter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;
import cn.zenrevik.ixrovik.ui.square.widget.vote.VoteGroupView;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import java.util.List;

class OptionClickListener implements VoteGroupView.EventListener {

    final TopicVoteDialog dialog;
    final MomentComment vote;
    final List options;
    final TopicBean topic;
    final int headCount;
    final List headUrls;
    
    OptionClickListener(TopicVoteDialog dialog, MomentComment vote, List items, TopicBean topic, int headCount, List urls) {
        this.dialog = dialog;
        this.vote = vote;
        this.options = items;
        this.topic = topic;
        this.headCount = headCount;
        this.headUrls = urls;
    }

    @Override
    public void onClick(final int pos) {
        // The flag lives on the dialog and is set before the request goes out, so a second tap on
        // any option is dropped.
        if (dialog.voteInProgress) {
            return;
        }
        dialog.voteInProgress = true;
        final MomentComment.VoteOption option = (MomentComment.VoteOption) options.get(pos);
        // The callback receives the clicked list position, which it later hands to selectOption to
        // mark that row.
        MomentVoter.voteMoment(vote, option.getId(), dialog.sourceInfo, new VoteSubmitCallback(this, pos));
        PsrcInfo psrcInfo = PsrcUtils.append(dialog.sourceInfo, DTypeConstant.formatTopic(topic.name));
        StatReporter.reportClick("话题投票", topic.name, 82, psrcInfo);
    }
}
