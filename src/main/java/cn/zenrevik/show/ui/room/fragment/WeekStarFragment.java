/*
 * Fills a RankPageFragment page with the room's weekly rank. requestRank asks the room manager for
 * COUNT entries of the WEEK scope, and the listener shows the weekly list whenever an update for
 * that scope arrives.
 */
package cn.zenrevik.show.ui.room.fragment;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The stars of the week: the weekly contribution rank of the room.
 */
public class WeekStarFragment extends RankPageFragment {

    /** Entries asked for. */
    static final int COUNT = 20;

    @Override
    protected RankDataListener createListener() {
        return new RankDataListener() {
            @Override
            public void onRankListUpdated(RankTypes.RAND_ENTER state, RankTypes.RankScope scope,
                                          ArrayList<AnchorInfo> weeklyData, ArrayList<AnchorInfo> superData) {
                // Updates for other scopes are ignored, and superData is never shown. Any state
                // other than SUCCESS is passed to showRank as a failure.
                if (scope == RankTypes.RankScope.WEEK) {
                    showRank(state == RankTypes.RAND_ENTER.SUCCESS, weeklyData);
                }
            }
        };
    }

    @Override
    protected void requestRank() {
        LiveManager.getRoomMgr().requestRankList(RankTypes.RankScope.WEEK, COUNT);
    }
}
