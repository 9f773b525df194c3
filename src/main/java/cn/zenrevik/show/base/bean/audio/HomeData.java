package cn.zenrevik.show.base.bean.audio;

import cn.zenrevik.show.base.bean.banner.BannerInfo;
import cn.zenrevik.show.base.model.rank.RankBoard;
import java.io.Serializable;
import java.util.List;

/**
 * The voice-live home page: its banner and its rank boards.
 */
public class HomeData implements Serializable {
    private static final long serialVersionUID = 1L;

    public BannerInfo banner;
    public List<RankBoard> rankList;
}
