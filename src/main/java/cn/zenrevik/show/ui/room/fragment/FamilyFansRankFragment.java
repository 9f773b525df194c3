package cn.zenrevik.show.ui.room.fragment;

import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The fans rank of a family room.
 */
public class FamilyFansRankFragment extends FamilyCurrentSingerRankFragment {

    public FamilyFansRankFragment() {
        super(RankTypes.RankCategory.FANS);
    }
}
