package cn.zenrevik.mod.vipnew;

import java.util.List;

import app.vip.charge.AlbumPayAccessor;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.mine.AccessMusicPayListener;

/**
 * Charge information of songs and the user's packages, see AlbumPayAccessor.
 */
public class MusicPayAccessorImpl extends AlbumPayAccessor {

    public MusicPayAccessorImpl(AccessMusicPayListener listener) {
        super(listener);
    }

    /** The songs' charge information; with null only the user's packages. */
    public void accessPayInfo(List<Music> musics) {
        requestAccess(musics);
    }
}
