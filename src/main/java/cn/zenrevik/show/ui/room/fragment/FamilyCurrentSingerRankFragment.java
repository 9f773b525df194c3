package cn.zenrevik.show.ui.room.fragment;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The rank of the singers of a family room.
 */
public class FamilyCurrentSingerRankFragment extends RankPageFragment {

    @Override
    protected RankDataListener createListener() {
        return new RankDataListener() {
            @Override
            public void onRankLoaded(RankTypes.LoadResult result, RankTypes.RankCategory category,
                                     ArrayList<AnchorInfo> list) {
                if (category == RankTypes.RankCategory.SINGER) {
                    showRank(result == RankTypes.LoadResult.SUCCESS, list);
                }
            }
        };
    }

    @Override
    protected void requestRank() {
        LiveManager.getRoomMgr().requestRank(RankTypes.RankCategory.SINGER);
    }
}
