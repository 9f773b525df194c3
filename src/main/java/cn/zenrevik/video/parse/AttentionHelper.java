/*
 * Keeps a track's follow-author status in step with follow and unfollow actions, and sends artist
 * follow or unfollow requests. The status is one of four int codes. Following adds the FOLLOWING
 * part of the code, and unfollowing removes it while keeping the FOLLOWED part.
 * updateArtistAttention reads the current user's uid first and builds the request URL from it. It
 * does all store and observer work only inside the success callback, so a failed request changes
 * nothing locally.
 */
package cn.zenrevik.video.parse;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import app.core.data.cache.attention.AttentionManager;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.base.core.observer.AttentionArtistObserver;
import app.core.mod.manager.UserManager;

public class AttentionHelper {

    /**
     * The transitions below treat these codes as two flags: following adds 1 and unfollowing
     * subtracts 1, so FOLLOW_MUTUAL (3) is FOLLOW_FOLLOWING (1) plus FOLLOW_FOLLOWED (2).
     */
    public static final int FOLLOW_NONE = 0;
    public static final int FOLLOW_FOLLOWING = 1;
    public static final int FOLLOW_FOLLOWED = 2;
    public static final int FOLLOW_MUTUAL = 3;

    /**
     * 更新用户关注状态
     *
     * @param track 音乐
     * @param isFollow 是否关注
     */
    public static void updateAuthorFollowStatus(MusicInfo track, boolean isFollow) {
        if (track == null) {
            return;
        }
        // Following only changes NONE to FOLLOWING and FOLLOWED to MUTUAL. A status that is
        // already FOLLOWING or MUTUAL, or any unknown value, is left as is, so a repeated call has
        // no further effect.
        if (isFollow) {
            int status = track.getFollowAuthorStatus();
            switch (status) {
                case FOLLOW_NONE:
                    track.setFollowAuthorStatus(FOLLOW_FOLLOWING);
                    break;
                case FOLLOW_FOLLOWED:
                    track.setFollowAuthorStatus(FOLLOW_MUTUAL);
                    break;
                default:
                    break;
            }
        } else {
            // Unfollowing reverses the step: FOLLOWING becomes NONE and MUTUAL becomes FOLLOWED,
            // for example 3 becomes 2. NONE, FOLLOWED and unknown codes stay unchanged.
            int status = track.getFollowAuthorStatus();
            switch (status) {
                case FOLLOW_FOLLOWING:
                    track.setFollowAuthorStatus(FOLLOW_NONE);
                    break;
                case FOLLOW_MUTUAL:
                    track.setFollowAuthorStatus(FOLLOW_FOLLOWED);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a cancel_like or click_like request built from the current uid and the artist id, and
     * shows a toast for either outcome. On success it first updates AttentionManager under the uid
     * and then notifies OBSERVER_ATTENTIONARTIST observers, so observers run after the store
     * already reflects the change.
     */
    public static void updateArtistAttention(final long userId, final String name, final boolean cancel) {
        // Read once before the request and captured by the callback, so the URL and the later
        // store update use the same uid.
        final int uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        SimpleNetworkUtil.request(UrlManager.getTypeUrl(cancel ? "cancel_like" : "click_like", String.valueOf(uid), String.valueOf(userId)), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                ToastUtils.show(cancel ? "取消关注失败" : "关注失败");
            }

            @Override
            public void onSuccess(String s) {
                if (cancel) {
                    ToastUtils.show("取消关注成功");
                } else {
                    ToastUtils.show("关注成功");
                }
                // The ArtistInfo carries only the id and name. It is built in both branches
                // because observers receive it whether following or cancelling.
                final ArtistInfo info = new ArtistInfo();
                info.setId(userId);
                info.setName(name);
                if (cancel) {
                    AttentionManager.getInstance().removeArtist(String.valueOf(uid), String.valueOf(userId));
                } else {
                    AttentionManager.getInstance().addArtist(String.valueOf(uid), info);
                }
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_ATTENTIONARTIST, new ObserverCenter.ObserverCallback<AttentionArtistObserver>() {
                    @Override
                    public void call() {
                        if (cancel) {
                            ob.cancelAttentionArtist(info);
                        } else {
                            ob.attentionArtist(info);
                        }
                    }
                });
            }
        });
    }


    /**
     * Only FOLLOW_FOLLOWING and FOLLOW_MUTUAL return true. FOLLOW_NONE, FOLLOW_FOLLOWED and any
     * other value return false.
     */
    public static boolean isFollowingStatus(int state) {
        if (state == FOLLOW_FOLLOWING || state == FOLLOW_MUTUAL) {
            return true;
        }

        return false;
    }


}
