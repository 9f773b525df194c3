/*
 * Binds a moment that carries a vote. convert lets MomentItemBinder fill the common moment fields,
 * then either hides the vote block or picks a layout by option count. Exactly two options get the
 * left/right BattleProgressView, and any other count gets the VoteGroupView list. An option tap
 * sends the vote through MomentVoter and logs a click. updateVoteProgress redraws the results with
 * animation.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.uilib.battleview.BattleProgressView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentVoter;
import cn.zenrevik.ixrovik.ui.square.widget.vote.VoteGroupView;
import cn.zenrevik.ixrovik.util.StringUtils2;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

/**
 *
 * 投票holder
 */
public class VoteDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {

    private PsrcInfo statParam;//统计数据
    /**
     * Created once with this delegate's path and shared by every bound row; convert,
     * updateVoteView and setVoteExpanded all go through it.
     */
    private MomentItemBinder voteBinder;


    public VoteDelegate(PsrcInfo s) {
        statParam = PsrcUtils.appendPath(s, "");
        voteBinder = new MomentItemBinder(statParam);
    }

    @Override
    public int layout() {
        return R.layout.item_square_vote;
    }

    @Override
    public int viewType() {
        return 1004;
    }

    @Override
    public void convert(BaseViewHolder holder, SquareItem data, int position) {
        MomentItem item = (MomentItem) data;
        // This runs before the vote check, so the moment's common fields are bound even when the
        // vote block ends up hidden.
        voteBinder.bindItem(holder, item, position);
        MomentComment vote = item.getVote();
        // setGone's boolean means visible, so false hides the whole vote block when there is no
        // vote or the vote is marked hidden.
        if (vote == null || vote.isHidden()) {
            holder.setGone(R.id.layout_vote, false);
            return;
        }
        //投票布局
        holder.setGone(R.id.layout_vote, true);
        final List<MomentComment.VoteOption> options = vote.getOptions();

        holder.setText(R.id.tv_multiple_title, vote.getTitle());

        //设置底部数据
        String showPlayCount = vote.getPlayCount() > 0 ? "" : "";
        holder.setText(R.id.tv_multiple_detail, showPlayCount + vote.getTotalCount() + "" + StringUtils2.formatTime(vote.getTime()) + "");

        View view = holder.getView(R.id.iv_vote_mask);
        if (options.size() == 2) {
            view.setVisibility(View.GONE);
            bindBattleVote(holder, item, position, false);
        } else {
            view.setVisibility(View.VISIBLE);
            bindMultipleVote(holder, item, position);
        }
    }


    public void updateVoteView(BaseViewHolder holder, MomentItem id) {
        if (voteBinder != null) {
            voteBinder.bindLikeState(holder, id);
        }
    }

    /**
     * 更新投票进度
     *
     * @param holder viewholder
     * @param item   数据
     */
    public void updateVoteProgress(BaseViewHolder holder, MomentItem item, int position) {
        // Expects a non-null vote; as in convert, the option count decides which view is redrawn.
        MomentComment vote = item.getVote();

        if (vote.getOptions().size() == 2) {
            bindBattleVote(holder, item, position, true);
        } else {

            BattleProgressView battleProgressView = (BattleProgressView) holder.getView(R.id.vote_battle_view);
            VoteGroupView voteGroupView = (VoteGroupView) holder.getView(R.id.vote_multiple_view);
            battleProgressView.setVisibility(View.GONE);
            voteGroupView.setVisibility(View.VISIBLE);
            voteGroupView.showResult(vote.getVotedOptionId(), true);

        }
    }


