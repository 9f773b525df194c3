package cn.zenrevik.mod.poster;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.ui.poster.PosterPictureInfo;

/**
 * Background pictures for the lyric poster; results go to the OBSERVER_POSTER observers.
 */
public interface IPosterMgr extends UserInfoSource {

    void asynRequestArtistPictureList(String url);

    /** The picture the poster uses. */
    void selectPictureToPoster(PosterPictureInfo picture);
}
