/*
 * Fills one moment row of the square feed: the author's avatar, nickname and verification badge,
 * an optional post date, a follow button, an operation image, the content text with emoji, topic
 * links and a pinned marker, and a like and comment footer. bindItem writes every view, then
 * attaches one ItemClickListener per row to the like area, the follow button, the avatar and the
 * name, so each click acts on that row's item and position. Every click handler derives a PsrcInfo
 * child from the shared statContext before it navigates, follows, likes or reports stats.
 * simpleMode, set through setSimpleMode, shows the date, hides the footer and turns off content
 * truncation.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentLiker;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.utils.CustomImageSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.user.social.CountFormatter;
import app.user.social.SocialUtils;
import app.user.social.TimeFormatter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * 动态Item 数据绑定器
 */
public class MomentItemBinder {

    /**
     * Parent source-tracking context. Every click handler and topic span builds its child PsrcInfo
     * from it, with a moment node at the row position.
     */
    private PsrcInfo statContext;
    /**
     * Avatar display options, created once in the constructor and reused for every bound row.
     */
    private ImageOptions2 imageOptions;
    /**
     * Defaults to false, so rows render in full mode, with footer and 110-character truncation,
     * until setSimpleMode(true) is called.
     */
    private boolean simpleMode;
    private boolean showFooter = true;

    /**
     * Package-private; TextImageProvider builds one with its own statContext, so the binder and
     * the provider report under the same parent.
     */
    MomentItemBinder(PsrcInfo statContext) {
        this.statContext = statContext;
        imageOptions = ImageOptions.create(2);
    }

    /**
     * Captures the item and position at bind time. A single instance per row is shared by four
     * views and dispatches on the clicked view's id.
     */
    private class ItemClickListener implements View.OnClickListener {

        private MomentItem item;
        private int position;

