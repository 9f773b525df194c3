/*
 * Declares the view–presenter pair for a danmaku play page as two nested interfaces with no
 * behavior of their own: View2 is the display side and Presenter the control side. View2 extends
 * BaseView2 typed to this contract's Presenter, and Presenter extends SonglistPresenter, so an
 * implementation must also meet those inherited contracts. Nothing here fixes the order of the
 * lifecycle-style calls; that rests with implementers and callers.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku;

import android.view.View;

import cn.zenrevik.mod.barrage.chat.IChatItemView;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import danmaku.engine.core.base.model.Danmaku;

public interface DanmakuContract {

    /**
     * Display-side contract; its generic argument ties any implementation to the Presenter
     * declared below.
     */
    interface View2 extends BaseView2<Presenter> {
        int getPageIndex();

        void addDanmaku(Danmaku danmaku);

        void postDanmaku(Danmaku danmaku);

        void setInputEnabled(boolean hasRoom);

        void removeDanmaku(Danmaku danmaku);

        boolean isDanmakuShowing();

        void setTitle(String title);

        void clearDanmaku();

        void setSendEnabled(boolean b);

        void setDanmakuVisible(boolean visible);

        void showLikeStar(int x, int y);

        void setLoading(boolean isLoading);

        void showPlayer();

        void setPlayButtonEnabled(boolean hasRoom);

        void hideGuides();

        void showTip(String text);

        void showGift(GiftItem mGift);

        void hideDanmaku();

        void showEmptyView();

        void updateDanmaku(Danmaku d);

        void refreshList();

        void onDanmakuReady();

        void showGiftEffect(GiftItem item);

        void dismissDialog();

        void showError(String toastMsg);
    }


    /**
     * Control-side contract that inherits every SonglistPresenter method in addition to those
     * listed here.
     */
    interface Presenter extends SonglistPresenter {
        void onResume();

        void setDanmakuEnabled(boolean enabled);

        void onDestroy();

        void onPageChanged(int pageIndex, boolean userVisibleHint);

        void onPause();

        void play();

        void onLoadMore();

        void onItemClick(View view, int position);

        void onExit();

        void handleEvent(PsrcInfo psrcInfo);

        void switchChatItem(IChatItemView newItem, IChatItemView v);

        void playNext();

        void setMuted(boolean isChecked);

        void onRefresh();

        void onChatItemClick(IChatItemView v);

        void playPre();

        void replaceChatItem(IChatItemView newItem, IChatItemView v);

        void release2();

        void onStop();
    }
}
