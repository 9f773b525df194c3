/*
 * Applies the result of a vote request to the open topic vote dialog. On success it marks the
 * voted row, increments the topic's participant count, rebuilds the description line, and adds the
 * current user's avatar when fewer than three heads were shown. On failure it dismisses the
 * dialog.
 */
package cn.zenrevik.ixrovik.ui.square.widget;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentVoter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;

import app.core.mod.manager.UserManager;

class VoteSubmitCallback implements MomentVoter.VoteCallback {

    final OptionClickListener optionListener;
    /**
     * Holds the list position of the clicked option, not its id.
     */
    final int optionId;

    VoteSubmitCallback(OptionClickListener optionListener, int optionId) {
        this.optionListener = optionListener;
        this.optionId = optionId;
    }

    @Override
    public void onVoteSuccess(MomentComment parent) {
        optionListener.dialog.voteGroupView.selectOption(optionId, true);
        // Increments the count on the shared TopicBean itself, and the new description is built
        // with isExpired false because the vote was just accepted.
        optionListener.topic.participantCount++;
        String newDesc = optionListener.dialog.buildVoteText(optionListener.topic.participantCount, optionListener.topic.endDate, false);
        if (!TextUtils.isEmpty(newDesc)) {
            optionListener.dialog.descView.setText(newDesc);
        }
        // 3 equals the dialog's head limit. For example, with 2 URLs and headCount 2, the avatar
        // becomes the third URL and showHeads(3) fills the third head view.
        if (optionListener.headCount < 3) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                optionListener.headUrls.add(userInfo.getAvatarUrl());
                optionListener.dialog.showHeads(optionListener.headCount + 1, optionListener.headUrls);
            }
        }
    }

    @Override
    public void onVoteFailed(int code) {
        optionListener.dialog.dismiss();
    }
}