    /**
     * Only called when the vote has exactly two options, so indexes 0 and 1 always exist; isAnim
     * is false when called from convert and true when called from updateVoteProgress.
     */
    private void bindBattleVote(BaseViewHolder helper, final MomentItem item, final int position, boolean isAnim) {
        BattleProgressView battleProgressView = (BattleProgressView) helper.getView(R.id.vote_battle_view);
        VoteGroupView voteGroupView = (VoteGroupView) helper.getView(R.id.vote_multiple_view);
        battleProgressView.setVisibility(View.VISIBLE);
        voteGroupView.setVisibility(View.GONE);

        final MomentComment vote = item.getVote();
        final List<MomentComment.VoteOption> options = vote.getOptions();
        final MomentComment.VoteOption votedOption = vote.getVotedOption();
        final MomentComment.VoteOption leftOption = options.get(0);
        final MomentComment.VoteOption rightOption = options.get(1);
        // There are four cases. No voted option and not voted shows the tappable options. A voted
        // option with the left id shows results marked 0, and one with any other id is marked 1. A
        // voted flag with no voted option is marked -1 and shows the left side's share.
        if (votedOption == null && !vote.isVoted()) { //未投票
            battleProgressView.showOptions(leftOption.getText(), rightOption.getText());
            battleProgressView.setEventListener(new BattleProgressView.OnBattleClickListener() {
                @Override
                public void onClick(int index) {
                    // The click is logged before the vote request goes out; an index other than 0
                    // or 1 is logged but sends no vote.
                    reportVote(item, position);
                    switch (index) {
                        case 0:
                            MomentVoter.voteMoment(vote, leftOption.getId(), statParam, null);
                            break;
                        case 1:
                            MomentVoter.voteMoment(vote, rightOption.getId(), statParam, null);
                            break;
                        default:
                            break;
                    }
                }
            });

        } else if (votedOption != null && votedOption.getId() == leftOption.getId()) { //投左边
            // Progress is the chosen side's share as a truncated percentage: 30 of 120 votes gives
            // 30 / 120 × 100 = 25, and 1 of 3 gives 33.
            int progress = (int) (leftOption.getCount() * 1.0f / vote.getTotalCount() * 100f);
            battleProgressView.showResult(leftOption.getText(), rightOption.getText(), progress, 0, isAnim);
        } else if (votedOption != null && votedOption.getId() != leftOption.getId()) { //投右边
            int progress = (int) (rightOption.getCount() * 1.0f / vote.getTotalCount() * 100f);
            battleProgressView.showResult(leftOption.getText(), rightOption.getText(), progress, 1, isAnim);
        } else { //已投票
            int progress = (int) (leftOption.getCount() * 1.0f / vote.getTotalCount() * 100f);
            battleProgressView.showResult(leftOption.getText(), rightOption.getText(), progress, -1, isAnim);
        }

    }

    /**
     * The tap listener is set whether or not the user has voted already, and here the vote is sent
     * before the click is logged, the reverse of the battle order.
     */
    private void bindMultipleVote(BaseViewHolder helper, final MomentItem item, final int position) {
        BattleProgressView battleProgressView = (BattleProgressView) helper.getView(R.id.vote_battle_view);
        VoteGroupView voteGroupView = (VoteGroupView) helper.getView(R.id.vote_multiple_view);
        battleProgressView.setVisibility(View.GONE);
        voteGroupView.setVisibility(View.VISIBLE);

        final MomentComment vote = item.getVote();
        final List<MomentComment.VoteOption> options = vote.getOptions();
        //投票组显示投票信息
        voteGroupView.setVote(vote);
        //已投过票
        if (vote.isVoted()) {
            voteGroupView.showResult(-1, false);
        }
        voteGroupView.setEventListener(new VoteGroupView.OnVoteClickListener() {
            @Override
            public void onClick(int index) {
                MomentComment.VoteOption option = options.get(index);

                MomentVoter.voteMoment(vote, option.getId(), statParam, null);
                reportVote(item, position);

            }
        });
    }

    /**
     * 点击投票上报
     */
    private void reportVote(MomentItem item, int index) {
        // The path gets the moment's dtype and the row position passed down from convert, so the
        // log records which row was tapped.
        PsrcInfo s = PsrcUtils.appendPathWithPosition(statParam, DTypeConstant.getMomentDType(item.getMomentId()), index);
        StatReporter.sendClickLog("", item.getMomentId(), 82, s);
    }


    /**
     * The flag goes to the shared binder as its simple mode and affects every row bound
     * afterwards.
     */
    public void setVoteExpanded(boolean shouldShowMore) {
        if (voteBinder != null) {
            voteBinder.setSimpleMode(shouldShowMore);
        }
    }
}
