/*
 * Declares the contract between the song-list contribution screen and its presenter, implemented
 * here by LibraryContributeListFragment and ContributeListPresenter. The presenter calls back into
 * the view to show lists, the empty state, the Wi-Fi-only prompt, error dialogs and success.
 */
package cn.zenrevik.ui.online.contribute;

import cn.zenrevik.base.bean.MusicList;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import java.util.List;

public interface IContributeListContract {

	interface View extends BaseView2<Presenter>{
		/**
		 * 显示歌单列表成功
		 */
		void showSuccessView(List<MusicList> musicList);
		
		/**
		 * 显示空视图
		 */
		void showEmptyView();
		
		/**
		 * 在WIFI情况下贡献歌单到服务器的提示框
		 */
		void showWifiOnlyDialog(MusicList musicList);
		
		/**
		 * 打开歌单的编辑页面
		 */
		void showRedactSongListFragment(MusicList musicList);
		
		/**
		 * 显示错误的信息框
		 * @param content 显示文本内容
		 * @param type 1--打开歌单编辑页面
		 */
		void showErrorDialog(String content, int buttonContent, MusicList musicList, int type);

		/**
		 * 贡献歌单成功后显示界面
		 */
		void onRequestSuccess();
		
		/**
		 * 更新歌单列表
		 */
		void OnUpdataList();
		
	}
	
	/**
	 * uploadMusicList is the entry point for a tap. requestData sends the request without the
	 * network checks and is also called from the Wi-Fi-only dialog.
	 */
	interface Presenter extends SonglistPresenter{
		/**
		 * 查询歌单内容
		 */
		void queryMusicList();
		
		/**
		 * 贡献歌单到服务器
		 */
		void uploadMusicList(int id, MusicList musicList);
		
		/**
		 * 异步请求数据
		 */
		void requestData(MusicList musicList);
	}
}
