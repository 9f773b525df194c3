/*
 * Groups the interfaces between the moment list screen and its presenter. MomentView is the UI
 * surface the presenter drives, covering item insertion, full display, appends, load-more state
 * and the error and loading views. MomentActionListener carries user and lifecycle events,
 * VisibilityListener reports page visibility, and TextCallback passes text for loading more or
 * refreshing.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentListResult;

import java.util.List;

public interface MomentContract {

    interface MomentView {
        void addMoment(MomentItem momentItem);

        void refreshItem(int position, Object userData);

        boolean isActive();

        void bindLoadMore(boolean isAllPage);

        void loadMoreComplete();

        /**
         * loadType selects the error content; MomentFragment treats 1, 4 and 6 specially and shows
         * a network error for any other value.
         */
        void showErrorView(int loadType);

        void loadMoreEnd();

        void loadMoreFail();

        List<SquareItem> getItems();

        void notifyDataSetChanged();

        void loadMoreIfAllowed();

        void appendItems(List<SquareItem> items);

        void showLoadingView();

        void showSuccessView(List<SquareItem> squareItems);

        void toTop();
    }

    interface MomentActionListener {
        void onLoading();

        void onStart();

        void onStop();

        void onLikeChanged(int position);

        void onCommentSent(MomentListResult result);

        void onCommentDeleted(MomentListResult result);

        void onPageChanged(int currItem);
    }

    interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    interface TextCallback {
        void loadMore(String text);

        void refresh(String text);
    }
}
