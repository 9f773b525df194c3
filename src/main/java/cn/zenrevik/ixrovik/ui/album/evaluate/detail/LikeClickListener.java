/*
 * Handles a tap on a comment's like control. The action runs only after SocialUtils' login check.
 * It sends a like or unlike through CommentActionHelper, chosen from the comment's current state,
 * and reports a statistics event. When the comment then reads as not liked, the icon switches to
 * its liked look and plays a short scale pulse. All data is fixed at construction: album gives the
 * id and name, likedComment is the comment whose state is toggled, and reply and pageInfo are
 * passed on to the event and the stat.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentEvent;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.core.album.comment.event.CommentActionHelper;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.widget.IconView;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.SocialUtils;

public class LikeClickListener extends SimpleOnClickListener {
    private CommentInfo likedComment;
    private CommentInfo reply;
    private PsrcInfo pageInfo;
    private Album album;

    public LikeClickListener(Album album, CommentInfo likedComment, CommentInfo reply, PsrcInfo pageInfo) {
        this.likedComment = likedComment;
        this.pageInfo = pageInfo;
        this.album = album;
        this.reply = reply;
    }

    @Override
    public void onSimpleClick(final View view) {

        SocialUtils.checkLoginAndRunDefault(new SocialUtils.OnActionListener() {
            @Override
            public void onAction() {
                CommentEvent eventArgs = new CommentEvent();
                eventArgs.albumId = album.getId();
                eventArgs.comment = likedComment;
                eventArgs.reply = reply;
                eventArgs.fromInput = false;
                // The action is chosen from the state before it runs: a liked comment sends 0
                // (unlike), otherwise 1 (like). The stat maps 1 to 1 and 0 to 2.
                int type = likedComment.isLiked() ? 0 : 1;  //type   1:点赞  0:取消点赞
                CommentActionHelper.doAction(type, eventArgs);
                sendLikeStat(type == 1 ? 1 : 2);

                // isLiked is read again after doAction; the animation runs only if it still
                // returns false at this point.
                if (!likedComment.isLiked()) {
                    // A container with at least two children animates its first child, the icon;
                    // any other view animates itself.
                    if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() >= 2) {
                        playLikeAnimation(((ViewGroup) view).getChildAt(0));
                    } else {
                        playLikeAnimation(view);
                    }
                }

            }
        }, MainActivity.getInstance(), pageInfo);
    }

    private void playLikeAnimation(View view) {
        if (view == null) {
            return;
        }
        // An IconView gets the liked glyph and the theme colour before it scales.
        if (view instanceof IconView) {
            ((IconView) view).setText(R.string.icon_comment_liked);
            ((IconView) view).setTextColor(App.getInstance().getResources().getColor(R.color.album_detail_theme));
        }

        // The four animators start together in one set, so the start delays set the order. The
        // view grows from 1.0 to 1.2 over 0–100 ms, stays at 1.2 until 200 ms, then shrinks back
        // to 1.0 by 400 ms.
        ObjectAnimator objectAnimatorSopt1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        objectAnimatorSopt1.setDuration(100);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        objectAnimator2.setDuration(100);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        objectAnimator3.setDuration(200);
        objectAnimator3.setStartDelay(200);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        objectAnimator4.setDuration(200);
        objectAnimator4.setStartDelay(200);

        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorSopt1).with(objectAnimator2).with(objectAnimator3).with(objectAnimator4);
        set.start();

    }

    /**
     * Source and path come from pageInfo, and category "7" and SCORE -1 are constant. TYPE is 1
     * for a like and 2 for an unlike, and PASSIVE_ID is the liked comment's id.
     */
    private void sendLikeStat(int type) {
        StatReporter.send(new StatReporter.Builder("NTS_COMMENT")
                .source(PsrcUtils.resolve(pageInfo).getSource())
                .path(PsrcUtils.resolve(pageInfo).getPath())
                .category("7")
                .name(album.getName())  //评论所在专辑的名称
                .id(album.getId())
                .extra("PASSIVE_ID", likedComment.getId())
                .extra("TYPE", type)
                .extra("SCORE", -1));
    }

}
