/*
 * Casts a vote on one option of a moment comment. Logged-out users get onVoteFailed(-1) and the
 * login screen. Otherwise the vote URL is loaded, and on a 200 code the comment's voted index and
 * counts are updated locally before the caller's callback and OBSERVER_MOMENT observers receive
 * it.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import lib.core.service.observer.MomentObserver;
import app.core.mod.manager.UserManager;

import org.json.JSONObject;

public class MomentVoter {

    public static void voteMoment(final MomentComment comment, final int voteIndex, PsrcInfo from, final VoteCallback callback) {
        if (UserManager.getUserInfoMgr().getUserInfo() == null || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN){
            if (callback != null){
                callback.onVoteFailed(-1);
            }
            LoginHelper.jumpToLogin(from);
            return;
        }
        final String url = UrlManager.getVoteUrl(comment.getId(), voteIndex);
        DataLoader<String> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<String>(){
            @Override
            public String onParse(String response) throws Exception {
                // The raw text is passed through so the code and msg fields can be read in
                // onSuccess, where any JSON error is caught and only printed.
                return response;
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.optInt("code", -1);
                    // A non-200 code shows the server's msg, or a default text when msg is absent,
                    // and calls neither callback method; onVoteFailed is reached only from the
                    // login branch.
                    if (code != 200){
                        ToastUtils.show(object.optString("msg", "投票失败"));
                        return;
                    }
                    // 更新数据
                    comment.setVotedIndex(voteIndex);
                    // getVotedOption is read after setVotedIndex so it returns the option just
                    // chosen; if that option had 3 votes and the comment 10 in total, they become
                    // 4 and 11.
                    MomentComment.VoteOption option = comment.getVotedOption();
                    if (option != null)
                        option.setCount(option.getCount() + 1);
                    comment.setVoteCount(comment.getVoteCount() + 1);
                    if (callback != null)
                        callback.onVoteSuccess(comment);

                    ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_MOMENT, new ObserverCallback<MomentObserver>() {
                        @Override
                        public void call() {
                            ob.onMomentVoted(comment);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback may be null; both calls to it are null-checked.
     */
    public interface VoteCallback {
        void onVoteSuccess(MomentComment comment);
        void onVoteFailed(int code);
    }

}
