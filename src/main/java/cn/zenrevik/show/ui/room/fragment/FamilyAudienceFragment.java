/*
 * Shows the current room's audience list in one of three states: loading, error or list. A request
 * goes to the room manager, and its outcome comes back through a room observer attached while the
 * view exists; on success, the list is read back from the room manager into the adapter. The first
 * resume after view creation loads once, pull-to-refresh reloads without the loading screen, and
 * the error view's refresh button reloads with it. The observer and the load flag are tied to the
 * view's lifetime and are reset in onDestroyView.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.room.adapter.AudienceAdapter;

public class FamilyAudienceFragment extends Fragment implements View.OnClickListener {
    private View rootView = null;

    private PullToRefreshListView listView = null;

    private AudienceAdapter adapter = null;

    private View errorView = null;
    private View loadingView = null;

    /**
     * Created in onCreateView and released in onDestroy.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onResume() {
        super.onResume();
        loadAudience();
    }

    /**
     * The automatic load happens only on the first resume after the view is created. Later resumes
     * leave the list as it is.
     */
    boolean requested = false;

    void loadAudience() {
        if (requested) {
            return;
        }

        requested = true;
        requestAudience(false);
    }

    private void requestAudience(boolean refresh) {
        // A pull-to-refresh keeps the current list on screen; only a first load or a retry
        // switches to the loading view.
        if (!refresh) {
            setState(LoadState.LOADING);
        }
        RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoomInfo();
        String roomId = "";
        if (roomInfo != null) {
            roomId = roomInfo.getRoomId();
        } else {
            ToastUtils.show("网络错误,请稍后重试");
        }
        LiveManager.getRoomMgr().requestAudienceList(roomId);
    }

    @Override
    public void onDestroy() {
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.liveroom_audience, null, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        loadingView = rootView.findViewById(R.id.load_content);
        // The loading view doubles as the list's empty view, so an empty adapter shows it.
        listView.setEmptyView(loadingView);
        listView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
            @Override
            public void onRefresh(int flag) {
                requestAudience(true);
            }
        });
        errorView = rootView.findViewById(R.id.online_error_content_au);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(this);
        imageLoader = new ImageLoader(getActivity());
        // The adapter starts with no items; onAudienceLoaded fills it.
        adapter = new AudienceAdapter(null, getActivity(), imageLoader);
        listView.setAdapter(adapter);
        // Attached here and detached in onDestroyView, so results arrive only while these views
        // exist.
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, observer);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, observer);
        // Clearing the flag lets the first onResume after the next view creation load again.
        requested = false;
    }

    RankDataListener observer = new RankDataListener() {
        @Override
        public void onAudienceListLoaded(RankTypes.RequestState state, boolean loadMore) {
            // Stops the pull-to-refresh indicator whether the request succeeded or not.
            listView.onRefreshComplete();
            if (state == RankTypes.RequestState.SUCCESS) {
                onAudienceLoaded();
            } else {
                setState(LoadState.ERROR);
            }
        }
    };

    public void onAudienceLoaded() {
        // listView stays null until onCreateView, so calls made before that return without
        // touching the adapter.
        if (listView == null) {
            return;
        }
        // The items come from the room manager's stored list; the notification itself carries only
        // the outcome.
        adapter.setItems(LiveManager.getRoomMgr().getAudienceList());
        adapter.notifyDataSetChanged();
        setState(LoadState.SUCCESS);
    }

    void setState(LoadState state) {
        // Each state shows exactly one of the error view, the list and the loading view.
        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;

            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;

            case SUCCESS:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    enum LoadState {
        LOADING,
        ERROR,
        SUCCESS,
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.online_error_refresh) {
            // A retry from the error view goes through the loading state, unlike a
            // pull-to-refresh.
            requestAudience(false);
        }
    }
}
