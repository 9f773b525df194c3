/*
 * Shows a list of videos fetched over the network under a title bar; the bar's back button pops
 * the fragment and its right icon opens a detail screen. onCreateView starts a
 * ChildAllVideoThreadRunner on a NET thread with a callback. On success, the callback builds the
 * adapter once and shows the list; on failure, it shows the text view while no adapter exists yet.
 * An app observer, registered from onAttach to onDetach, retries the fetch on a mobile connection
 * while no adapter is set. Pause pauses each visible row's player, and onDestroy drops the
 * callback and releases players.
 */
package cn.zenrevik.ui.child;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayerStandard;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.child.ChildAllVideoThreadRunner;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.mod.child.babyinterface.IBabyMovieCallBack;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.child.adapter.ChildMovieListAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.List;

public class ChildVideoFragment extends ChildBaseFragment {

    private TextView text;
    private ListView list;
    private ChildMovieListAdapter adapter;
    /**
     * Created in onCreateView and reused by the network retry in appObserver; onDestroy sets it to
     * null.
     */
    private IBabyMovieCallBack callback;

    private AppObserver appObserver = new AppObserver() {
        @Override
        public final void IAppObserver_NetworkStateChanged(boolean mobileConnected, boolean wifiConnected) {
            // Only a mobile connection starts a retry, not a wifi-only one. It happens only while
            // adapter is still null, so once a list is loaded it is not fetched again.
            if (mobileConnected && null == adapter) {
                ThreadUtils.execute(ThreadUtils.TaskType.NET, new ChildAllVideoThreadRunner(ChildUrlManagerUtils.getChildAllVideoUrl(), callback));
            }
        }
    };

    private IBabyMovieCallBack getIBabyMovieCallBack() {
        return new IBabyMovieCallBack() {
            @Override
            public void getBabyMovieList(List<BabyMovie> list) {
                setMovieAdapter(list);
            }

            @Override
            public void getBabyMovieListFail() {
                // A failure after a successful load leaves the existing list visible.
                if (adapter == null) {
                    ChildVideoFragment.this.list.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void pauseVideo() {
        // Only rows currently attached to the ListView are visited. Each row's layout is expected
        // to contain fv_child_movie.
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = list.getChildAt(i);
            if (view != null) {
                JCVideoPlayerStandard video = (JCVideoPlayerStandard) view.findViewById(R.id.fv_child_movie);
                video.pause();
            }
        }
    }

    private void setMovieAdapter(List<BabyMovie> list) {
        // If both the first fetch and a network retry succeed, only the first list is used and
        // later deliveries are ignored.
        if (adapter == null) {
            adapter = new ChildMovieListAdapter(getActivity(), list);
            this.list.setAdapter(adapter);
            this.list.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void Pause() {
        super.Pause();
        pauseVideo();
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so the observer lives exactly as long as the
        // fragment is attached.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_APP, appObserver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_child_video_list, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        list = (ListView) view.findViewById(R.id.lv_child_video_list);
        text = (TextView) view.findViewById(R.id.lv_child_video_text);
        KwTitleBar titeBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        titeBar.setSimpleLeftIcon(R.drawable.nav_back_up_2x);
        titeBar.setRightIcon(R.drawable.child_list_man_intor).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumperUtils.jumpChildDetailFragment();
            }
        });
        titeBar.setBackgroundColor(Color.parseColor("#73DBFF"));
        titeBar.setMainTitleColor(Color.parseColor("#ffffff"));
        titeBar.setMainTitle("专家讲堂").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().popBackStack();
            }
        });

        callback = getIBabyMovieCallBack();
        // The fetch starts on every view creation; the result arrives through callback, which
        // calls setMovieAdapter or shows the failure text.
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new ChildAllVideoThreadRunner(ChildUrlManagerUtils.getChildAllVideoUrl(), callback));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        JCVideoPlayer.releaseAll(2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_APP, appObserver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when JCVideoPlayer.backPress reports that it handled it;
        // otherwise the parent class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && JCVideoPlayer.backPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
