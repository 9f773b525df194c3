/*
 * Shows one ad entity, either as an image or as a video, then counts down and navigates back.
 * newInstance puts the entity in the argument Bundle, and onCreateView binds the views and reads
 * it back. onViewCreated then calls showAndDoSomeThing, which records a show statistic, sets up
 * the image or video path and wires the skip and detail buttons. The countdown is mHandler posting
 * itself once a second while mSecond falls. Video is prepared only once its surface exists, and
 * the player is stopped and released when the surface or the fragment is destroyed.
 */
package cn.zenrevik.ui.adbackdoor;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.adbackdoor.AdBackDoorEntity;
import cn.zenrevik.mod.mobilead.adbackdoor.AdBackdoorHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.IOException;

public class AdBackDoorDetailFragment extends BaseFragment {
    private AdBackDoorEntity mEntity;
    /**
     * TYPE_IMAGE and TYPE_VIDEO are compared with the entity's type string after it is parsed to
     * an int.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int MSG_REGMOBILE_BTN = 1;

    private SurfaceView mAdSurfaceView;
    private SimpleDraweeView mAdImageView;
    private Button mSkipButton, mGotoDetailButton;
    private TextView mAdTickView;
    /**
     * Seconds left on the countdown. It is set to 3 for images or to the video length in seconds,
     * and each tick lowers it by one.
     */
    private int mSecond;
    private MediaPlayer player;

    /**
     * Each tick shows mSecond, decrements it and posts the next tick 1000 ms later. With mSecond =
     * 3, ticks show 3, 2, 1 and 0; the tick that shows 0 leaves mSecond at -1, so the check below
     * navigates back in that same call, about three seconds after start.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REGMOBILE_BTN) {
                try {
                    if (mSecond >= 0) {
                        // With no activity attached, nothing is shown or posted, and mSecond stays
                        // at zero or above, so the loop simply stops.
                        if (getActivity() != null) {
                            String second = getActivity().getResources().getString(R.string.btn_update_notice, mSecond);
                            mAdTickView.setText("还剩 (" + second + ")");
                            mSecond--;
                            mHandler.sendEmptyMessageDelayed(MSG_REGMOBILE_BTN, 1000);
                        }
                    }

                    if (mSecond < 0) {
                        FragmentNavigator.getInstance().navigateBack();
                        // Removes the tick that was posted a moment earlier in this same call, so
                        // no tick runs after leaving.
                        mHandler.removeMessages(MSG_REGMOBILE_BTN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void initData() {
        // Depends on newInstance having stored the entity under the "entity" key.
        mEntity = (AdBackDoorEntity) getArguments().getSerializable("entity");
    }

    private void initView(View view) {
        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.layout_title);
        title.setMainTitle("广告展示页").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });

        mSkipButton = (Button) view.findViewById(R.id.clikc_to_skip);
        mGotoDetailButton = (Button) view.findViewById(R.id.click_to_detail);
        mAdTickView = (TextView) view.findViewById(R.id.ad_tick_time);
        mAdImageView = (SimpleDraweeView) view.findViewById(R.id.ad_imageview);
        mAdSurfaceView = (SurfaceView) view.findViewById(R.id.ad_surfaceview);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AdBackDoorDetailFragment.
     */
    public static AdBackDoorDetailFragment newInstance(AdBackDoorEntity entity) {
        AdBackDoorDetailFragment fragment = new AdBackDoorDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_ad_backdoor_detail, container, false);
        // Views and the entity are both ready before onViewCreated uses them.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only a player that is playing and then releases it. IllegalStateException is
        // caught because MediaPlayer throws it when called in a state it does not allow.
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAndDoSomeThing(AdBackDoorEntity entity) {
        AdBackdoorHelper.sendStatic(IAdMgr.StatisticsType.SHOW, entity);
        // A type that is not numeric makes parseInt throw. Any number other than 1 or 2 matches
        // neither case, but the buttons are still wired.
        int type = Integer.parseInt(entity.getType());
        switch (type) {
            case TYPE_IMAGE:
                mAdImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mAdImageView, mEntity.getResources());
                // Images always stay for a fixed 3 seconds.
                mSecond = 3;
                tickTimeAndClose();
                break;
            case TYPE_VIDEO:
                //播放
                final String path = entity.getResources();
                // Returning here skips the button wiring below, so skip and detail do nothing for
                // a video without a path.
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast("获取视频资源失败,请退出重新加载");
                    return;
                }
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A video with a zero width or height is never started, so no countdown
                        // begins.
                        if (mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0) {
                            return;
                        }
                        // Duration is in milliseconds and integer division truncates it; 15500 ms
                        // gives 15 seconds.
                        mSecond = player.getDuration() / 1000;
                        mp.start();
                        tickTimeAndClose();
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ToastUtils.showToast("获取视频资源失败,请退出重新加载");
                        // Returning true tells MediaPlayer the error was handled.
                        return true;
                    }
                });

                mAdSurfaceView.setVisibility(View.VISIBLE);
                SurfaceHolder mHolder = mAdSurfaceView.getHolder();
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mHolder.addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        if (player != null) {
                            try {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        try {
                            // The display can only be set once the surface exists, which is why
                            // preparing waits for this callback. prepareAsync returns at once, and
                            // onPrepared starts playback later.
                            player.setDisplay(holder);
                            player.setDataSource(path);
                            player.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }
                });
                break;
        }

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().navigateBack();
            }
        });

        mGotoDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click, leaves this page, then opens the ad's click URL and title in
                // a web fragment 100 ms later.
                AdBackdoorHelper.sendStatic(IAdMgr.StatisticsType.CLICK, mEntity);
                FragmentNavigator.getInstance().navigateBack();
                ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        JumperUtils.JumpToWebFragment(mEntity.getClick_conf().getUrl(),
                                mEntity.getClick_conf().getTitle(), "");
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an entity, nothing is shown and no countdown starts, so only the title bar's
        // back action leaves the page.
        if (mEntity != null) {
            showAndDoSomeThing(mEntity);
        }
    }

    private void tickTimeAndClose() {
        // The first tick runs right away rather than after one second.
        mHandler.sendEmptyMessage(MSG_REGMOBILE_BTN);
    }
}
