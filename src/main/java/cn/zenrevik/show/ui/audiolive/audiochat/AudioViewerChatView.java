/*
 * Runs the viewer's chat panel in an audio live room: it binds the panel's buttons, keeps the
 * plume counter and its animation in step with the user record, shows the users connected to the
 * mic, and fills the public chat with recent gifts followed by an enter message. The constructor
 * calls initUI first and then attaches five observers to ObserverCenter, and onParentDestroyed
 * detaches the same five. Plume, gift, follow, room-info and join-list events reach the views
 * through those observers. The fields bgId, currentGift and plumeAnimationDrawable carry state
 * between the event handlers, the click handling and the setup code. Gift history is fetched on a
 * background task, and the chat list is changed only inside ObserverCenter.asyncRun tasks.
 */
package cn.zenrevik.show.ui.audiolive.audiochat;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.a.d.GLGiftLayerObserver;
import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.audiolive.AudioShow;
import cn.zenrevik.show.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.netrunner.NetRequestCallBack;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.audiolive.audioliveplay.AudioConnectionFragment;
import cn.zenrevik.show.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.show.ui.audiolive.widget.AudioTopicOnClickListener;
import cn.zenrevik.show.ui.audiolive.widget.AutoArrangeLayout;
import cn.zenrevik.show.ui.chat.bullet.BulletScreenMgr;
import cn.zenrevik.show.ui.chat.bullet.BulletSendResult;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.listener.ChatViewType;
import cn.zenrevik.show.ui.room.control.AudioRoomMenuController;
import cn.zenrevik.show.ui.room.control.GiftPageController;
import cn.zenrevik.show.ui.room.control.LiveRemindControl;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.view.ArcProgressStackView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import com.facebook.drawee.drawable.ScalingUtils;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

/**
 * Extends AudioChatView as ChatViewType.ViewerView. The inherited chatFrame is handed to initUI
 * straight after the super call, so it must already be usable by then; roomInputControl,
 * pubChatItems and chatAdapter are also inherited.
 */
public class AudioViewerChatView extends AudioChatView {

    private static final String TAG = "AudioViewerChatView";
    /**
     * Read from plume_img after each image swap in initPlume. initPlumeAnim does nothing while
     * this is null, and onParentDestroyed stops it and clears it.
     */
    private AnimationDrawable plumeAnimationDrawable;
    private TextView plume_count_tv;
    private ImageView plume_img;
    private ClickListener viewerClickListener;
    private View btnCaptureScreen;
    private View order_song_img;
    private SimpleDraweeView current_gift_img;
    private TextView current_gift_count_tv;
    private View current_gift_rl;
    protected View btnConnMic;
    /**
     * Shows how long the user has been connected to the mic; join events start it and end-of-join
     * events stop and hide it.
     */
    private Chronometer tvConnMicTime;
    private FrameLayout flConnMic;
    /**
     * Set after the first follow announcement, so later successful follows in this view send no
     * further chat message; nothing in this class resets it.
     */
    private boolean sendPubMsgFollowFlag;
    private AutoArrangeLayout autoArrangeLayoutFold;
    private AutoArrangeLayout autoArrangeLayoutUnfold;
    private ArcProgressStackView mArcProgressStackView;
    private TextView tv_audio_topic;
    private View rl_audio_tringle;
    /**
     * Resource id of the chat background taken from audioFrameArray by the room's AudioShow. It
     * stays 0 until that info arrives and is passed on when the mic button opens the connection
     * page.
     */
    private int bgId = 0;

    /**
     * After a successful share this sends a public chat message with no selected user that names
     * the current room; share failures and cancels are ignored.
     */
    private ShareObserver shareObserver = new ShareObserver() {

        @Override
        public void IShare_onSuccess(int shareType) {
            if (roomInputControl != null) {
                roomInputControl.setSelectUser(null);
                roomInputControl.sendMsg("我分享" + ExtraModuleManager.getRoomMgr()
                        .getCurrentRoomInfo().getName() + "直播间");
            }
        }

        @Override
        public void IShare_onFailed(int shareType) {
        }

        @Override
        public void IShare_onUserCancel() {
        }
    };

    /**
     * Passes the GL gift layer's show flag on to lightShow, so the light effect is on while the
     * layer shows and off once it hides.
     */
    GLGiftLayerObserver gLGiftObserver = new GLGiftLayerObserver() {
        @Override
        public void IGLGiftObserver_onShowStatus(boolean show) {
            if (!show) {
                lightShow(false);

            } else {
                lightShow(true);
            }
        }
    };

