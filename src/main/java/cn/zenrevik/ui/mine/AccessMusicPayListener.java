package cn.zenrevik.ui.mine;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

/**
 * Result of asking the charge server about songs, albums or the user's packages.
 */
public interface AccessMusicPayListener {

    /**
     * @param vipUserInfos the packages the user holds, may be empty
     * @param musics       the songs asked about, now carrying their charge information
     * @param albums       the albums asked about, now carrying their prices
     */
    void onSuccess(List<VipUserInfo> vipUserInfos, List<Music> musics, List<AlbumInfo> albums);

    void onFail();
}
