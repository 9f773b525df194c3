package cn.zenrevik.ixrovik.ui.square.topic.loader;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the topic vote of a chapter. The callback gets null when the chapter has none or the
 * request fails.
 */
public class TopicLoader {

    /** Receives the topic of the chapter, or null. */
    public interface TopicLoadCallback {
        void onLoaded(TopicBean bean);
    }

    public void load(String chapterId, final TopicLoadCallback callback) {
        new DataLoader<TopicBean>().load(UrlManager.getAlbumTopicUrl(chapterId), new JsonCallback<TopicBean>() {
            @Override
            public TopicBean onParse(String json) throws Exception {
                return parse(json);
            }

            @Override
            public void onSuccess(TopicBean data) {
                if (callback != null) {
                    callback.onLoaded(data);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (callback != null) {
                    callback.onLoaded(null);
                }
            }
        });
    }

    static TopicBean parse(String json) throws Exception {
        JSONObject data = new JSONObject(json).optJSONObject("data");
        if (data == null) {
            return null;
        }
        TopicBean bean = new TopicBean();
        bean.id = data.optString("topId", data.optString("id"));
        bean.name = data.optString("title");
        bean.type = data.optInt("type");
        bean.position = data.optInt("position");
        bean.participantCount = data.optInt("players");
        long endDate = data.optLong("endDate");
        if (endDate > 0) {
            bean.endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(endDate));
        }
        JSONArray heads = data.optJSONArray("userPics");
        List<String> userHeads = new ArrayList<>();
        if (heads != null) {
            for (int i = 0; i < heads.length(); i++) {
                userHeads.add(heads.optString(i));
            }
        }
        bean.userHeads = userHeads;
        JSONObject voteJson = data.optJSONObject("vote");
        if (voteJson != null) {
            MomentComment vote = new MomentComment();
            vote.setId(voteJson.optInt("id"));
            vote.setTitle(voteJson.optString("title"));
            vote.setEndDate(endDate);
            vote.setTotal(voteJson.optInt("total"));
            vote.setSelected(voteJson.optInt("selected"));
            vote.setEnd(voteJson.optInt("isEnd"));
            List<MomentComment.VoteOption> options = new ArrayList<>();
            JSONArray opts = voteJson.optJSONArray("opts");
            for (int i = 0; opts != null && i < opts.length(); i++) {
                JSONObject opt = opts.optJSONObject(i);
                if (opt == null) {
                    continue;
                }
                MomentComment.VoteOption option = new MomentComment.VoteOption();
                option.setId(opt.optInt("id"));
                option.setVoteNum(opt.optInt("voteNum"));
                option.setOptName(opt.optString("optName"));
                options.add(option);
            }
            vote.setOptions(options);
            bean.vote = vote;
        }
        return bean;
    }
}
