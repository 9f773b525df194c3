package cn.zenrevik.show.ui.room.fragment;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The gifts given in the current show, by giver.
 */
public class RoomGiftDetailsFragment extends RankPageFragment {

    @Override
    protected RankDataListener createListener() {
        return new RankDataListener() {
            @Override
            public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab,
                                         ArrayList<AnchorInfo> list) {
                if (tab == RankTypes.RankTab.CURRENT) {
                    showRank(result == RankTypes.LoadResult.SUCCESS, list);
                }
            }
        };
    }

    @Override
    protected void requestRank() {
        LiveManager.getRoomMgr().requestFansRank(RankTypes.RankTab.CURRENT);
    }
}
