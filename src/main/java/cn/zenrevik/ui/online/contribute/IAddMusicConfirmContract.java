/*
 * Declares the contract between a confirm screen for adding songs and its presenter. The presenter
 * takes the songs, binds a list view, tracks selection and saves, while the view shows empty or
 * loaded states and receives the selected and total counts.
 */
package cn.zenrevik.ui.online.contribute;

import android.app.Activity;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import java.util.List;

public interface IAddMusicConfirmContract {

    interface View extends BaseView2<Presenter> {

        void showEmptyView();

        void showSuccessView();

        void OnMusicSelectCountChanged(int select, int totalCount);
    }

    interface Presenter extends SonglistPresenter {

        void setData(List<Music> musicList);

        void setListView(ListView listView, Activity activity);

        void saveSongList();

        void onCheckAllSelected(boolean isSelected);
    }
}
