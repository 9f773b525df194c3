/*
 * Shows one tab of the room's fans rank in a RankPageFragment page. requestRank asks the room
 * manager for that tab, and the listener passes a loaded list to showRank only when the tab
 * matches. The no-argument constructor picks the CURRENT tab, while subclasses pass another.
 */
package cn.zenrevik.show.ui.room.fragment;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The gifts given in the current show, by giver (subclasses: another tab of the fans rank).
 */
public class RoomGiftDetailsFragment extends RankPageFragment {

    private final RankTypes.RankTab tab;

    public RoomGiftDetailsFragment() {
        this(RankTypes.RankTab.CURRENT);
    }

    protected RoomGiftDetailsFragment(RankTypes.RankTab tab) {
        this.tab = tab;
    }

    @Override
    protected RankDataListener createListener() {
        return new RankDataListener() {
            @Override
            public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab,
                                         ArrayList<AnchorInfo> list) {
                // The listener can receive loads for other tabs, and this check keeps those lists
                // out of this page.
                if (tab == RoomGiftDetailsFragment.this.tab) {
                    showRank(result == RankTypes.LoadResult.SUCCESS, list);
                }
            }
        };
    }

    @Override
    protected void requestRank() {
        LiveManager.getRoomMgr().requestFansRank(tab);
    }
}
