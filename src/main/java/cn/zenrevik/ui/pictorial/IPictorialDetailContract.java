package cn.zenrevik.ui.pictorial;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.pictorial.PictorialDay;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import java.util.List;

/**
 * 看图模块
 */

public interface IPictorialDetailContract {

    /**
     * Screen side of the detail pager. The fragment turns its save, share and like buttons back on
     * from the result callbacks below.
     */
    interface View extends BaseView2<Presenter> {
        /**
         * 加载图片列表失败
         *
         * @param errorCode 错误码
         * @param error     错误信息
         */
        void loadPictorialListError(int errorCode, String error);

        /**
         * 加载图片列表成功
         *
         * @param list 图片列表
         */
        void loadPictorialListSuccess(List<PictorialDay> list);

        /**
         * 保存图片到相册的结果
         */
        void savePictureToAlbumResult(boolean success);

        /**
         * 分享结果
         */
        void sharePictureResult(boolean success);

        /**
         * 设置评论数量显示
         * @param count 数量
         */
        void setCommentNumTitle(String count);

        /**
         * 设置喜欢按钮的状态
         * @param like true为已喜欢状态 false为未喜欢
         */
        void setLikeBtnState(boolean like);

    }

    /**
     * Actions behind the detail page's bottom buttons. requestPictorialList takes the page after
     * the last one loaded: the fragment passes its loadedIndex + 1.
     */
    interface Presenter extends SonglistPresenter {

        /**
         * 播放音乐
         *
         * @param music 播放的音乐
         */
        void playMusic(Music music);

        /**
         * 打开评论界面
         *
         * @param music 评论的对象
         */
        void openCommentList(Music music);

        /**
         * 喜欢音乐
         *
         * @param music 喜欢的音乐
         * @param day 画报对象
         */
        void changeMusicLike(Music music, PictorialDay day);

        /**
         * 保存画报
         */
        void savePictureToAlbum(Context context, PictorialDay day);

        /**
         * 分享图片
         */
        void sharePicture(Context context, PictorialDay day, Bitmap bitmap);

        /**
         * 请求评论按钮的数量
         */
        void requestCommentBtnTitleNum(Music music);

        /**
         * 分页请求画报列表
         * @param page 请求第几页
         */
        void requestPictorialList(int page);
    }
}