        ItemClickListener(MomentItem item,int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ids not listed reach default and do nothing.
            switch (v.getId()) {
                case R.id.iv_head:
                case R.id.tv_name: {
                    UserInfo userInfo = item.getUserInfo();
                    // A row without a user returns before any navigation or report.
                    if (userInfo == null) {
                        return;
                    }

                    PersonalIdInfo idInfo = new PersonalIdInfo();
                    idInfo.setToUserId(userInfo.getUid());

                    // Tracking path for the page open is statContext, then a moment node at this
                    // position.
                    PsrcInfo psrcInfo = PsrcUtils.child(
                            statContext, DTypeConstant.momentType(item.getId()), position);

                    LoginHelper.openPersonalPage(psrcInfo, idInfo);

                    //点击上报
                    PsrcInfo psrcInfo1 = PsrcUtils.child(psrcInfo,DTypeConstant.userType(userInfo.getUid()),position);
                    StatReporter.reportClick(userInfo.getNickname(), userInfo.getUid(), 84, PsrcUtils.create(psrcInfo1,""));
                    break;
                }
                case R.id.fl_attention: {
                    UserInfo userInfo = item.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }

                    // Passes the negation of isFollowed, so a followed author is unfollowed and
                    // any other is followed. The item itself is not passed in, so its flag is
                    // unchanged here.
                    FollowActions.followUser(!item.isFollowed(), userInfo.getUid(), statContext);

                    /* 上报关注行为 非取消的 */

                    if (!item.isFollowed()) {
                        PsrcInfo psrcInfo = PsrcUtils.child(
                                statContext, DTypeConstant.momentType(item.getId()), position);

                        StatReporter.report(new StatReporter.Builder("")
                                .setAction(2)
                                .setTargetId(userInfo.getUid())
                                .setType(1)
                                .setItemName(userInfo.getNickname())
                                .setLibPath(PsrcUtils.getLocation(psrcInfo).getLibPath())
                                .setLcn(PsrcUtils.getLocation(psrcInfo).getLcn())
                                .setOperation(1));
                    }

                    break;
                }
                case R.id.ll_like: {

                    // likeMoment receives the item itself. The report below reads isLiked after
                    // this call returns and sends operation 1 when it is false and 2 when it is
                    // true.
                    MomentLiker.likeMoment(item, statContext);

                    PsrcInfo psrcInfo = PsrcUtils.child(
                            statContext, DTypeConstant.momentType(item.getId()), position);

                    StatReporter.Builder builder = new StatReporter.Builder("")
                            .setTargetId(item.getId())
                            .setModule(81)
                            .setLibPath(PsrcUtils.getLocation(psrcInfo).getLibPath())
                            .setLcn(PsrcUtils.getLocation(psrcInfo).getLcn());
                    if (!item.isLiked()) {
                        builder.setOperation(1);
                    } else {
                        builder.setOperation(2);
                    }

                    StatReporter.report(builder);
                    break;
                }
                default:break;
            }
        }
    }

    /**
     * Precondition: item.getUserInfo() must be non-null, because it is dereferenced here without a
     * check. Every view is set on every call, because holders are recycled and would otherwise
     * keep values from an earlier row.
     */
    public void bindItem(BaseViewHolder helper, MomentItem item, int position) {
        Resources res = App.getInstance().getResources();

        UserInfo userInfo = item.getUserInfo();

        //头像
        SimpleDraweeView avatarView = helper.getView(R.id.iv_head);

        ImageLoader.getInstance().display(avatarView, userInfo.getAvatarUrl(), imageOptions);

        //昵称
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(userInfo.getNickname());

        ImageView tvAuth = helper.getView(R.id.iv_user_auth);

        // Auth types 1, 2 and 3 map to orange, blue and gold badges. Any other value sets resource
        // 0, which clears a badge left by a recycled row.
        if(userInfo.getAuthType() == 1){
            tvAuth.setImageResource(R.drawable.pic_orangev);
        }
        else if(userInfo.getAuthType() == 2){
            tvAuth.setImageResource(R.drawable.pic_bulev);
        }
        else if(userInfo.getAuthType() == 3){
            tvAuth.setImageResource(R.drawable.pic_goldv);
        }else {
            tvAuth.setImageResource(0);
        }

        //日期
        TextView tvDate = helper.getView(R.id.tv_date);
        if (simpleMode) {
            tvDate.setVisibility(View.VISIBLE);
            // The create time is first formatted to a "yyyy-MM-dd HH:mm:ss" string, which
            // TimeFormatter then turns into display text.
            tvDate.setText(TimeFormatter.formatTime(
                    DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), true));
        } else {
            tvDate.setVisibility(View.GONE);
        }

        //关注状态
        View attentionContainer = helper.getView(R.id.fl_attention);
        // The button is hidden on the user's own moments and on already-followed authors; it shows
        // only for unfollowed authors other than the current user.
        if (userInfo.getUid() == UserManager.getUserInfoMgr().getCurrentUserId()) {
            attentionContainer.setVisibility(View.GONE);
        } else {

            TextView tvAttention = helper.getView(R.id.tv_attention);
            if (item.isFollowed()) {
                attentionContainer.setVisibility(View.GONE);
            } else {
                attentionContainer.setVisibility(View.VISIBLE);
                tvAttention.setBackgroundResource(R.drawable.bg_btn_square_moment_attention);
                tvAttention.setText("");
                tvAttention.setTextColor(res.getColor(R.color.album_detail_theme));
            }
        }

        //运营入口
        SimpleDraweeView ivOperation = helper.getView(R.id.iv_operation);
        // isNetworkUrl accepts only http and https URLs, so a null, empty or other URL leaves the
        // image INVISIBLE. INVISIBLE keeps its layout space, unlike GONE.
        if (URLUtil.isNetworkUrl(item.getOperationUrl())) {
            ivOperation.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().load(ivOperation, item.getOperationUrl());
        } else {
            ivOperation.setVisibility(View.INVISIBLE);
        }

        //内容
        TextView contentView = helper.getView(R.id.tv_content);
        renderContent(contentView, item,position);

        //底部点赞评论
        View footer = helper.getView(R.id.layout_square_moment_foot);
        if (simpleMode) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);

            bindLikeState(helper, item);

            // A count of zero or less shows blank text rather than "0".
            if (item.getCommentCount() > 0) {
                helper.setText(R.id.tv_comment_count, CountFormatter.formatCount(item.getCommentCount()));
            } else {
                helper.setText(R.id.tv_comment_count, "");
            }
        }

        if (simpleMode) {
            // The split line is toggled with the opposite flag to simpleMode.
            helper.setGone(R.id.split_line_view, false);
        } else {
            helper.setGone(R.id.split_line_view, true);
        }

        // Listeners are replaced on every bind, so a recycled holder always acts on the current
        // item and position.
        ItemClickListener itemClickListener = new ItemClickListener(item,position);
        helper.getView(R.id.ll_like).setOnClickListener(itemClickListener);
        attentionContainer.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(itemClickListener);
        tvName.setOnClickListener(itemClickListener);
    }

    /**
     * Public so callers such as TextImageProvider.bindLike can refresh only the like icon and
     * count without rebinding the whole row.
     */
    public void bindLikeState(BaseViewHolder helper, MomentItem item) {
        ImageView ivLike = helper.getView(R.id.item_comment_likebtn);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);

        // A like count of zero or less shows blank text.
        if(item.getLikeCount() > 0){
            tvLikeCount.setText(SocialUtils.formatCount(item.getLikeCount()));
        }else{
            tvLikeCount.setText("");
        }
        // Liked rows get the filled icon and the theme color on the count; other rows get the
        // outline icon and 80% alpha black.
        if (item.isLiked()) {
            ivLike.setImageResource(R.drawable.icon_like);
            tvLikeCount.setTextColor(App.getInstance().getResources().getColor(R.color.album_detail_theme));
        } else {
            ivLike.setImageResource(R.drawable.icon_un_like);
            tvLikeCount.setTextColor(App.getInstance().getResources().getColor(R.color.kw_common_cl_black_alpha_80));
        }
    }

    /**
     * Builds the content spannable in a fixed order: truncate, parse emoji, mark topics, then
     * insert the pinned icon. Topic offsets are found in the parsed text, and the pinned insert
     * must come last so it shifts spans that already exist. Content must be non-null.
     */
    private void renderContent(TextView contentView, MomentItem item,int position) {
        Resources res = App.getInstance().getResources();

        List<TopicModel> topics = item.getTopics();
        String content = item.getContent();
        
        /* 超过110个字符的 做截取处理 */
        int contentLength = 110;
        // In full mode, text over 110 characters is cut to its first 110. A trailing "[" is then
        // dropped before "..." is appended. Example: 150 characters become 113, or 112 when
        // character 110 is "[".
        if (!simpleMode && content.length() > contentLength) {
            content = content.substring(0, contentLength);
            if(content.endsWith("[")) {
                content = content.substring(0, content.length() - 1);
            }
            content += "...";
        }

        //表情解析
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Emoji parsing runs before topic matching, so topic offsets are searched in the parsed
        // builder's text.
        CharSequence spannedContent = EmojiParser.get(MainActivity.getActivity()).parse(content);
        stringBuilder.append(spannedContent);

        //话题设置
        if (topics != null && !topics.isEmpty()) {
            int linkColor = res.getColor(R.color.square_moment_link);

            for (TopicModel topic : topics) {
                String topicName = topic.getName();
                // A name without a leading "#" is wrapped, so "music" becomes "#music#". A name
                // that already starts with "#" is used as is.
                if(!topicName.startsWith("#")){
                    topicName = "#"+topicName+"#";
                }

                String contentText = stringBuilder.toString();
                // indexOf finds only the first occurrence. A topic missing from the text, for
                // example one cut off by truncation, gets no span. Example: in "hi #music# ok",
                // the range is 3 to 10.
                int topicStart = contentText.indexOf(topicName);
                if (topicStart < 0) {
                    continue;
                }

                int topicEnd = topicStart + topicName.length();

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
                // The color span and the clickable span below cover the same range, so the colored
                // text is the clickable text.
                stringBuilder.setSpan(colorSpan, topicStart, topicEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // On click, opens the topic under a moment node, then reports it under a
                        // further nested topic node.
                        PsrcInfo psrcInfo = PsrcUtils.child(
                                statContext, DTypeConstant.momentType(item.getId()), position);

                        LoginHelper.openTopic(topic, psrcInfo);

                        //话题上报
                        psrcInfo = PsrcUtils.child(psrcInfo,DTypeConstant.topicType(topic.getId()),position);
                        StatReporter.report(new StatReporter.Builder("")
                                .setItemId(topic.getId())
                                .setItemName(topic.getName())
                                .setLibPath(PsrcUtils.getLocation(psrcInfo).getLibPath())
                                .setLcn(PsrcUtils.getLocation(psrcInfo).getLcn()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Underline is turned off so a topic differs from plain text only by
                        // color.
                        ds.setUnderlineText(false);
                    }
                };

                stringBuilder.setSpan(span, topicStart, topicEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        //置顶处理
        if (item.isTop()) {
            // Two spaces are inserted at 0, which shifts every existing topic span right by two.
            // The image span then covers only the first space, and the second space separates the
            // icon from the text.
            stringBuilder.insert(0, "  ");
            CustomImageSpan roundedImageSpan = new CustomImageSpan(
                    App.getInstance(),
                    R.drawable.icon_moment_top,
                    2
            );
            stringBuilder.setSpan(roundedImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(stringBuilder);
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their mode until they
     * are rebound.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }


    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
