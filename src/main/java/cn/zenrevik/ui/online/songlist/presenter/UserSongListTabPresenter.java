/*
 * Presenter for the page of one of the user's own song lists: it reads the list's header data
 * through the data source and passes the results to the view. start() registers three observers
 * with ObserverCenter and stop() removes them, so the two calls must come in pairs. Each callback,
 * whether from an observer or the data source, checks the shared view field first, because stop()
 * sets it to null. onClickEditBtn checks, in order, that a list was given, that the user is logged
 * in and that the list has a cloud id before it opens the edit page.
 */
package cn.zenrevik.ui.online.songlist.presenter;

import android.app.Activity;

import java.util.List;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.CloudObserver;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.SongListUpdateObserver;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.online.redactsonglist.RedactSongListFragment;
import cn.zenrevik.ui.online.songlist.ISonglistContract;
import cn.zenrevik.ui.online.songlist.source.ISonglistDataSource;
import cn.zenrevik.ui.online.songlist.source.SonglistDataCallback;

import org.json.JSONObject;

/**
 * Presenter of the page of one of the user's own song lists: loads the list header, follows
 * cloud sync and edits of the lists, and opens the edit page.
 */
public class UserSongListTabPresenter implements ISonglistContract.Presenter {

    private final ISonglistDataSource dataSource;
    /**
     * Not final: stop() sets it to null, and every callback below does nothing once it is null.
     */
    private ISonglistContract.UserSongListView view;

    /**
     * Tells the view when a cloud sync ends, whether or not it succeeded.
     */
    private final CloudObserver cloudObserver = new CloudObserver() {
        @Override
        public void ICloudObserver_end(boolean success) {
            if (view != null) {
                view.onCloudObserverEnd();
            }
        }
    };

    /**
     * Passes song additions and removals in any of the user's lists to the view, together with the
     * list name, so the view can work out whether the change is about its own list.
     */
    private final ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> added, List<Music> removed) {
            if (view != null) {
                view.onListObserverUpdateMusic(listName, removed, added);
            }
        }
    };

    /**
     * Told when a song list has been uploaded; a null list is ignored.
     */
    private final SongListUpdateObserver updateObserver = new SongListUpdateObserver() {
        @Override
        public void updateSuccess(SongListInfo songListInfo) {
            if (view != null && songListInfo != null) {
                view.onUploadSonglistSuccess(songListInfo);
            }
        }
    };

    public UserSongListTabPresenter(ISonglistDataSource dataSource, ISonglistContract.UserSongListView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void start() {
        // All three observers go to the shared ObserverCenter, so they stay attached until stop()
        // detaches these same instances.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CLOUD, cloudObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver);
    }

    @Override
    public void stop() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CLOUD, cloudObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver);
        // Cleared only after detaching, so observer and data-source callbacks that are still
        // pending find a null view and do nothing.
        view = null;
    }

    @Override
    public void parseChildJsonData(JSONObject json) {
        // The data source may answer after stop(), so every branch checks the view again.
        dataSource.parseChildJsonData(json, new SonglistDataCallback() {
            @Override
            public void onDataLoaded(LibrarySongListInfo info) {
                if (view == null) {
                    return;
                }
                // The view gets both the list header and the full info, which it uses for the
                // picture's click action.
                view.setSongListInfo(info.getSongListInfo());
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
                if (view != null) {
                    // Without data the header keeps its default picture.
                    view.showHeadDefaultPic();
                }
            }
        });
    }

    /**
     * Opens the edit page of the list. The list must belong to a logged-in user and be synced to
     * the cloud first; otherwise login or a sync is started instead.
     */
    public void onClickEditBtn(Activity activity, SongListInfo info) {
        if (info == null) {
            return;
        }
        // Only a logged-in user may edit; anyone else is sent to login, and the edit page is not
        // opened.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            LoginHelper.jumpToLogin("songlist_edit", PsrcUtils.create("编辑歌单", -1));
            return;
        }
        // An id of zero or less means the list is not yet synced to the cloud, so a sync is
        // started and the user is asked to try again later.
        if (info.getId() <= 0) {
            ToastUtils.show("歌单正在同步，请稍后再试");
            CloudMgrImpl.getInstance().synchronize();
            return;
        }
        // The second argument of newInstance is true for every edit started from here.
        FragmentNavigator.getInstance().showFragment(RedactSongListFragment.newInstance(info, true));
    }
}
