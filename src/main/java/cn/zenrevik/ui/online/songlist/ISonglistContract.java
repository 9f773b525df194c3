package cn.zenrevik.ui.online.songlist;

import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SongListInfo;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The song list page: the header every song list shows, the extras of library lists (collect,
 * count) and of the user's own lists (cloud sync).
 */
public interface ISonglistContract {

    interface View extends BaseView2<Presenter> {
        void setSongListInfo(SongListInfo info);

        void setUserInfo(LibrarySongListInfo info);

        void setPicOnclickListener(LibrarySongListInfo info);

        void showHeadDefaultPic();

        void onAdloaded(SongListInfo info);

        void onCommentNumChange(String number);

        void onPlayMusic();

        void onUploadSonglistSuccess(SongListInfo info);
    }

    interface LibrarySongListView extends View {
        void getSongListNumSuccess(int num);

        void onCollectSuccess();

        void onCollectFailed();

        void onCancelCollectSuccess();

        void onCancelCollectFailed();

        void resetFavoriteState();

        void sendCollectionLog();

        void setCollectionEnable(boolean enable);
    }

    interface UserSongListView extends View {
        void onCloudObserverEnd();

        void onListObserverUpdateMusic(String listName, List<Music> removedMusics, List<Music> addedMusics);
    }

    interface Presenter extends SonglistPresenter {
        /** Reads the song list data the page loaded. */
        void parseChildJsonData(JSONObject json);
    }
}
