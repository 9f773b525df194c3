/*
 * Defines the contract between the song-list edit screen and its presenters. The view shows the
 * loaded info, the missing-field warning and the results of rename, description and tag edits. The
 * presenter adds upLoadData to the SonglistPresenter lifecycle.
 */
package cn.zenrevik.ui.online.redactsonglist;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.SongListInfo;

import core.app.mvp.BaseView;
import framework.app.mvp.SonglistPresenter;

import java.util.ArrayList;

public interface IRedactContract {

    interface View extends BaseView<Presenter> {

         /**
        * 警告dialog，用于显示投稿时歌单信息缺少的提示框
        */
        void showErrorDialog(String msg);

        /**
         * 重命名成功
         */
        void onRenameSuccess(String songlistName);

        /**
         * 描述修改成功
         */
        void onDescSuccess(String desc);

        /**
         * 标签修改成功
         */
        void onSonglistTagSuccess(ArrayList<Tag> tagList);

        /**
         * 上传成功
         */
        void onUploadDataSuccess();

        /**
         * 展示歌单信息
         */
        void showSuccessView(SongListInfo songListInfo);
    }

    /**
     * isContribute selects the contribution path; for a plain save, goBack true waits for an ok
     * response before leaving.
     */
    interface Presenter extends SonglistPresenter {
        /**
        * 开始上传
        */
        void upLoadData(SongListInfo songListInfo, boolean isContribute, boolean goBack);
    }

}
