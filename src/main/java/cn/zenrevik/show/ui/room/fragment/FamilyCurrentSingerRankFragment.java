/*
 * A rank page for a family room that asks the room manager for one rank category and shows only
 * the answers tagged with that same category. The public constructor picks the singer category;
 * subclasses pass another one through the protected constructor.
 */
package cn.zenrevik.show.ui.room.fragment;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The rank of the singers of a family room (subclasses: another category of the family rank).
 */
public class FamilyCurrentSingerRankFragment extends RankPageFragment {

    private final RankTypes.RankCategory category;

    public FamilyCurrentSingerRankFragment() {
        this(RankTypes.RankCategory.SINGER);
    }

    protected FamilyCurrentSingerRankFragment(RankTypes.RankCategory category) {
        this.category = category;
    }

    @Override
    protected RankDataListener createListener() {
        return new RankDataListener() {
            @Override
            public void onRankLoaded(RankTypes.LoadResult result, RankTypes.RankCategory category,
                                     ArrayList<AnchorInfo> list) {
                // Answers for other categories are ignored here, and any result other than SUCCESS
                // shows the failure state.
                if (category == FamilyCurrentSingerRankFragment.this.category) {
                    showRank(result == RankTypes.LoadResult.SUCCESS, list);
                }
            }
        };
    }

    @Override
    protected void requestRank() {
        LiveManager.getRoomMgr().requestRank(category);
    }
}
