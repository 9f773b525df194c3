/*
 * Click handler that toggles a comment's like state for the signed-in user. On click, it goes
 * through SocialUtils' login check. The action re-reads the login status and either sends the user
 * to the login screen, or reads the CommentInfo stored as the clicked view's tag and posts a like
 * request built from it on a network thread. The PsrcInfo passed in, with a segment appended, is
 * used for both the login jump and the login check. The class also defines a scale bounce that
 * marks a view as liked.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model.callback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.task.LikeCommentTask;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentLikeRequest;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.widget.IconView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.SocialUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * 评论点赞监听
 */
public class LikeClickListener extends SimpleOnClickListener {

    private Object source;
    private PsrcInfo loginCallback;
    public LikeClickListener(Object source, PsrcInfo loginCallback) {
        this.source = source;
        // The appended result is stored, so every later login call gets the extended info instead
        // of the caller's original.
        this.loginCallback = PsrcUtils.append(loginCallback, "");
    }


    /**
     * 点赞动画效果
     * @param v
     */
    private void animateLike(View v) {
        if (v == null) {
            return;
        }
        // Only IconView targets switch to the liked glyph and theme color; other views just get
        // the scale animation.
        if (v instanceof IconView) {
            IconView likeImageView = (IconView) v;
            likeImageView.setText(R.string.icon_comment_liked);
            likeImageView.setTextColor(App.getInstance().getResources().getColor(R.color.album_detail_theme));
        }
        ObjectAnimator enlargeX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f);
        enlargeX.setDuration(100);
        ObjectAnimator enlargeY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f);
        enlargeY.setDuration(100);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1.0f);
        shrinkX.setDuration(200);
        // All four animators start together. Both axes grow from 1.0 to 1.2 between 0 and 100 ms,
        // hold until 200 ms, then shrink back between 200 and 400 ms.
        shrinkX.setStartDelay(200);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1.0f);
        shrinkY.setDuration(200);
        shrinkY.setStartDelay(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(enlargeX).with(enlargeY).with(shrinkX).with(shrinkY);
        animatorSet.start();
    }

    @Override
    public void onSimpleClick(View view) {
        SocialUtils.checkLoginAndRunDefault(new SocialUtils.OnActionListener() {
            @Override
            public void onAction() {
                UserInfo userInfo = null;
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGOUT) {
                    //当前用户已登录时取用户信息
                    userInfo = UserManager.getUserInfoMgr().getUserInfo();
                }

                if (userInfo == null) {
                    //跳转登录界面
                    LoginHelper.jumpToLogin(UserInfo.LOGIN_ENTRY_COMMENT, loginCallback);
                } else {
                    // The clicked view's tag must hold the CommentInfo. A tag of another type
                    // throws ClassCastException, and a null tag makes the click do nothing.
                    CommentInfo info = (CommentInfo) view.getTag();
                    if (info != null) {
                        String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
                        int userId = UserManager.getUserInfoMgr().getCurrentUserId();
                        // The long comment id is narrowed to int, keeping only its low 32 bits.
                        int likeId = (int) info.getId();
                        CommentLikeRequest request = new CommentLikeRequest();
                        request.setUid(uid);
                        request.setUserId(userId);
                        request.setCommentId(likeId);
                        // The request asks for the opposite of the current like state. The
                        // CommentInfo itself is not changed here.
                        request.setLike(!info.isIs_like());
                        request.setDigest(info.getDigest());
                        request.setSid(info.getSid());
                        request.setUseNewApi(true);
                        request.setParentCommentId(info.getParentCommentId());
                        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new LikeCommentTask(request));
                    }

                }
            }
        }, MainActivity.getInstance(), loginCallback);
    }

}
