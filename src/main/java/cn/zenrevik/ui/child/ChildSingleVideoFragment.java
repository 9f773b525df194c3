/*
 * Plays one video, taken from the first BabyMovie in the "list" argument. onCreateView reads that
 * argument and installs a user-action listener through a static JCVideoPlayer call. onViewCreated
 * then loads the thumbnail, sets up the URL and starts playback, pausing the app's audio proxy
 * first if it is playing. The back key and player event 103 share the backPending flag, so between
 * them they schedule the delayed pop only once. Pause and Resume toggle a player found by a fixed
 * id through its start button, and onDestroy clears the listener and releases players.
 */
package cn.zenrevik.ui.child;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCUserAction;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCUserActionAdapter;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayerStandard;
import cn.zenrevik.base.uilib.listvideoview.jcnew.TimeUtils;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.PlayStopLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;

public class ChildSingleVideoFragment extends ChildBaseFragment {

    private JCVideoPlayerStandard video;
    private ArrayList<BabyMovie> movies;
    private JCUserAction jcUserEvent;
    private boolean backPending;

    /**
     * Builds a fresh listener on each call; onCreateView stores it and registers it, and onDestroy
     * clears both, so events reach this fragment only between those two callbacks.
     */
    private JCUserAction getJcAction() {
        return new JCUserActionAdapter() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                // event 6: leave the player and go back at once
                if (type == 6) {
                    // backPress runs before the pop so the player leaves its own state before the
                    // fragment is removed; unlike event 103, this path ignores backPending.
                    JCVideoPlayer.backPress();
                    FragmentNavigator.getInstance().popBackStack();
                }
                // event 13: hide the player widgets
                if (type == 13 && video != null) {
                    video.setUiWidgetVisible(false);
                }
                // event 103: leave the player and go back after a short delay
                if (type == 103 && !backPending) {
                    // Setting the flag here also makes onKeyDown swallow later back presses, so at
                    // most one delayed pop is queued from these two paths.
                    backPending = true;
                    JCVideoPlayer.backPress();
                    // The pop is deferred 300 ms through ObserverCenter instead of running at once
                    // as in event 6.
                    ObserverCenter.getInstance().executeDelayed(300, new ObserverCenter.Caller() {
                        @Override
                        public void call() {
                            FragmentNavigator.getInstance().popBackStack();
                        }
                    });
                }
            }
        };
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void Pause() {
        super.Pause();
        // The player is searched for in the whole activity content view by a fixed id, not in this
        // fragment's layout. If nothing carries that id, the instanceof check fails and nothing
        // happens.
        ViewGroup contentView = (ViewGroup) TimeUtils.scanForActivity(this.getContext()).findViewById(android.R.id.content);
        View view = contentView.findViewById(33797);
        if (view instanceof JCVideoPlayer) {
            JCVideoPlayer player = (JCVideoPlayer) view;
            // state 2 is playing: toggle it off via the start button
            if (player.currentState == 2 && player.startButton != null) {
                // The click only runs when the state matches, so Pause acts only from state 2 and
                // Resume only from state 5.
                player.startButton.performClick();
            }
        }
    }


    @Override
    public void Resume() {
        super.Resume();
        ViewGroup contentView = (ViewGroup) TimeUtils.scanForActivity(this.getContext()).findViewById(android.R.id.content);
        View view = contentView.findViewById(33797);
        if (view instanceof JCVideoPlayer) {
            JCVideoPlayer player = (JCVideoPlayer) view;
            // state 5 is paused: toggle it back on via the start button
            if (player.currentState == 5 && player.startButton != null) {
                player.startButton.performClick();
            }
        }
    }


    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_child_video_sigle, container, false);
        // Returning true consumes every touch on the root, so touches do not fall through to views
        // underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        video = (JCVideoPlayerStandard) view.findViewById(R.id.fv_child_movie);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, movies stays null and onViewCreated skips playback entirely.
            movies = bundle.getParcelableArrayList("list");
        }
        jcUserEvent = getJcAction();
        // The listener is set through a static call, not on this player instance; onDestroy sets
        // it back to null.
        JCVideoPlayer.setJcUserAction(jcUserEvent);
        view.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_black));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jcUserEvent = null;
        // Clearing the static listener first stops callbacks into this destroyed fragment;
        // releaseAll then releases the players.
        JCVideoPlayer.setJcUserAction(null);
        JCVideoPlayer.releaseAll(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here: the first press calls backPress and queues a
            // pop 300 ms later, and repeated presses while backPending is true do nothing more.
            if (backPending) {
                return true;
            }
            backPending = true;
            JCVideoPlayer.backPress();
            ObserverCenter.getInstance().executeDelayed(300, new ObserverCenter.Caller() {
                @Override
                public void call() {
                    FragmentNavigator.getInstance().popBackStack();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first movie is played; an empty or missing list leaves the player idle.
        if (movies != null && movies.size() > 0) {
            BabyMovie movie = movies.get(0);
            ImageLoader.getInstance().loadImage(video.thumbImageView, movie.getVideoImage());
            video.setCanCon(false);
            video.setUp(movie.getVideoUrl(), 1, movie.getTitle());
            // If the audio PlayProxy is PLAYING, a stop is logged and the proxy is paused before
            // startVideo, so audio and video do not play at the same time.
            if (PlayProxy.Status.PLAYING == UserManager.getPlayProxy().getStatus()) {
                PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "PLAY_VIDEO"));
                UserManager.getPlayProxy().pause("NBQH");
            }
            video.startVideo();
        }
    }
}
