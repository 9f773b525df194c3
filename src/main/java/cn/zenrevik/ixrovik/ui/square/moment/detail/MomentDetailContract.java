/*
 * Declares the two sides of the moment detail screen: the view receives the loaded moment plus
 * empty, header and comment-count signals, and the presenter loads a moment by id and keeps the
 * moment the view hands back.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;

public interface MomentDetailContract {

    interface MomentDetailView {
        /**
         * 某个动态
         *
         * @param model
         */
        void onMomentLoaded(MomentItem model);

        /**
         * 展示动态为空的页面
         */
        void showEmpty();

        /**
         * 评论列表为空，展示空白页面
         */
        void onLoadEmpty();

        /**
         * 刷新头部
         */
        void refreshHeader();

        /**
         * 通知动态评论数变化
         */
        void subscribeMoment();

        /**
         * 更新投票进度
         */
        void updateHeaderCount();
    }

    interface MomentDetailPresenter {
        /**
         * 获取某个动态
         *
         * @param momentId
         */
        void loadMoment(long momentId);

        void setMoment(MomentItem moment);
    }
}
