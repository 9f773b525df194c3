package cn.zenrevik.ixrovik.ui.album.convert;

import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Turns the comment the server returns after a send into a list entry: the author fields the answer
 * leaves out are those of the logged-in user, and a missing time is now.
 */
public final class CommentInfoConverter {

    private CommentInfoConverter() {
    }

    public static CommentInfo convert(CommentInfo sent) {
        if (sent == null) {
            return null;
        }
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        if (user != null) {
            if (sent.getU_id() <= 0) {
                sent.setU_id(UserManager.getUserInfoMgr().getCurrentUserId());
            }
            if (TextUtils.isEmpty(sent.getU_name())) {
                sent.setU_name(!TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getUserName());
            }
            if (TextUtils.isEmpty(sent.getU_pic())) {
                sent.setU_pic(user.getUserImg());
            }
        }
        if (sent.getTime() <= 0) {
            sent.setTime(System.currentTimeMillis() / 1000);
        }
        return sent;
    }
}
