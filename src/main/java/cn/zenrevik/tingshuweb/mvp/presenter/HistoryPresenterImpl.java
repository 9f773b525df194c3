/*
 * Presents the play history list. loadData reads the recent-play store and gives it to the page,
 * switching a BaseRecycleFragment between its empty and content views. registerObservers attaches
 * a play-list observer and a login observer that reload the list; unregisterObservers detaches the
 * same two. A tap loads the book's chapters asynchronously and starts playback from the saved
 * chapter and position, a long press confirms and deletes one record, and edit mode and login open
 * other pages.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterList;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.ixrovik.ui.templist.TempListListener;
import cn.zenrevik.ixrovik.ui.templist.TempListManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import cn.zenrevik.tingshuweb.ui.dialog.AlertDialogHelper;
import cn.zenrevik.tingshuweb.ui.fragment.BaseRecycleFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsHistoryEdit;
import lib.app.tingshu.ui.PlaybackLauncher;

/**
 * The play history list: the recently played books from the history store; a tap plays a book
 * from where it was left, a long press offers to delete it. Play-list changes and logins reload
 * the list.
 */
public class HistoryPresenterImpl extends HistoryPresenter {

    /**
     * Any change of the play list, whatever its type, reloads the history.
     */
    private final PlaylistObserver2 playlistObserver = new PlaylistObserver2() {
        @Override
        public void onPlaylistChanged(int type) {
            loadData();
        }
    };

    /**
     * A login refreshes the login state and reloads the history; a logout only refreshes the login
     * state and leaves the shown list as it is.
     */
    private final UserInfoObserver loginObserver = new UserInfoMgrObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String passport, String token) {
            HistoryContract.View page = getView();
            if (page != null) {
                page.refreshLoginState();
            }
            loadData();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int code) {
            HistoryContract.View page = getView();
            if (page != null) {
                page.refreshLoginState();
            }
        }
    };

    public static HistoryPresenterImpl create() {
        return new HistoryPresenterImpl();
    }

    @Override
    public void registerObservers() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    public void unregisterObservers() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    public void loadData() {
        HistoryContract.View page = getView();
        if (page == null) {
            return;
        }
        List<RecentBean> list = RecentManager.getInstance().getRecentList();
        // A null store result is shown as an empty list, which selects the empty view.
        if (list == null) {
            list = new ArrayList<>();
        }
        page.showHistory(list);
        if (page instanceof BaseRecycleFragment) {
            if (list.isEmpty()) {
                ((BaseRecycleFragment) page).showEmptyView();
            } else {
                ((BaseRecycleFragment) page).showContentView();
            }
        }
    }

    /** Plays the book from the chapter and position where it was left. */
    @Override
    public void onItemClick(int position, final RecentBean item, View... views) {
        if (item == null) {
            return;
        }
        // Chapters load asynchronously; item is final because the callbacks use it after this
        // method has returned.
        TempListManager.getInstance().loadChapters(item, new TempListListener() {
            @Override
            public void onLoadSuccess(ChapterList list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                BookBean book = list.getBook();
                // A non-empty cover from the loaded book replaces the record's cover before
                // playback starts.
                if (book != null && book.cover != null && book.cover.length() > 0) {
                    item.cover = book.cover;
                }
                // The last played chapter id is preferred; 0 means none was saved, so the record's
                // rid is used instead. getStartIndex turns that id into a position in the chapter
                // list, and playback resumes at mLastPos.
                long chapter = item.mLastRid != 0 ? item.mLastRid : item.rid;
                int index = PlaybackLauncher.getStartIndex(list, chapter);
                PlaybackLauncher.play(item, list, index, item.mLastPos, (PsrcInfo) null, null);
            }

            @Override
            public void onLoadFailed() {
                // On failure only a toast appears; nothing plays.
                ToastUtils.show("该专辑暂时下线，请稍后再来哦");
            }
        });
    }

    /** Asks whether to delete the book from the history. */
    @Override
    public void onItemLongClick(int position, final RecentBean item) {
        if (item == null) {
            return;
        }
        final AlertDialogHelper dialog = AlertDialogHelper.create(null, AlertDialogHelper.DIALOG_STYLE);
        dialog.setDialogText("提示", "确定要删除《" + item.name + "》的播放记录吗？", "删除", "取消");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button deletes; the record is removed by bookId and the list
                // reloaded so the row disappears.
                dialog.dismiss();
                RecentManager.getInstance().deleteRecent(item.bookId);
                loadData();
            }
        });
        dialog.show();
    }

    @Override
    public void toggleEdit() {
        // Edit mode opens a new TsHistoryEdit fragment instead of changing this list.
        FragmentNavigator.getInstance().showFragment(TsHistoryEdit.newInstance());
    }

    @Override
    public void login() {
        LoginHelper.openLogin(UserInfo.LOGIN_TYPE_DEFAULT, (PsrcInfo) null);
    }
}
