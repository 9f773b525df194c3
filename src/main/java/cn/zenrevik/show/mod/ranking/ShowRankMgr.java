package cn.zenrevik.show.mod.ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.a.d.bw;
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
                List<RankInfo> list = parse(new HttpRequest().get(url));
                synchronized (state) {
                    if (state[1]) {
                        return;
                    }
                    state[0] = true;
                }
                if (list == null) {
                    notifyFailed("error", rankType, period);
                } else {
                    notifyLoaded(list, rankType, period);
                }
            }
        });
        return process;
    }

    private static void notifyLoaded(final List<RankInfo> list, final int rankType, final int period) {
        final List<RankInfo> first = list.size() > 0 ? list.subList(0, 1) : Collections.<RankInfo>emptyList();
        final List<RankInfo> second = list.size() > 1 ? list.subList(1, 2) : Collections.<RankInfo>emptyList();
        final List<RankInfo> third = list.size() > 2 ? list.subList(2, 3) : Collections.<RankInfo>emptyList();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RANK, new ObserverCenter.ObserverCallback<bw>() {
            @Override
            public void call() {
                ob.onDataLoadFinish(true, list, rankType, period);
                ob.onDataLoadFinish(true, list, first, second, third, rankType, period);
            }
        });
    }

    private static void notifyFailed(final String info, final int rankType, final int period) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RANK, new ObserverCenter.ObserverCallback<bw>() {
            @Override
            public void call() {
                ob.onDataLoadFailer(info, rankType, period);
            }
        });
    }

    /** The entries of {"list":[{singerid, ownerid, richlevel, level, nickname}]}, null on failure. */
    private static List<RankInfo> parse(HttpResult result) {
        if (result == null || !result.isOk()) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(result.dataToString()).optJSONArray("list");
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
