package cn.zenrevik.show.mod.ranking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.a.d.IShowRankObserver;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.ranking.RankRequestProcess;

/**
 * Loads the live-show rankings (singers, rich users, songs, fans) of a period and tells the
 * ranking observers (ObserverType.OBSERVER_RANK); failures carry "nonet", "onlywifi" or "error".
 */
public class ShowRankMgr {

    /**
     * Starts loading the ranking of a type and period; the returned handle tells whether it ended
     * and stops it (a stopped request reports nothing).
     */
    public RankRequestProcess getRankingData(final int rankType, final int period) {
        final boolean[] state = new boolean[2]; // finished, stopped
        RankRequestProcess process = new RankRequestProcess() {
            @Override
            public boolean isFinished() {
                synchronized (state) {
                    return state[0];
                }
            }

            @Override
            public void stop() {
                synchronized (state) {
                    state[1] = true;
                    state[0] = true;
                }
            }
        };
        if (!NetworkStateUtil.isAvailable() || NetworkStateUtil.isOnlyWifiConnect()) {
            final String info = NetworkStateUtil.isAvailable() ? "onlywifi" : "nonet";
            state[0] = true;
            notifyFailed(info, rankType, period);
            return process;
        }
        final String url = (UrlManager.zhiboProxyUrl == null ? "" : UrlManager.zhiboProxyUrl)
                + "getrankinglist&type=" + rankType + "&period=" + period;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject answer = parse(new HttpRequest().get(url));
                List<RankInfo> list = ranks(answer, "list");
                synchronized (state) {
                    if (state[1]) {
                        return;
                    }
                    state[0] = true;
                }
                if (list == null) {
                    notifyFailed("error", rankType, period);
                } else {
                    notifyLoaded(list, ranks(answer, "song"), ranks(answer, "fans"), ranks(answer, "rich"), rankType, period);
                }
            }
        });
        return process;
    }

    /** The rank home (type 5) shows list with song, fans and rich (the other types' answers lack them). */
    private static void notifyLoaded(final List<RankInfo> list, final List<RankInfo> first, final List<RankInfo> second,
            final List<RankInfo> third, final int rankType, final int period) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RANK, new ObserverCenter.ObserverCallback<IShowRankObserver>() {
            @Override
            public void call() {
                ob.onDataLoadFinish(true, list, rankType, period);
                ob.onDataLoadFinish(true, list, first, second, third, rankType, period);
            }
        });
    }

    private static void notifyFailed(final String info, final int rankType, final int period) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RANK, new ObserverCenter.ObserverCallback<IShowRankObserver>() {
            @Override
            public void call() {
                ob.onDataLoadFailer(info, rankType, period);
            }
        });
    }

    /** The answer {"list":[{singerid, ownerid, richlevel, level, nickname}], "song", "fans", "rich"}, null on failure. */
    private static JSONObject parse(HttpResult result) {
        if (result == null || !result.isOk()) {
            return null;
        }
        try {
            return new JSONObject(result.dataToString());
        } catch (Exception e) {
            return null;
        }
    }

    /** The entries of the answer's rank named key (empty when it has none), null when there is no answer. */
    private static List<RankInfo> ranks(JSONObject answer, String key) {
        if (answer == null) {
            return null;
        }
        try {
            JSONArray array = answer.optJSONArray(key);
            List<RankInfo> list = new ArrayList<RankInfo>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                RankInfo info = new RankInfo();
                info.setSingerId(item.optLong("singerid"));
                info.setOwnerId(item.optInt("ownerid"));
                info.setRichLevel(item.optInt("richlevel"));
                info.setLevel(item.optInt("level"));
                info.setNickname(item.optString("nickname"));
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
