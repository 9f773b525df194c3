/*
 * Shows a topic's vote in an undimmed dialog. showTopic fills the title, a participants/end-date
 * line, up to three participant avatars and the option list, and then either shows a fixed result
 * or installs an OptionClickListener to accept a vote. OptionClickListener and VoteSubmitCallback
 * read and write this dialog's package-visible state (voteInProgress, sourceInfo, descView,
 * voteGroupView) and call buildVoteText and showHeads to refresh the text and avatars after a
 * successful vote. showTopic writes to views bound in onCreateContentView. The entry button
 * dismisses the dialog and opens the topic page.
 */
package cn.zenrevik.ixrovik.ui.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.BaseDialog;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;
import cn.zenrevik.ixrovik.ui.square.widget.vote.VoteGroupView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.core.base.image.loader.IImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicVoteDialog extends BaseDialog implements View.OnClickListener {
    private static final int ITEM_BG_COLOR = Color.parseColor("#0AFFFFFF");
    /**
     * Each style takes a pair of colors: voted rows use two blues, while unvoted and expired rows
     * use the same translucent white twice.
     */
    private static final int[] VOTED_COLORS = new int[]{Color.parseColor("#2296FF"), Color.parseColor("#1678FD")};
    private static final int[] UNVOTED_COLORS = new int[]{Color.parseColor("#12FFFFFF"), Color.parseColor("#12FFFFFF")};
    /**
     * Matches the three head views bound in onCreateContentView, so at most three avatars are ever
     * shown.
     */
    private static final int MAX_HEADS = 3;

    private TextView entryButton;
    private TextView titleView;
    TextView descView;
    private LinearLayout headGroup;
    private final List<BorderSimpleDraweeView> headViews = new ArrayList<>(MAX_HEADS);

    VoteGroupView voteGroupView;
    private ImageOptions2 displayOptions;
    PsrcInfo sourceInfo;
    /**
     * Set to true by OptionClickListener when a vote is submitted; while it is true, further
     * option taps are ignored.
     */
    boolean voteInProgress = false;
    private TopicBean topic;

    public TopicVoteDialog(Context context) {
        super(context);
    }

    /**
     * Builds the participant part first, then the " · " separator only when that part is non-empty
     * and date is non-empty, then the expired or end-date text. For example, 5 participants, date
     * "X" and not expired gives "<5 participants> · <ends X>". With 0 participants and expired,
     * both the first part and the separator are skipped, leaving only the expired text.
     */
    final String buildVoteText(int participants, String date, boolean isExpired) {
        StringBuilder sb = new StringBuilder();
        Context context = getContext();
        if (participants > 0) {
            sb.append(context.getString(R.string.dialog_topic_vote_participants, participants));
        } else if (!isExpired) {
            sb.append(context.getString(R.string.dialog_topic_vote_nobody));
        }
        if (!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(date)) {
            sb.append(" · ");
        }
        sb.append(isExpired ? context.getString(R.string.dialog_topic_vote_expire) : context.getString(R.string.dialog_topic_vote_end_date, date));
        return sb.toString();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate adds the layout to container and returns container, so
        // the lookups below search through it.
        View root = inflater.inflate(R.layout.dialog_topic_vote, container, true);
        entryButton = root.findViewById(R.id.entry);
        titleView = findViewById(R.id.title);
        descView = root.findViewById(R.id.des);
        headGroup = root.findViewById(R.id.head_group);
        headViews.add(root.findViewById(R.id.head1));
        headViews.add(root.findViewById(R.id.head2));
        headViews.add(root.findViewById(R.id.head3));
        voteGroupView = root.findViewById(R.id.vote_multiple_view);

        entryButton.setOnClickListener(this);
        return root;
    }

    /**
     * Returns the index of the first option whose id equals optionId. It returns -1 for a null or
     * empty list or when no option matches, for example when nothing has been voted yet.
     */
    private int findOptionIndex(int optionId, List<MomentComment.VoteOption> options) {
        if (options == null || options.isEmpty()) {
            return -1;
        }
        for (int i = 0, size = options.size(); i < size; i++) {
            if (options.get(i).getId() == optionId) {
                return i;
            }
        }
        return -1;
    }

    private TopicModel buildActionModel() {
        TopicModel actionModel = new TopicModel();
        // Falls back to an empty name when the entry button is tapped before showTopic has stored
        // a topic.
        actionModel.setTopicName(topic == null ? "" : topic.name);
        return actionModel;
    }

    private boolean isExpired(long expireTime) {
        Date time = new Date(expireTime);
        Date today = new Date();
        return time.before(today);
    }

    /**
     * Shows the first min(participants, 3) head views and loads userHeads[i] into each one, so
     * userHeads must hold at least that many URLs. Head views past that count are not touched. New
     * display options are created on every call.
     */
    final void showHeads(int participants, List<String> userHeads) {
        headGroup.setVisibility(View.VISIBLE);
        IImageLoader loader = ImageLoader.getInstance();
        displayOptions = ImageOptions.create(2);
        int end = Math.min(participants, headViews.size());
        for (int i = 0; i < end; i++) {
            BorderSimpleDraweeView draweeView = headViews.get(i);
            draweeView.setVisibility(View.VISIBLE);
            loader.display(draweeView, userHeads.get(i), displayOptions);
        }
    }

    public void showTopic(TopicBean topic) {
        // Without a topic or its vote the dialog is not shown at all.
        if (topic == null || topic.vote == null) {
            return;
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0f);
        }

        this.topic = topic;
        // Kept so that the vote request, the click statistic and the entry-button jump all carry
        // this topic's source info.
        this.sourceInfo = topic.psrc;
        MomentComment vote = topic.vote;
        titleView.setText(vote.getTitle());
        boolean isExpire = vote.isEnded();
        String text = buildVoteText(topic.participantCount, topic.endDate, isExpire);
        if (!TextUtils.isEmpty(text)) {
            descView.setText(text);
        }

        int shownHeads = 0;
        List<String> userHeads = topic.userHeads;
        if (userHeads != null && !userHeads.isEmpty() && topic.participantCount > 0) {
            // Shown heads are capped by the URL count, by 3 and by the participant count. For
            // example, 5 URLs with 2 participants shows 2 heads.
            int max = userHeads.size() > MAX_HEADS ? MAX_HEADS : userHeads.size();
            shownHeads = Math.min(max, topic.participantCount);
            showHeads(shownHeads, userHeads);
        } else {
            headGroup.setVisibility(View.GONE);
        }

        List<MomentComment.VoteOption> options = vote.getOptions();
        if (options == null || options.isEmpty()) {
            voteGroupView.setVisibility(View.GONE);
        } else {
            // A voted option id above 0 marks the vote as already cast by this user.
            boolean isVoted = vote.getVotedOptionId() > 0;
            voteGroupView.setVote(vote);
            voteGroupView.setNormalStyle(ITEM_BG_COLOR, UNVOTED_COLORS);
            voteGroupView.setOptionTextColor(Color.WHITE);
            // ended or already voted: show the result only, otherwise accept a vote
            if (isExpire || isVoted) {
                // An expired vote that the user never voted on is drawn with the unvoted colors,
                // so no row is highlighted blue.
                voteGroupView.setSelectedStyle(ITEM_BG_COLOR, isVoted ? VOTED_COLORS : UNVOTED_COLORS);
                voteGroupView.selectOption(findOptionIndex(vote.getVotedOptionId(), options), false);
            } else {
                voteGroupView.setSelectedStyle(ITEM_BG_COLOR, VOTED_COLORS);
                // The topic's own userHeads list is passed in, and VoteSubmitCallback appends the
                // user's avatar to that same list after a successful vote.
                voteGroupView.setEventListener(new OptionClickListener(this, vote, options, topic, shownHeads, userHeads));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entry) {
            // Dismisses first, then navigates with the topic name and the source info stored by
            // showTopic.
            dismiss();
            LoginHelper.jumpToTopic(buildActionModel(), sourceInfo);
        }
    }
}