    /**
     * Updates the counters, the animation and the current-gift button after plume and gift sends,
     * and rebuilds the plume display after login or when new plume counts arrive.
     */
    UserInfoObserverAdapter myUserInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoObserver_onSendGiftFinish(boolean isSuccess,
                String result, String msg, String giftType) {
            // Plume sends are recognised by giftType "plumes"; every other type, null included,
            // falls through to the gift branch below.
            if (giftType != null && giftType.equals("plumes")) {
                if (isSuccess) {
                    int miniNum;
                    UserPageInfo userPageInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                    int plumesnum = 0;
                    // The plume kind picks which counter is decremented and sets the animation
                    // threshold: 20 for gold plumes, 10 for plain ones.
                    if (GiftPageController.getPlumesKind()) {
                        miniNum = 20;
                        plumesnum = StringUtils.toInt(userPageInfo.getGoldflowercnt(), 0);
                        // The counter never drops below zero: a stored "3" becomes 2 and shows
                        // "2", while a stored "0" stays 0.
                        if (plumesnum <= 0) {
                            plume_count_tv.setText("0");
                        } else {
                            plumesnum--;
                            plume_count_tv.setText(String.valueOf(plumesnum));
                        }
                        // The new count is written back to the shared user record and broadcast
                        // inside the app package under the extra key getgoldenplumesnum, so
                        // receivers of that action get the new gold count.
                        userPageInfo.setGoldflowercnt(String.valueOf(plumesnum));
                        Intent getgoldplumes = new Intent("ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes");
                        getgoldplumes.setPackage("cn.zenrevik.ixrovik");
                        getgoldplumes.putExtra("getgoldenplumesnum", String.valueOf(plumesnum));
                        MainActivity.getInstance().sendBroadcast(getgoldplumes);
                    } else {
                        miniNum = 10;
                        plumesnum = StringUtils.toInt(userPageInfo.getFlowercnt(), 0);
                        if (plumesnum <= 0) {
                            plume_count_tv.setText("0");
                        } else {
                            plumesnum--;
                            plume_count_tv.setText(String.valueOf(plumesnum));
                        }
                        // Same write-back and broadcast for plain plumes, under the extra key
                        // getplumesnum instead.
                        userPageInfo.setFlowercnt(String.valueOf(plumesnum));
                        Intent getplumes = new Intent("ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes");
                        getplumes.setPackage("cn.zenrevik.ixrovik");
                        getplumes.putExtra("getplumesnum", String.valueOf(plumesnum));
                        MainActivity.getInstance().sendBroadcast(getplumes);
                    }

                    // The new count is checked against the kind's threshold: 19 gold plumes
                    // against 20 starts the animation, while 20 or more stops it.
                    initPlumeAnim(String.valueOf(plumesnum), miniNum);
                } else {
                    if (!UIUtils.isFastDoubleClick(1000)) {
                        ToastUtils.show(msg);
                    }
                }
            } else {
                if (isSuccess) {
                    // The current-gift button is made visible only when it was gone, so the entry
                    // animation is tied to that first reveal; the count text and the image are
                    // refreshed on every successful gift send.
                    if (giftType != null && giftType.equals("gift")) {
                        if (currentGift != null
                                && StringUtils.isNotEmpty(currentGift.getUrl())) {

                            if (current_gift_rl != null && current_gift_rl.getVisibility() == View.GONE) {
                                current_gift_rl.setVisibility(View.VISIBLE);
                                startCurrentGiftAnimation(currentGift.getCount());
                            }

                            current_gift_count_tv.setText("X" + String.valueOf(currentGift.getCount()));
                            String urlStr = currentGift.getUrl();
                            ImageLoader.getInstance().load(current_gift_img, urlStr);
                        }
                    }
                }
            }
        }

        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean isLogin,
                UserPageInfo userInfo, String result) {
            // Once login finishes, the plume icon and count are rebuilt from the newly loaded user
            // record.
            if (isLogin) {
                initPlume();
            }
        }

        @Override
        public void IUserInfoObserver_Plume(ArrayList<Plume> plumes) {
            Logger.error(getClass()
                    .getName(), "IUserInfoObserver_Plume");
            // An empty plume list leaves the stored counts and the display unchanged.
            if (plumes.size() != 0) {
                UserPageInfo userPageInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                for (int i = 0; i < plumes.size(); i++) {
                    String rateType = plumes.get(i).getType();
                    int rateNum = Integer.parseInt(plumes.get(i).getCount());
                    String isNum = "0";
                    // Each count is clamped to 0..99 as text: 42 stays "42", 150 becomes "99", and
                    // 0 or -3 become "0".
                    if (rateNum > 0 && rateNum <= 99) {
                        isNum = rateNum + "";
                    } else if (rateNum > 99) {
                        isNum = "99";
                    } else if (rateNum < 0) {
                        isNum = "0";
                    }

                    // Type "60" sets the plain plume counter and "91" the gold one; any other type
                    // is skipped.
                    if ("60".equals(rateType)) {
                        userPageInfo.setFlowercnt(isNum);
                    } else if ("91".equals(rateType)) {
                        userPageInfo.setGoldflowercnt(isNum);
                    }
                }
                initPlume();
            }
        }

    };

    /**
     * Announces a follow of the current singer in public chat and applies the room's background
     * and topic once the room's extra info arrives.
     */
    private RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {
        @Override
        public void IRoomMgrObserver_onFavAndUnFavFinish(
                RoomDefine.RequestStatus requestStatus, String allid, int type, String msg) {
            if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
                RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo == null) {
                    return;
                }

                String siggerID = roomInfo.getSingerInfo().getId();
                // Follow results for anyone other than the current room's singer are ignored.
                if (!allid.equals(siggerID)) {

                    return;
                }

                // Only type 1 is announced; any other type value sends no message.
                if (type == 1) {
                    // only announce the follow once
                    if (sendPubMsgFollowFlag) {
                        return;
                    }
                    try {
                        if (roomInputControl != null) {
                            roomInputControl.setSelectUser(null);

                            // The singer's name is decoded as UTF-8 before it is placed in the
                            // public follow message.
                            roomInputControl.sendMsg(String.format("我成为%s的粉丝",
                                    StringUtils.decode(mCurrentSinger.getName(),
                                            "UTF-8")));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The flag is set after the try block, so the announcement is not retried even
                    // when decoding fails.
                    sendPubMsgFollowFlag = true;
                }

            }
        }

        @Override
        public void IRoomMgrObserver_onGetRoomOtherInfo(RoomDefine.RequestStatus requestStatus, RoomOtherInfo roomOtherInfo) {
            if (RoomDefine.RequestStatus.SUCCESS != requestStatus) {
                return;
            }
            if (roomOtherInfo == null) {
                return;
            }

            // Nothing is applied until the chat frame exists, because the background and topic
            // views live inside it.
            if (chatFrame == null) {
                return;
            }

            AudioShow audioShow = roomOtherInfo.getAudioShow();

            if (audioShow == null) {
                return;
            }

            // Background numbers are 1-based: bg 2 selects audioFrameArray[1], and 0 or less keeps
            // the current background and bgId.
            if (audioShow.getBg() > 0) {
                bgId = audioFrameArray[audioShow.getBg() - 1];
                layout_chat_frame_bg.setBackgroundResource(bgId);
            }

            if (audioShow != null && StringUtils.isNotEmpty(audioShow.getTopic())) {
                try {
                    // The topic arrives URL-encoded; if decoding throws, the previous topic text
                    // stays.
                    tv_audio_topic.setText(URLDecoder.decode(audioShow.getTopic(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }

        }
    };

    /**
     * Drives the mic-connection timer and the avatar rows of joined users from audio-live events.
     */
    cn.zenrevik.a.d.a.AudioLiveObserverAdapter iAudioLiveObserver = new cn.zenrevik.a.d.a.AudioLiveObserverAdapter() {

        @Override
        public void IAudioLiveObserver_onJoining() {
            // Setting the base to the current elapsed realtime before starting makes the
            // chronometer count from zero on every join.
            tvConnMicTime.setVisibility(View.VISIBLE);
            tvConnMicTime.setBase(SystemClock.elapsedRealtime());
            tvConnMicTime.start();
        }

        @Override
        public void IAudioLiveObserver_onEndJoin() {
            tvConnMicTime.setVisibility(View.GONE);
            tvConnMicTime.stop();
        }

        @Override
        public void IAudioLiveObserver_onPlayUpdataJoinList() {
            Logger.debug(TAG,
                    "IAudioLiveObserver_onPlayUpdataJoinList");
            // Rebuilds both avatar rows each time the join list changes.
            initPraises();
        }
    };
    /**
     * Avatar options shared by the singer and joined-user images: the default user icon as
     * placeholder, a 1 dp white border and fit-center scaling.
     */
    private ImageOptions2 config = new ImageOptions2.ImageOptionsBuilder().setPlaceholderImage(R.drawable.def_user_icon)
                .setBorder(DensityUtils.dip2px(1f), Color.parseColor("#ffffff"))
            .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();

    @Override
    public void onParentDestroyed() {
        // Cleanup mirrors the constructor: the plume animation is stopped and dropped, the remind
        // control is released, and then the five observers attached there are detached.
        super.onParentDestroyed();

        if (plumeAnimationDrawable != null) {
            plumeAnimationDrawable.stop();
            plumeAnimationDrawable = null;
        }

        releaseLiveRemindControl();

        ObserverCenter cc = ObserverCenter.getInstance();
        cc.detach(ObserverType.OBSERVER_SHARE,
                shareObserver);
        cc.detach(ObserverType.OBSERVER_GLGIFT,
                gLGiftObserver);
        cc.detach(ObserverType.OBSERVER_USERINFOSHOW,
                myUserInfoObserver);
        cc.detach(ObserverType.OBSERVER_ROOM,
                roomMgrObserver);
        cc.detach(ObserverType.OBSERVER_AUDIO,
                iAudioLiveObserver);
    }


    /**
     * initUI runs before any observer is attached, so the views those callbacks touch are already
     * bound before the first event can arrive through these registrations.
     */
    public AudioViewerChatView(View rootView, GiftQueue giftQueue,
                               AudioHeaderView audioHeaderView, AudioRoomMenuController audioRoomMenuController) {
        super(rootView, audioHeaderView, giftQueue, ChatViewType.ViewerView, audioRoomMenuController);
        initUI(this.chatFrame);
        ObserverCenter cc = ObserverCenter.getInstance();

        cc.attach(ObserverType.OBSERVER_GLGIFT, gLGiftObserver);
        cc.attach(ObserverType.OBSERVER_SHARE, shareObserver);
        cc.attach(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
        cc.attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        cc.attach(ObserverType.OBSERVER_AUDIO, iAudioLiveObserver);
    }

    @Override
    protected void onGiftWindowHide() {
        // Asks the parent to lay out again when the gift window closes; showing the window needs
        // no work here.
        parentView.requestLayout();
    }

    @Override
    protected void onGiftWindowShow() {
    }


    @Override
    public void onChangeRoomSuccess() {
        // After a room switch the chat list is cleared and gift history is fetched again for the
        // new room, which also queues the enter message.
        super.onChangeRoomSuccess();
        clearChatItem();
        requestGiftData();
    }


    /**
     * Binds the viewer controls of the chat frame.
     */
    protected void initUI(View chatFrame) {
        // One ClickListener instance serves several buttons and picks the action by view id.
        viewerClickListener = new ClickListener();
        chatFrame.findViewById(R.id.more_img).setOnClickListener(viewerClickListener);
        chatFrame.findViewById(R.id.rl_private_msg).setOnClickListener(viewerClickListener);

        plume_img = (ImageView) chatFrame.findViewById(R.id.plume_img);
        plume_count_tv = (TextView) chatFrame.findViewById(R.id.plume_count_tv);

        plume_img.setOnClickListener(viewerClickListener);
        mArcProgressStackView = (ArcProgressStackView) chatFrame.findViewById(R.id.apsv);
        // The arc progress view gets a single model built with 100f and a yellow color; its
        // listener only records whether the animation was cancelled.
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        String s = "";
        ArcProgressStackView.Model m1 = new ArcProgressStackView.Model(s, 100f, 0, Color.parseColor("#ffc21e"));
        models.add(m1);
        mArcProgressStackView.setModels(models);
        mArcProgressStackView.setAnimatorListener(new GiftAnimatorListener());
        layoutControlSendMsg = chatFrame.findViewById(R.id.layout_control_and_sendmsg);

        btnCaptureScreen = chatFrame.findViewById(R.id.btn_capture_screen);
        btnCaptureScreen.setOnClickListener(viewerClickListener);
        order_song_img = chatFrame.findViewById(R.id.order_song_img);
        order_song_img.setOnClickListener(viewerClickListener);

        addChatListOnClickListener();

        current_gift_img = (SimpleDraweeView) chatFrame.findViewById(R.id.current_gift_img);

        current_gift_count_tv = (TextView) chatFrame.findViewById(R.id.current_gift_count_tv);
        current_gift_rl = chatFrame.findViewById(R.id.current_gift_rl);
        current_gift_rl.setOnClickListener(viewerClickListener);


        // Gift history and plume state are loaded here, before the observers exist, so both use
        // whatever user and room data is already present.
        requestGiftData();

        initPlume();

        initLiveRemindControl();

        btnConnMic = chatFrame.findViewById(R.id.btn_conn_mic);
        tvConnMicTime = (Chronometer) chatFrame.findViewById(R.id.tv_conn_mic_time);
        btnConnMic.setOnClickListener(viewerClickListener);

        // Tapping the text field opens the input with no target user and a default hint, but only
        // for a logged-in user; otherwise checkLogin opens the login page.
        chatFrame.findViewById(R.id.edit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin() && roomInputControl != null) {
                    roomInputControl.setSelectUser(null);
                    roomInputControl.setHint("快和大家聊天吧");
                    roomInputControl.showInputView();
                }
            }
        });

        // These three views are handed to the input control for its keyboard show and hide
        // handling.
        View placeHolderLayout = chatFrame.findViewById(R.id.layout_user_act);
        View[] placeHolders = {
                layoutControlSendMsg, placeHolderLayout, lightView
        };
        roomInputControl.setOnKeyboardShowHideView(placeHolders);
        rl_audio_tringle = chatFrame.findViewById(R.id.rl_audio_tringle);
        rl_audio_tringle.setOnClickListener(clickListener);
        tv_audio_topic = (TextView) chatFrame.findViewById(R.id.tv_audio_topic);

        // Tapping the topic in the header toggles the topic bubble between shown and gone.
        audioHeaderView.setAudioTopicOnClickListener(new AudioTopicOnClickListener() {
            @Override
            public void onClick() {
                if (rl_audio_tringle.isShown()) {
                    rl_audio_tringle.setVisibility(View.GONE);
                } else {
                    rl_audio_tringle.setVisibility(View.VISIBLE);
                }

            }
        });

        autoArrangeLayoutFold = (AutoArrangeLayout) chatFrame.findViewById(R.id.aal_connected_user_fold);
        autoArrangeLayoutUnfold = (AutoArrangeLayout) chatFrame.findViewById(R.id.aal_connected_user_unfold);
        flConnMic = (FrameLayout) chatFrame.findViewById(R.id.fl_main);
        // Tapping the folded avatar row toggles the full connected-user panel.
        autoArrangeLayoutFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flConnMic.getVisibility() == View.GONE) {
                    flConnMic.setVisibility(View.VISIBLE);
                } else {
                    flConnMic.setVisibility(View.GONE);
                }
            }
        });

        // 歌手的头像单独显示
        SimpleDraweeView iv_singer = (SimpleDraweeView) chatFrame.findViewById(R.id.iv_connected_singer);

        // The singer's avatar is set once here from RoomData; without room info it gets no image
        // load and no click handler.
        final RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
        if (roomInfo != null) {
            String pic = roomInfo.getSingerInfo().getPic();
            ImageLoader.getInstance().load(iv_singer, pic, config);
            iv_singer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCJumperUtils.jumpToPersonalPageFragment(roomInfo.getSingerInfo());
                }
            });
        }


        // The avatar rows are filled last, after both rows and flConnMic have been bound.
        initPraises();
    }

    /**
     * Both rows are cleared first, so repeated calls replace the avatars instead of duplicating
     * them. With no joined users the full panel is hidden. Otherwise the folded row gets up to
     * three avatars and the unfolded row gets all of them: five users give three and five.
     */
    public void initPraises() {
        autoArrangeLayoutFold.removeAllViews();
        autoArrangeLayoutUnfold.removeAllViews();

        final LinkedList<JoinUserInfo> mJoiningUserInfoList = ExtraModuleManager.getAudioLivePlay().joiningUserInfoList;
        if (mJoiningUserInfoList == null || mJoiningUserInfoList.size() == 0) {
            flConnMic.setVisibility(View.GONE);
            return;
        }
        SimpleDraweeView mSimpleDraweeView;
        final LayoutInflater inflater = LayoutInflater.from(context);
        String pic;

        // the folded row shows at most three users
        int a = 3;
        if (mJoiningUserInfoList.size() <= 3) {
            a = mJoiningUserInfoList.size();
        }
        for (int i = 0; i < a; i++) {
            pic = mJoiningUserInfoList.get(i).pic;
            mSimpleDraweeView = (SimpleDraweeView) inflater.inflate(R.layout.item_head_portrait_list, autoArrangeLayoutFold, false);
            ImageLoader.getInstance().load(mSimpleDraweeView, pic, config);
            autoArrangeLayoutFold.addView(mSimpleDraweeView);
        }
        for (int i = 0; i < mJoiningUserInfoList.size(); i++) {
            pic = mJoiningUserInfoList.get(i).pic;
            SimpleDraweeView realMSimpleDraweeView = (SimpleDraweeView) inflater.inflate(R.layout.item_head_portrait_list, autoArrangeLayoutUnfold, false);
            ImageLoader.getInstance().load(realMSimpleDraweeView, pic, config);
            // The view id holds the list position for the click lookup: with five users the ids
            // are 0 to 4, and tapping id 2 opens the profile of the third entry in the list
            // captured at build time.
            realMSimpleDraweeView.setId(i);
            realMSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPic(mJoiningUserInfoList.get(v.getId()).pic);
                    userInfo.setId(mJoiningUserInfoList.get(v.getId()).uid);
                    userInfo.setNickname(mJoiningUserInfoList.get(v.getId()).nickName);
                    XCJumperUtils.jumpToPersonalPageFragment(userInfo);
                }
            });
            autoArrangeLayoutUnfold.addView(realMSimpleDraweeView);
        }


    }

    /**
     * Does nothing until the plume image has been bound.
     */
    private void initPlume() {
        if (plume_img==null) {
            return;
        }
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr()
                .getCurrentUser();
        int miniNum = 10;
        String plumesnum = "";
        // Without a current user the icon, count and animation are left as they are.
        if (userInfo != null) {
            if (GiftPageController.getPlumesKind()) {
                miniNum = 20;
                plumesnum = userInfo.getGoldflowercnt();
                plume_img.setImageResource(R.drawable.kwjx_audio_yumao_anim_j);
            } else {
                plumesnum = userInfo.getFlowercnt();
                plume_img.setImageResource(R.drawable.kwjx_audio_yumao_anim_z);
            }

            // The drawable is read again after each resource swap, so the animation object matches
            // the image just set.
            plumeAnimationDrawable = (AnimationDrawable) plume_img.getDrawable();
            // An empty or non-numeric count is shown as "0".
            if (StringUtils.isNotEmpty(plumesnum) && StringUtils.isNumeric(plumesnum)) {
                plume_count_tv.setText(plumesnum);
            } else {
                plume_count_tv.setText("0");
            }

            initPlumeAnim(plumesnum, miniNum);
        }
    }

    /**
     * Starts the plume animation while the count is below the threshold and stops it otherwise; an
     * empty or non-numeric count also stops it. With a threshold of 10, "7" starts it and "10"
     * stops it.
     */
    private void initPlumeAnim(String plumesnum, int miniNum) {
        if (plumeAnimationDrawable == null) {
            return;
        }
        if (StringUtils.isNotEmpty(plumesnum) && StringUtils.isNumeric(plumesnum)) {
            if (Integer.parseInt(plumesnum) < miniNum) {
                plumeAnimationDrawable.start();
            } else {
                plumeAnimationDrawable.stop();
            }
        } else {
            plumeAnimationDrawable.stop();
        }
    }

    private void startCurrentGiftAnimation(int count) {
    }


    /**
     * Without a room id the fetch is skipped, but the enter message is still queued. Otherwise the
     * room's gift URL is fetched on a NORMAL background task.
     */
    private void requestGiftData() {

        final RoomInfo roominfo = RoomData.getInstance()
                .getRoomInfo();
        if (roominfo == null || !StringUtils.isNotEmpty(roominfo.getRoomId())) {
            createEnterCarMsg();
            return;
        }

        final String url = cn.zenrevik.base.utils.ShowUrls.getRoomGiftUrl(roominfo.getRoomId());

        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {

            @Override
            public void run() {
                try {
                    HttpResult result = new HttpRequest().get(url);
                    boolean isShowGift = false;
                    // A failed or missing response, an empty body, or a status other than "1" each
                    // lead to queuing only the enter message.
                    if (result != null && result.isOk()) {
                        String strResult = result.dataToString();
                        if (!StringUtils.isNotEmpty(strResult)) {
                            createEnterCarMsg();
                            return;
                        }

                        JSONObject json = new JSONObject(strResult);
                        // optString returns an empty string when status is missing, so that case
                        // takes the no-gift path.
                        String status = json.optString("status");
                        if ("1".equals(status)) {
                            isShowGift = true;
                        }
                        if (isShowGift) {
                            parserGiftResult(json);
                        } else {
                            createEnterCarMsg();
                        }
                    } else {
                        createEnterCarMsg();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the server's gift records into chat items shaped like live gift messages, so the
     * existing chat adapter can show them.
     */
    private void parserGiftResult(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        JSONArray giftList = json.optJSONArray("giftlist");
        if (giftList == null || giftList.length() <= 0) {
            createEnterCarMsg();
            return;
        }

        final ArrayList<JSONObject> giftItems = new ArrayList<JSONObject>();

        // at most the first ten gifts, added oldest first
        int len = giftList.length();
        if (len > 10) {
            len = 10;
        }
        // Walking from len-1 down to 0 puts index 0 last: with 15 entries only indices 9 to 0 are
        // used, and entry 0 ends up at the end of the list.
        for (int i = len - 1; i >= 0; i--) {
            // optString gives the entry back as text, which is then parsed into its own object.
            String remoteGift = giftList.optString(i);
            JSONObject itemV1 = new JSONObject(remoteGift);

            JSONObject user = new JSONObject();
            user.put("id", itemV1.optString("uid", ""));
            user.put("nickname", itemV1.optString("sender", ""));
            user.put("onlinestatus", itemV1.optString("onlinestatus", ""));

            JSONArray users = new JSONArray();
            users.put(0, user);

            // For example, an entry with uid "7", sender "x", id "g1" and cnt "3" becomes cmd
            // "msendgift", gid "g1", cnt "3", with user holding one object: id "7", nickname "x"
            // and an empty onlinestatus.
            JSONObject itemV2 = new JSONObject();
            itemV2.put("cmd", "msendgift");
            itemV2.put("gid", itemV1.optString("id", ""));
            itemV2.put("cnt", itemV1.optString("cnt", ""));
            itemV2.put("user", users);

            giftItems.add(itemV2);
        }

        // If the chat list or adapter is not set up yet, the converted items and the enter message
        // are both dropped.
        if (chatListView == null || chatAdapter == null) {
            return;
        }

        // One asyncRun task appends the items, refreshes the adapter, scrolls to the end and then
        // queues the enter message, so that message comes after the gift history.
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                if (giftItems.size() > 0) {
                    pubChatItems.addAll(giftItems);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(
                            chatAdapter.getCount());
                }
                createEnterCarMsg();
            }
        });

    }

    /**
     * Adds a notifyenter chat item for the current user when a car id applies. A non-empty singer
     * car replaces the user's own: user "12" with singer "" uses "12", and with singer "5" uses
     * "5". An empty id or "0" adds nothing.
     */
    private void createEnterCarMsg() {
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr()
                        .getCurrentUser();
                RoomInfo roomInfo = ExtraModuleManager.getRoomMgr()
                        .getCurrentRoomInfo();
                // Without both a current user and current room info, no item is added.
                if (userInfo == null || roomInfo == null) {
                    return;
                }

                UserInfo singerInfo = roomInfo.getSingerInfo();
                String carID = userInfo.getCar();
                if (singerInfo != null
                        && StringUtils.isNotEmpty(singerInfo.getCar())) {
                    carID = singerInfo.getCar();
                }
                if (StringUtils.isNotEmpty(carID)
                        && !"0".equals(carID)) {
                    try {
                        JSONObject enterCarItem = new JSONObject();
                        enterCarItem.put("cmd", "notifyenter");

                        enterCarItem.put("car", carID);
                        enterCarItem.put("nickname",
                                userInfo.getNickname());
                        enterCarItem.put("richlvl",
                                userInfo.getRichlvl());
                        enterCarItem.put("id",
                                userInfo.getId());
                        enterCarItem.put("identity",
                                userInfo.getIdentity());
                        enterCarItem.put("onlinestatus",
                                userInfo.getOnlinestatus());

                        addEnterItem(enterCarItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the login page when no user is logged in.
     *
     * @return whether a user is logged in
     */
    private boolean checkLogin() {
        if (!ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
            XCJumperUtils.JumpToKuwoLogin();
            return false;
        }

        return true;
    }

    /**
     * With no input control the result is null. While the input view is showing, the parent's
     * rectangle is stretched down to the send bar's bottom plus half the keyboard height: a bottom
     * of 1200 and a keyboard of 600 give 1500.
     */
    @Override
    protected Rect getBigGiftShowRect() {
        if (roomInputControl == null) {
            return null;
        }
        if (!roomInputControl.isShowInputView()) {
            Rect rect = super.getBigGiftShowRect();
            Logger.debug(TAG,
                    String.format("edit top:%d, bottom:%d", rect.top,
                            rect.bottom));
            return rect;
        } else {
            Rect rect = super.getBigGiftShowRect();
            rect.bottom = layoutControlSendMsg.getBottom()
                    + roomInputControl.getKeyBoardHeight() / 2;
            Logger.debug(TAG,
                    String.format("edit top:%d, bottom:%d", rect.top,
                            rect.bottom));
            return rect;
        }
    }

    /**
     * Sends a bullet message for the current live user and live id; on success the user's total
     * money is updated from the reply.
     */
    private void doSendBullet(final String content) {
        BulletScreenMgr.sendBullet(liveUserID, liveID,
                content, new NetRequestCallBack<BulletSendResult>() {

                    @Override
                    public void onRequestSuccess(BulletSendResult t) {
                        if (t.isSuccess()) {
                            Logger.debug(TAG,
                                    String.format("发送弹幕成功:%s", content));
                            doSetUserTotalMoney(t.getMoney());
                        } else {
                            Logger.debug(TAG,
                                    String.format("发送弹幕失败:%s", t.getStrMsg()));
                            // Statuses 20205 and 20199 show their chat tip strings and 20207 opens
                            // the low-balance dialog; any other status, like a request failure,
                            // shows the message in a toast.
                            switch (t.getStatus()) {
                                case 20205:
                                    ToastUtils.show(R.string.chat_tip_blacklist);
                                    break;
                                case 20199:
                                    ToastUtils.show(R.string.chat_tip_forbid);
                                    break;
                                case 20207:
                                    showLackMoneyDialog();
                                    break;
                                default:
                                    ToastUtils.show(String.format(
                                            "发送弹幕失败:%s", t.getStrMsg()));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(String message, Throwable throwable) {
                        String errMsg = String.format(
                                "发送弹幕失败:%s", message);
                        Logger.error(TAG, errMsg);
                        ToastUtils.show(errMsg);
                    }
                });
    }


    @Override
    public void hidePopWindow() {
        // Dismisses the gift popup and the share popup only when each one exists.
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
        if (liveSharePopup != null) {
            liveSharePopup.dismess();
        }

    }


    /**
     * Created once and reused; releaseLiveRemindControl releases it but keeps the reference.
     */
    private void initLiveRemindControl() {
        if (liveRemindControl == null) {
            liveRemindControl = new LiveRemindControl(context,
                    parentView);
        }
    }

    private void releaseLiveRemindControl() {
        if (liveRemindControl != null) {
            liveRemindControl.release();
        }
    }

    /**
     * Plume sending, private chat and mic connection ask for login first; the current-gift button
     * and song ordering do not.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.plume_img:
                    if (checkLogin()) {
                        scrollChatListBottom();
                        GiftPageController.sendPlumes();
                    }
                    break;

                case R.id.rl_private_msg:
                    if (checkLogin()) {
                        ObserverCenter.getInstance().syncNotify(
                                ObserverType.OBSERVER_ROOM_INPUT_EVENT,
                                new ObserverCenter.ObserverCallback<IRoomEventObserver>() {

                                    @Override
                                    public void call() {
                                        // The private-message indicator is set to GONE before a
                                        // private chat with the current room's singer is opened
                                        // through the room input observers.
                                        displayImsgMsg(View.GONE);
                                        // open a private chat with the singer
                                        UserInfo userInfo = ExtraModuleManager.getRoomMgr()
                                                .getCurrentRoomInfo().getSingerInfo();
                                        ob.IRoomEventObserver_PriChat(userInfo);
                                    }
                                });
                    }
                    break;
                case R.id.current_gift_rl:
                    if (currentGift != null) {
                        startCurrentGiftAnimation(currentGift.getCount());
                    }
                    // doSendCurrentGift runs whether or not currentGift is set; only the animation
                    // call depends on it.
                    doSendCurrentGift();
                    break;

                case R.id.btn_conn_mic:
                    if (checkLogin()) {
                        // AudioConnectionFragment.isCanReconnection decides whether a new mic
                        // request may start; when it is allowed, bgId goes to the connection page.
                        if (AudioConnectionFragment.isCanReconnection) {
                            XCJumperUtils.jumpToAudioConnectionFragment(bgId);
                        } else {
                            ToastUtils.show("请勿频繁发起连麦");
                        }
                    }
                    break;

                case R.id.order_song_img:
                    // Song ordering checks for a network connection before navigating.
                    if (NetworkStateUtil.isAvailable()) {
                        XCJumperUtils.JumpToSelectSongMobFragment();
                    } else {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                    }
                    break;
            }
        }
    }

    /**
     * Tracks whether the latest arc animation was cancelled: the flag is cleared on start and set
     * on cancel.
     */
    private class GiftAnimatorListener implements Animator.AnimatorListener {
        private boolean isCancel;

        @Override
        public void onAnimationStart(Animator animator) {
            isCancel = false;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            isCancel = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

    }
}
