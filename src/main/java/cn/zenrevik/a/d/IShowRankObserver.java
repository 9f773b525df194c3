// The show ranking data observer.
package cn.zenrevik.a.d;

import java.util.List;

import cn.zenrevik.base.bean.ranking.RankInfo;

/**
 * Ranking lists loaded for the show ranking pages, sent on ObserverType.OBSERVER_RANK.
 */
public interface IShowRankObserver {
    void onDataLoadFinish(boolean success, List<RankInfo> list, int rankType, int period);

    void onDataLoadFinish(boolean success, List<RankInfo> list, List<RankInfo> first, List<RankInfo> second, List<RankInfo> third, int rankType, int period);

    void onDataLoadFailer(String msg, int rankType, int period);
}
