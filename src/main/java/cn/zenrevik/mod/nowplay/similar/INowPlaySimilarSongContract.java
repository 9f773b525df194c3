/*
 * Declares the roles of the similar-song screen: a view that takes the artist name, the item list
 * and batch-mode or entrance changes; a presenter that loads songs and runs batch download or
 * next-play on chosen music; and a model that loads similar songs for a Music.
 */
package cn.zenrevik.mod.nowplay.similar;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.startheme.base.ILCEEView;

import app.core.mod.manager.UserInfoSource;

import java.util.List;

public interface INowPlaySimilarSongContract {
	interface View extends ILCEEView{
		void refeshArtistName(String artistName);

		void setSimilarSong(List<BaseQukuItem> items);

		void showSimilarArtistEntranceLayout();

		boolean isVisibleToUser();

		void closeBatchMode();
	}
	
	interface Presenter{
		void getSimilarSong();

		void batchOptDownload(List<Music> musicList);

		void batchOptNextPlay(List<Music> musicList);
	}

	interface INowPlaySimilarSongModel extends UserInfoSource {
		/**
		 * 获取相似推荐歌曲信息
		 */
		void requestSimilarSong(Music music, NowPlaySimilarSongModel.OnNowPlaySimilarSongLoadListener listener);
	}
}
