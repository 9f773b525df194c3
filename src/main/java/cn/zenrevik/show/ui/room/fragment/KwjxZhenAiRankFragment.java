package cn.zenrevik.show.ui.room.fragment;

import cn.zenrevik.show.mod.room.RankTypes;

/**
 * The true-love rank: the fans who gave most this month.
 */
public class KwjxZhenAiRankFragment extends RoomGiftDetailsFragment {

    public KwjxZhenAiRankFragment() {
        super(RankTypes.RankTab.MONTH);
    }
}
