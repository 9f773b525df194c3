/*
 * Loads the user's own song lists, keeps them current through two observers, and uploads a chosen
 * list to the server. start registers a list observer and a song-list update observer with
 * ObserverCenter, and stop unregisters them. queryMusicList fills the shared musicList field,
 * which the update observer then patches in place. uploadMusicList checks the network, and
 * requestData sends the request on a network task and hands the result to ObserverCenter.
 * handleResult then turns the server's JSON reply into a success call or an error dialog state.
 */
package cn.zenrevik.ui.online.contribute;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.SongListUpdateObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributeListPresenter implements IContributeListContract.Presenter {

    private static final int MIN_NETSONGLIST_COUNT = 10;
    /**
     * Snapshot of the user-created lists in reversed order, rebuilt by each queryMusicList. It is
     * null until the first non-empty query.
     */
    private ArrayList<MusicList> musicList;
    private IContributeListContract.View mView;
    /**
     * Only list inserts and music updates trigger a reload; every other callback does nothing.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_initComplete() {

        }

        @Override
        public void IListObserver_insertList(String listName) {
            // Switches the view back from the empty state before reloading, since an inserted list
            // may be the first one.
            mView.OnUpdataList();
            queryMusicList();
        }

        @Override
        public void IListObserver_changeName(String oldName, String newName) {

        }

        @Override
        public void IListObserver_deleteList(String listName) {

        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insertList,
                                              List<Music> deleteList) {
            queryMusicList();
        }

        @Override
        public void IListObserver_startLoad() {

        }

        @Override
        public void IListObserver_loadComplete() {

        }

        @Override
        public void IListObserver_insertOverflow(String listName) {

        }

        @Override
        public void IListObserver_OnOfflineDownStateChanged(boolean isOffline) {

        }

        @Override
        public void IListObserver_OnWifiDownStateChanged(String listName, int numFinish,
                                                         Music item, int stateFinish) {

        }

        @Override
        public void IListObserver_OnWifiDownSuccess(String listName, Music data) {

        }

        @Override
        public void IListObserver_OnWifiDownFlagChanged(String listName, boolean isFlag) {

        }
    };
    /**
     * When a song list's details change, finds the local list with the same cloud id and copies in
     * the new name and picture. It then redraws with the patched snapshot. Lists that are not
     * MusicListInner have no cloud id and are skipped.
     */
    private SongListUpdateObserver updateObserver = new SongListUpdateObserver() {
        @Override
        public void updateSuccess(SongListInfo info) {
            for (MusicList musicList2 : musicList) {
                if (musicList2 instanceof MusicListInner) {
                    if (info.getId() == ((MusicListInner) musicList2).getCloudID()) {
                        MusicListInner musicListInner = (MusicListInner) musicList2;
                        musicListInner.setShowName(info.getName());
                        musicList2.setPicturePath(info.getImageUrl());
                        break;
                    }
                }
            }
            if (mView != null) {
                mView.showSuccessView(musicList);
            }
        }
    };

    public ContributeListPresenter(IContributeListContract.View view) {
        mView = view;
    }

    /**
     * 处理请求之后的返回结果
     *
     * @param result 请求结果
     */
    private void handleResult(HttpResult result, MusicList musicList) {
        // A missing, failed or empty reply and unparsable JSON all show the same failure toast. A
        // "result" of success, compared without regard to case, calls onRequestSuccess, and
        // anything else opens an error dialog with the server's reason.
        if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getContent())) {
            try {
                JSONObject json = new JSONObject(result.getContent());
                if ("success".equalsIgnoreCase(json.getString("result"))) {
                    if (mView != null) {
                        mView.onRequestSuccess();
                    }
                } else {
                    if (mView != null) {
                        // Maps errorcode to the dialog state the view understands: "1" gives 2,
                        // "4" gives 3, and any other code or none gives 1. For example, errorcode
                        // "4" yields 3, whose button only closes the dialog.
                        int state = 1;
                        String errorCode = json.optString("errorcode");
                        if ("1".equals(errorCode)) {
                            state = 2;
                        } else if ("4".equals(errorCode)) {
                            state = 3;
                        }
                        // getString throws when "reason" is absent, which lands in the catch and
                        // shows the failure toast instead of a dialog.
                        mView.showErrorDialog(json.getString("reason"), R.string.alert_iknow, musicList, state);
                    }
                }
            } catch (JSONException e) {
                ToastUtils.showToast(R.string.contribution_fail);
            }
        } else {
            ToastUtils.showToast(R.string.contribution_fail);
        }
    }

    @Override
    public void queryMusicList() {
        Collection<MusicList> list = ListMgrImpl.getInstance().getList(ListType.LIST_USER_CREATE);

        // An empty result shows the empty view and leaves the previous snapshot in musicList.
        if (list.isEmpty()) {
            mView.showEmptyView();
        } else {
            musicList = new ArrayList<>();
            musicList.addAll(list);
            // The view receives the lists in the reverse of the order the list manager returns
            // them.
            Collections.reverse(musicList);
            mView.showSuccessView(musicList);
        }
    }

    @Override
    public void requestData(final MusicList musicList) {
        // Only MusicListInner lists carry a cloud id to build the upload URL from; other lists are
        // ignored without any feedback.
        if (musicList instanceof MusicListInner) {
            final long cloudId = ((MusicListInner) musicList).getCloudID();
            final String url = UrlManager.getUserSonglistUpUrl(UserManager.getUserInfoMgr().getCurrentUserId(), cloudId);
            // The blocking request runs as a NET task. handleResult is then handed to
            // ObserverCenter.post as a Task2 instead of being called directly inside run.
            ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    final HttpResult result = request.execute(url);
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            handleResult(result, musicList);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void start() {
        // Registered here and removed in stop. The fragment calls start from setPresenter during
        // onCreate and calls stop from onDestroy.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver);
    }

    @Override
    public void stop() {
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver);

    }

    /**
     * 贡献歌单到服务器
     */
    @Override
    public void uploadMusicList(int id, MusicList musicList) {
        // With no network, the method only shows a toast. While the Wi-Fi-only switch holds mobile
        // data back, the request is sent only after the dialog is confirmed. Otherwise, it is sent
        // at once.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }

        if (NetworkStateUtil.isOnlyWifiConnect()) {
            mView.showWifiOnlyDialog(musicList);
        } else {
            requestData(musicList);
        }
    }

}
