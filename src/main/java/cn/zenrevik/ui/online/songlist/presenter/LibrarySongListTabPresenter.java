/*
 * A presenter for a library song list page that forwards data-source and observer results to its
 * view. start attaches a collect observer and a count listener to ObserverCenter; stop detaches
 * both and drops the view, and every callback checks the view first, so results that arrive after
 * stop do nothing. parseChildJsonData passes the loaded JSON to the data source, whose callbacks
 * fill in the page header. onClickCollect checks login and ownership, then collects or uncollects
 * depending on the local database; the outcome comes back only through the collect observer, so
 * start must have been called for the view to hear it.
 */
package cn.zenrevik.ui.online.songlist.presenter;

import android.app.Activity;

import org.json.JSONObject;

import app.core.base.data.db.SongListDbHelper;
import app.core.base.log.psrc.PsrcUtils;
import app.core.framework.observer.SonglistCollectObserver;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.SongListNumListener;
import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.online.songlist.ISonglistContract;
import cn.zenrevik.ui.online.songlist.source.ISonglistDataSource;
import cn.zenrevik.ui.online.songlist.source.SonglistDataCallback;

/**
 * Presenter of an online song list page: loads the list header, and collects or uncollects the
 * list for the logged-in user.
 */
public class LibrarySongListTabPresenter implements ISonglistContract.Presenter {

    private final ISonglistDataSource dataSource;
    /**
     * Not final because stop sets it to null.
     */
    private ISonglistContract.LibrarySongListView view;

    /**
     * Receives the results of the requests sent by onClickCollect and passes each one to the view.
     */
    private final SonglistCollectObserver collectObserver = new SonglistCollectObserver() {
        @Override
        public void onCollectSuccess() {
            if (view != null) {
                view.onCollectSuccess();
            }
        }

        @Override
        public void onCollectFailed() {
            if (view != null) {
                view.onCollectFailed();
            }
        }

        @Override
        public void onCancelCollectSuccess() {
            if (view != null) {
                view.onCancelCollectSuccess();
            }
        }

        @Override
        public void onCancelCollectFailed() {
            if (view != null) {
                view.onCancelCollectFailed();
            }
        }
    };

    private final SongListNumListener numListener = new SongListNumListener() {
        @Override
        public void getNumSuccess(int count) {
            if (view != null) {
                view.getSongListNumSuccess(count);
            }
        }

        @Override
        public void getCommentNumSuccess(int count) {
            if (view != null) {
                // The view takes the comment count as text.
                view.onCommentNumChange(String.valueOf(count));
            }
        }
    };

    public LibrarySongListTabPresenter(ISonglistDataSource dataSource, ISonglistContract.LibrarySongListView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void start() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SONGLIST_COLLECT, collectObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SONGLISTNUM, numListener);
    }

    @Override
    public void stop() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SONGLIST_COLLECT, collectObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SONGLISTNUM, numListener);
        view = null;
    }

    @Override
    public void parseChildJsonData(JSONObject json) {
        dataSource.parseChildJsonData(json, new SonglistDataCallback() {
            @Override
            public void onDataLoaded(LibrarySongListInfo info) {
                if (view == null) {
                    return;
                }
                // The header is filled in this order: the list's own info, then its owner, then
                // the picture click handler, all from the same loaded info.
                view.setSongListInfo(info.getSongListInfo());
                view.setUserInfo(info);
                view.setPicOnclickListener(info);
            }

            @Override
            public void onAdloaded(SongListInfo info) {
                if (view != null) {
                    view.onAdloaded(info);
                }
            }

            @Override
            public void onLoadFailed() {
                // When loading fails, the header falls back to the default picture.
                if (view != null) {
                    view.showHeadDefaultPic();
                }
            }
        });
    }

    /**
     * Collects the list, or uncollects it when the user has it already. Needs a logged-in user;
     * the user's own list cannot be collected.
     *
     * @param ownerUid the id of the list's owner
     */
    public void onClickCollect(Activity activity, long ownerUid, SongListInfo info) {
        if (info == null || view == null) {
            return;
        }
        // A user who is not logged in is sent to login with a psrc built from a label and -1, and
        // no request is made.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            LoginHelper.jumpToLogin("songlist_collect", PsrcUtils.create("收藏歌单", -1));
            return;
        }
        int uid = UserManager.getUserInfoMgr().getCurrentUserId();
        // An owner id of 0 never matches, so a list whose owner is unknown can always be
        // collected. The int user id is widened to long for the comparison.
        if (ownerUid != 0 && ownerUid == uid) {
            ToastUtils.show("不能收藏自己的歌单");
            return;
        }
        String listId = String.valueOf(info.getId());
        // The collect control is disabled before the request goes out.
        view.setCollectionEnable(false);
        // The local database record for the current user decides the direction. The collection log
        // is sent only when collecting, not when uncollecting.
        if (SongListDbHelper.getInstance().isCollected(String.valueOf(uid), listId)) {
            dataSource.onCancelCollection(listId);
        } else {
            view.sendCollectionLog();
            dataSource.onCollectedSongList(listId);
        }
    }
}
