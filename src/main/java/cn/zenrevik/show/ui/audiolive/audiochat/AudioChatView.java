/*
 * Builds the chat overlay of an audio live room and keeps it running. It covers the public chat
 * list, danmaku bullets, queued gift animations, floating hearts, sharing, gift sending, and the
 * input, private-chat and red-packet controllers. Incoming chat JSON goes through addChatItem into
 * a capped list that is shared with the adapter. Gifts are pulled from the shared GiftQueue into
 * small pools of idle gift views, and one normal view is held back while the soft keyboard is up.
 * The constructor attaches a room-input observer and onParentDestroyed detaches it. The pause and
 * resume calls are forwarded to the controllers, and subclasses supply hidePopWindow.
 */
package cn.zenrevik.show.ui.audiolive.audiochat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.RoomEventObserverAdapter;
import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.base.utils.LiveRoomDisplayState;
import cn.zenrevik.show.base.bean.ShareInfoResult;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.chat.ChatUtil;
import cn.zenrevik.show.mod.share.ShareCotentUtil;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.audiolive.widget.AudioCloseInputClickListener;
import cn.zenrevik.show.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.show.ui.chat.bullet.BulletView;
import cn.zenrevik.show.ui.chat.command.BulletCmd;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.gift.AudioGiftPopupWindow;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.GiftCmdWrapper;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;
import cn.zenrevik.show.ui.chat.light.LightHelper;
import cn.zenrevik.show.ui.chat.light.LightView;
import cn.zenrevik.show.ui.chat.listener.ChatViewType;
import cn.zenrevik.show.ui.chat.listener.DefaultGiftViewListener;
import cn.zenrevik.show.ui.chat.view.BigGiftView;
import cn.zenrevik.show.ui.chat.view.ChatListView;
import cn.zenrevik.show.ui.chat.view.NormalGiftView;
import cn.zenrevik.show.ui.livebase.LiveSharePopup;
import cn.zenrevik.show.ui.livebase.danmaku.LiveDanmakuItem;
import cn.zenrevik.show.ui.livebase.danmaku.LiveDanmakuView;
import cn.zenrevik.show.ui.room.adapter.ChatRecordAdapter;
import cn.zenrevik.show.ui.room.control.AudioRoomMenuController;
import cn.zenrevik.show.ui.room.control.EnterRoomControl;
import cn.zenrevik.show.ui.room.control.LiveRemindControl;
import cn.zenrevik.show.ui.room.control.RedPacketControl;
import cn.zenrevik.show.ui.room.control.RoomController;
import cn.zenrevik.show.ui.room.control.RoomInputControl;
import cn.zenrevik.show.ui.room.control.RoomPriChatControl;
import cn.zenrevik.show.ui.room.widget.NameSpan;
import cn.zenrevik.show.ui.room.widget.ResizeLayout;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.view.LiveGuardPopupWindow;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DebugAssert;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.core.observers.ShareObserver;

public abstract class AudioChatView {
    protected final AudioRoomMenuController audioRoomMenuController;

    /**
     * Static table of four background drawable ids, the kind of resource id that setLayoutBg
     * accepts.
     */
    public static int[] audioFrameArray = new int[]{R.drawable.bg_audio_bg_moren, R.drawable.bg_audio_bg_one, R.drawable.bg_audio_bg_two, R.drawable.bg_audio_bg_three};

    protected Context context;
    protected View parentView;
    protected LiveSharePopup liveSharePopup;

    protected ChatViewType type;
    protected ChatListView chatListView;
    protected ChatRecordAdapter chatAdapter;
    /**
     * Backing list handed to ChatRecordAdapter in the constructor; addChatItem appends to it and
     * trims it once it grows past 500 entries.
     */
    protected List<JSONObject> pubChatItems = new ArrayList<>();
    /**
     * Shared queue of pending normal and special gifts, plus the set of normal gift wrappers whose
     * animation is currently running.
     */
    private GiftQueue giftQueue;
    protected AudioHeaderView audioHeaderView;
    protected View layout_chat_frame_bg;


    protected ResizeLayout chatFrame;
    protected View layoutControlSendMsg;
    protected ChatGift currentGift;
    protected AudioGiftPopupWindow giftPopup;
    /**
     * Holds one normal gift view aside while the keyboard is showing, so one fewer gift animates
     * at a time; notifyKeyboardHide puts it back into the pool.
     */
    private NormalGiftView unUsedGiftView;
    private BulletView unUsedBulletView;
    protected RoomPriChatControl roomPriChatControl;
    /**
     * Pool of idle normal gift views. The constructor seeds it with two views. A view leaves the
     * pool while it animates and comes back in its onAnimationEnd.
     */
    private Queue<NormalGiftView> freeNormalGiftView = new LinkedList<>();
    /**
     * Holds the single BigGiftView, so special gifts play strictly one after another.
     */
    private Queue<BigGiftView> freeSpecialGiftView = new LinkedList<>();
    private Queue<BulletView> freeBulletView = new LinkedList<>();
    /**
     * Overflow FIFO for danmaku commands that arrive while the danmaku view already has more than
     * two items waiting.
     */
    private Queue<BulletCmd> bulletCmds = new LinkedList<>();
    /**
     * Keeps repeated keyboard-show callbacks from parking a second gift view.
     */
    private boolean isKeyboardShow = false;

    protected String liveID = "";
    protected String liveUserID = "";
    protected String identity = "";

    protected ShareInfoResult shareInfo;
    protected boolean isSharing = false;

    protected RedPacketControl redPacketControl;
    protected UserActClickListener clickListener;
    private GiftItemClickListener giftItemClickListener = new GiftItemClickListener();
    /**
     * On show, one gift view is taken out of rotation. On hide, the parked views are returned and
     * a scroll to the newest chat line is posted 200 ms later instead of running at once.
     */
    private RoomInputControl.SoftKeyboardListener softKeyboardListener = new RoomInputControl.SoftKeyboardListener() {
        @Override
        public void onSoftKeyBoardChange(boolean isSHow) {
            if (isSHow) {
                //键盘显示，隐藏礼物和弹幕
                notifyKeyboardShow();
            } else {
                //键盘隐藏，显示礼物和弹幕
                notifyKeyboardHide();
                if (layoutControlSendMsg != null) {
                    layoutControlSendMsg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollChatListBottom();
                        }
                    }, 200);
                }
            }
        }

        // Any send, whatever the flag, jumps the chat list to its bottom and turns auto-scroll
        // back on.
        @Override
        public void onSendMsg(boolean bool, String msg) {
            scrollChatListBottom();
        }
    };


    /**
     * The order here matters. clickListener must exist before initScrollController and the button
     * setup use it. chatListView must be found before initScrollController adds its scroll
     * listener. initController needs chatFrame, and it creates the roomInputControl that the
     * header close listener at the end calls.
     */
    public AudioChatView(View parentView, AudioHeaderView audioHeaderView, GiftQueue giftQueue, ChatViewType type,
                            AudioRoomMenuController audioRoomMenuController) {
        context = parentView.getContext();
        this.parentView = parentView;
        this.type = type;
        this.audioHeaderView = audioHeaderView;
        this.giftQueue = giftQueue;
        // Drops in-use entries left by an earlier view, because every gift view of this instance
        // starts out idle.
        this.giftQueue.clearInUse();
        this.audioRoomMenuController = audioRoomMenuController;
        // Must be paired with the detach in onParentDestroyed; otherwise the ObserverCenter
        // singleton keeps delivering room events to this instance.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, iRoomInputEventObserver);
        this.clickListener = new UserActClickListener();
        chatFrame = (ResizeLayout) parentView.findViewById(R.id.layout_chat_frame);
        layout_chat_frame_bg = parentView.findViewById(R.id.layout_chat_frame_bg);
        // Stretches the background to the full screen size from DisplayUtils. The cast requires
        // the background's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_chat_frame_bg.getLayoutParams();
        layoutParams.width = DisplayUtils.screenWidth;
        layoutParams.height = DisplayUtils.screenHeight;
        layout_chat_frame_bg.setLayoutParams(layoutParams);

        enter_show_view = parentView.findViewById(R.id.enter_show_view);
        enterRoomControl = new EnterRoomControl(context, enter_show_view);
        chatListView = (ChatListView) parentView.findViewById(R.id.chat_list);
        chatListView.setTouchInterceptListener(new ChatListTouchListener());
        chatAdapter = new ChatRecordAdapter(pubChatItems, context,true,true);
        // changeReturnBottomImg runs here and reads LiveRoomDisplayState.fullScreen before
        // initRoomController sets it to true later in this constructor. The icon therefore
        // reflects whatever value earlier code left, such as the false written in
        // onParentDestroyed.
        initScrollController();
        chatListView.setAdapter(chatAdapter);
        lightView = (LightView) parentView.findViewById(R.id.lightview);
        lightView.init();

        // The hearts start at the light view's width minus one function button. For example, a 120
        // px wide view with a 40 px button gives startX 80.
        int startX = context.getResources().getDimensionPixelOffset(R.dimen.light_view_width)
                - context.getResources().getDimensionPixelOffset(R.dimen.chat_func_btn_size);

        lightView.setStartX(startX);
        heartWidth = context.getResources().getDimension(R.dimen.yumao_width);
        heartHeight = context.getResources().getDimension(R.dimen.yumao_height);
        // The queue is FIFO and the second-slot view is added first, so the first normal gift goes
        // into layout_second_gift and the next into layout_first_gift.
        NormalGiftView secondGiftView = new NormalGiftView(parentView.findViewById(R.id.layout_second_gift));
        NormalGiftView firstGiftView = new NormalGiftView(parentView.findViewById(R.id.layout_first_gift));
        freeNormalGiftView.add(secondGiftView);
        freeNormalGiftView.add(firstGiftView);
        BigGiftView bigGiftView = new BigGiftView(parentView.findViewById(R.id.big_gift_root_view));
        freeSpecialGiftView.add(bigGiftView);
        btnShare = parentView.findViewById(R.id.btn_share);
        // The share button is optional in the layout, so the listener is only set when it exists.
        if (btnShare != null) {
            btnShare.setOnClickListener(clickListener);
        }
        textActorState = (TextView) chatFrame.findViewById(R.id.text_actor_leave);
        bullet_view = (LiveDanmakuView) chatFrame.findViewById(R.id.bullet_view);
        // Each finished danmaku item gives the overflow queue a chance to feed the view again.
        bullet_view.setOnDanmakuItemEndListener(new LiveDanmakuView.OnDanmakuItemEndListener() {
            @Override
            public void onEnd() {
                notifyBulletArrival();
            }
        });

        bullet_view.show();

        layoutControlSendMsg = chatFrame.findViewById(R.id.layout_control_and_sendmsg);
        btnGift = chatFrame.findViewById(R.id.btn_gift_tip);
        btnGift.setOnClickListener(clickListener);
        lay_gift_bullet_ll = chatFrame.findViewById(R.id.lay_gift_bullet_ll);
        lay_gift_bullet_ll.setOnClickListener(clickListener);
        chatFrame.setOnClickListener(this.clickListener);
        msgBubble = chatFrame.findViewById(R.id.msg_bubble);
        // Stays null when the room manager has no singer at construction time.
        if (ExtraModuleManager.getRoomMgr().getSinger() != null) {
            mCurrentSinger = ExtraModuleManager.getRoomMgr().getSinger();
        }
        // Has to run after chatFrame and clickListener are set; it builds roomInputControl and
        // roomController.
        initController();
        chatFrame.findViewById(R.id.imvg_live_guard).setOnClickListener(clickListener);

        audioHeaderView.setAudioCloesInputListener(new AudioCloseInputClickListener() {
            @Override
            public void onClose() {
                roomInputControl.closInputView();

            }
        });

    }
    public void setLayoutBg(int resId) {
        if (layout_chat_frame_bg != null) {
            layout_chat_frame_bg.setBackgroundResource(resId);
        }
    }

    /**
     * Order of creation: the red packet control, then roomController, then the input control that
     * takes roomController, and last the private chat control that takes both.
     */
    private void initController() {
        initRedPacketControl();
        initRoomController();
        roomInputControl = new RoomInputControl(context, chatFrame, audioRoomMenuController, roomController, true,
                true);
        roomInputControl.setKeyboardListener(softKeyboardListener);
        roomPriChatControl = new RoomPriChatControl(context, chatFrame, roomController, roomInputControl);
    }

    public void setVisibility(int visibility) {
        if (chatFrame != null) {
            chatFrame.setVisibility(visibility);
        }
    }

    public void setLiveInfo(String liveUserID, String liveID) {
        this.liveUserID = liveUserID;
        this.liveID = liveID;
    }

    public void setShareInfo(ShareInfoResult shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Subclasses decide which of their popups to close.
     */
    public abstract void hidePopWindow();

    /**
     * Routed through an overridable hook; if the gift popup has not been built yet, the value is
     * simply not applied.
     */
    public void setUserTotalMoney(String totalMoney) {
        doSetUserTotalMoney(totalMoney);
    }

    protected void doSetUserTotalMoney(String totalMoney) {
        if (giftPopup != null) {
            giftPopup.setUserTotalMoney(totalMoney);
        }
    }

    /**
     * Uses more than two waiting items as the threshold. For example, with a wait size of 2 the
     * command is shown directly; with 3 it is queued locally. After destruction bullet_view is
     * null and the command is dropped.
     */
    public void addBullet(BulletCmd cmd) {
        if (bullet_view == null) {
            return;
        }
        if (bullet_view.getWaitSize() > 2) {
            bulletCmds.add(cmd);
        } else {
            showBullet(cmd);
        }
    }

    /**
     * Feeds queued commands in arrival order until the view again has more than two waiting. If
     * bullet_view is null, the loop still polls every command and showBullet discards each one,
     * which empties the queue.
     */
    private void notifyBulletArrival() {
        while (!bulletCmds.isEmpty()) {
            if (bullet_view != null && bullet_view.getWaitSize() > 2) {
                return;
            }
            showBullet(bulletCmds.poll());
        }
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Commands without sender info are skipped; each item gets the view's current width.
     */
    private void showBullet(BulletCmd cmd) {
        if (bullet_view == null) {
            return;
        }
        if (cmd == null) {
            return;
        }
        SimpleUserInfo info = cmd.srcUserInfo();
        if (info == null) {
            return;
        }
        bullet_view.addItem(new LiveDanmakuItem(context, info.showName(), cmd.msg(), info.pic(), bullet_view
                .getWidth()));
    }

    /**
     * Closes the gift popup; the recharge dialog also calls this before it navigates away.
     */
    public void onChatSessionStop() {
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
    }

    /**
     * Returns true only when an input or emoticon panel was open. In that case both panels are
     * closed and the back press counts as handled.
     */
    public boolean onBack() {
        if (roomInputControl == null) {
            return false;
        }
        if (roomInputControl.isShowInputView() || roomInputControl.isShowEmticon()) {
            roomInputControl.closEmticonView();
            roomInputControl.closInputView();
            return true;
        }
        return false;
    }

    /**
     * Tears down what the constructor set up and resets the shared fullScreen flag to false.
     * bullet_view is set to null so that later addBullet and showBullet calls do nothing.
     */
    public void onParentDestroyed() {
        if (roomInputControl != null) {
            roomInputControl.release();
        }
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, iRoomInputEventObserver);
        releaseRedPacketControl();
        LiveRoomDisplayState.fullScreen = false;
        lightView.release();
        if (bullet_view != null) {
            bullet_view.clear();
            bullet_view = null;
            System.gc();
        }
    }

    public void onParentPause() {
        if (roomInputControl != null) {
            roomInputControl.onPause();
        }
        if (redPacketControl != null) {
            redPacketControl.onPause();
        }
        if (liveRemindControl != null) {
            liveRemindControl.onPause();
        }
    }

    public void onChangeRoomSuccess() {
    }

    /**
     * Clears isSharing, so isSharing() is true only between a share tap and the next resume.
     */
    public void onParentResume() {
        isSharing = false;
        if (roomInputControl != null) {
            roomInputControl.onResume();
        }
        if (redPacketControl != null) {
            redPacketControl.onResume();
        }
        if (liveRemindControl != null) {
            liveRemindControl.onResume();
        }
    }

    public boolean isSharing() {
        return isSharing;
    }

    /**
     * Producers call this after adding a normal gift to the queue. With no idle view, the gift
     * waits until a running animation ends and picks it up.
     */
    public void notifyNormalGiftArrival() {
        if (!freeNormalGiftView.isEmpty()) {
            startShowNormalGift();
        }
    }

    /**
     * True when both normal views are busy or one is busy and the other is parked.
     */
    public boolean isEmptyGiftView() {
        return freeNormalGiftView.isEmpty();
    }

    public void notifySpecialGiftArrival() {
        if (!freeSpecialGiftView.isEmpty()) {
            startShowSpecialGift();
        }
    }

    /**
     * Parks one idle normal view if there is one. If both are busy, the first animation that ends
     * parks its view instead, through the check in doShowOneNormalGift.
     */
    public void notifyKeyboardShow() {
        if (isKeyboardShow) {
            return;
        }
        isKeyboardShow = true;
        if (!freeNormalGiftView.isEmpty()) {
            setUnusedGiftView(freeNormalGiftView.poll());
        }
        if (!freeBulletView.isEmpty()) {
            setUnusedBulletView(freeBulletView.poll());
        }
    }

    /**
     * Returns any parked view to the pool and restarts the gift queue. This is safe to call
     * repeatedly because the parked slots are set to null afterwards.
     */
    public void notifyKeyboardHide() {
        isKeyboardShow = false;
        if (unUsedGiftView != null) {
            unUsedGiftView.setVisibility(View.INVISIBLE);
            freeNormalGiftView.add(unUsedGiftView);
            notifyNormalGiftArrival();
        }
        unUsedGiftView = null;
        if (unUsedBulletView != null) {
            unUsedBulletView.setVisiblity(View.INVISIBLE);
            freeBulletView.add(unUsedBulletView);
        }
        unUsedBulletView = null;
    }

    /**
     * Precondition: the parking slot is empty. The view is hidden before it is held.
     */
    private void setUnusedGiftView(NormalGiftView unUsedGiftView) {
        DebugAssert.assertTrue(this.unUsedGiftView == null);
        unUsedGiftView.setVisibility(View.INVISIBLE);
        this.unUsedGiftView = unUsedGiftView;
    }

    private void setUnusedBulletView(BulletView unUsedBulletView) {
        DebugAssert.assertTrue(this.unUsedBulletView == null);
        unUsedBulletView.setVisiblity(View.INVISIBLE);
        this.unUsedBulletView = unUsedBulletView;
    }

    /**
     * Starts one animation per idle view while gifts remain. For example, two idle views and three
     * queued gifts start two animations, and the third gift starts when one of them ends.
     */
    private void startShowNormalGift() {
        DebugAssert.assertTrue(!freeNormalGiftView.isEmpty());
        while (!freeNormalGiftView.isEmpty()) {
            if (giftQueue.isNormalGiftEmpty()) {
                return;
            }
            doShowOneNormalGift();
        }
    }

    /**
     * The wrapper stays in the queue's in-use set for the whole animation. The start position is
     * the chat frame's left edge plus the chat_frame_left_padding dimension.
     */
    private void doShowOneNormalGift() {
        DebugAssert.assertTrue(!freeNormalGiftView.isEmpty() && !giftQueue.isNormalGiftEmpty());
        final NormalGiftView giftView = freeNormalGiftView.poll();
        GiftCmdWrapper wrapper = giftQueue.pollNormal();
        giftQueue.addInUseGift(wrapper);
        giftView.update(wrapper);
        giftView.getAnimator(chatFrame.getLeft() + context.getResources().getDimensionPixelOffset(R.dimen
                .chat_frame_left_padding), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftView.setVisibility(View.INVISIBLE);
                giftQueue.removeInUseGift(giftView.getCmdWrapper());
                giftView.clearResource();
                // If the keyboard is up and nothing is parked yet, the finished view is parked
                // instead of reused.
                if (isKeyboardShow && unUsedGiftView == null) {
                    setUnusedGiftView(giftView);
                } else {
                    freeNormalGiftView.add(giftView);
                }
                if (!giftQueue.isNormalGiftEmpty() && !freeNormalGiftView.isEmpty()) {
                    startShowNormalGift();
                }
            }
        }).start();
    }

    /**
     * Each call to doShowOneSpecialGift takes the only big view, so the loop starts at most one
     * animation.
     */
    private void startShowSpecialGift() {
        DebugAssert.assertTrue(!freeSpecialGiftView.isEmpty());
        while (!freeSpecialGiftView.isEmpty()) {
            if (giftQueue.isSpecialGiftEmpty()) {
                return;
            }
            doShowOneSpecialGift();
        }

    }

    /**
     * The chat frame's bounds in its parent's coordinates, used as the area for car animations.
     */
    protected Rect getBigGiftShowRect() {
        Rect rect = new Rect();
        rect.top = chatFrame.getTop();
        rect.left = chatFrame.getLeft();
        rect.right = chatFrame.getRight();
        rect.bottom = chatFrame.getBottom();
        return rect;
    }

    /**
     * Chooses the animation by gift: car gifts get the framed car animation, and the gift whose id
     * is "864" gets updateAndStartNewYearAnimate.
     */
    private void doShowOneSpecialGift() {
        DebugAssert.assertTrue(!freeSpecialGiftView.isEmpty() && !giftQueue.isSpecialGiftEmpty());
        final BigGiftView giftView = freeSpecialGiftView.poll();
        GiftCmd cmd = giftQueue.pollSpecial();
        if (cmd.gift().isCar()) {
            updateAndStartCarAnimate(giftView, cmd);
        } else if ("864".equals(cmd.gift().getId())) {
            updateAndStartNewYearAnimate(giftView, cmd);
        }
    }

    /**
     * When the animation ends, the big view goes back into its pool and the next queued special
     * gift starts; start, cancel and repeat need no handling.
     */
    private void updateAndStartNewYearAnimate(final BigGiftView giftView, GiftCmd cmd) {
        giftView.updateAndStartNewYearAnimate(cmd, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                freeSpecialGiftView.add(giftView);
                while (!freeSpecialGiftView.isEmpty() && !giftQueue.isSpecialGiftEmpty()) {
                    doShowOneSpecialGift();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Same hand-back-and-continue cycle as the other special animation, but the car animation also
     * gets the chat frame rectangle.
     */
    private void updateAndStartCarAnimate(final BigGiftView giftView, GiftCmd cmd) {
        giftView.updateAndStartAnimate(cmd, getBigGiftShowRect(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                freeSpecialGiftView.add(giftView);
                while (!freeSpecialGiftView.isEmpty() && !giftQueue.isSpecialGiftEmpty()) {
                    doShowOneSpecialGift();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public Singer mCurrentSinger;

    /**
     * Uses a_91 for the user's own like and a_60 for others'. The heart is added through
     * ObserverCenter after a 100 ms delay.
     */
    public void light(boolean mine) {
        final int resId = mine ? R.drawable.a_91 : R.drawable.a_60;
        ObserverCenter.getInstance().asyncRunDelayed(100, new ObserverCenter.Task() {
            @Override
            public void call() {
                doAddHeart(resId);
            }
        });
    }

    /**
     * The bitmap is sized with the yumao_width and yumao_height dimensions read in the
     * constructor.
     */
    private void doAddHeart(int resId) {
        Bitmap bitmap = LightHelper.getBitmapByLightResId(context, resId);
        lightView.addItem(new LightView.Item(bitmap, heartWidth, heartHeight));
    }

    /**
     * Subclasses call this so that tapping a name in the chat opens that user's dialog.
     */
    protected void addChatListOnClickListener() {
        chatAdapter.setSpanClick(new NameSpan.OnSpanClick() {

            @Override
            public void onClick(NameSpan span) {
                ChatUtil.showUserDialog(span);
            }
        });
    }

    public void addPriChatItem(JSONObject jsonObject) {
        if (roomPriChatControl != null) {
            roomPriChatControl.addPriChatItem(jsonObject);
        }
    }

    /**
     * Requires login. The popup is built once and reused. If the gift list is not loaded yet, a
     * fetch is started and the method returns without showing anything, so the user has to tap
     * again. A non-empty giftId is preselected.
     */
    protected void onGift(String giftId) {
        if (!checkLogin()) {
            return;
        }
        if (giftPopup == null) {
            ChatGift[] datas = ExtraModuleManager.getAudioGiftListMgr().getAudioGiftData();
            if (datas == null) {
                ExtraModuleManager.getAudioGiftListMgr().getAudioGiftList(false);
                return;
            }
            giftPopup = new AudioGiftPopupWindow(chatFrame, datas, giftItemClickListener);
            giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onGiftWindowHide();
                }

            });
        }
        onGiftWindowShow();
        giftPopup.show();
        if (StringUtils.isNotEmpty(giftId)) {
            giftPopup.selectGift(giftId);
        }
    }

    /**
     * Sends the user to the login screen and returns false when no one is logged in.
     */
    private boolean checkLogin() {
        if (!ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
            XCJumperUtils.JumpToKuwoLogin();
            return false;
        }
        return true;
    }


    /**
     * Hides the send bar while the gift popup is open; the popup's dismiss listener brings it back
     * through onGiftWindowHide.
     */
    protected void onGiftWindowShow() {
        layoutControlSendMsg.setVisibility(View.INVISIBLE);
    }


    protected void onGiftWindowHide() {
        layoutControlSendMsg.setVisibility(View.VISIBLE);
    }

    private KwDialog lackMoneyDialog = null;

    /**
     * At most one instance at a time: the field guards re-entry and the dismiss listener clears it
     * so a later call can show it again. Both buttons only dismiss.
     */
    protected void showLackMoneyDialog() {
        if (lackMoneyDialog != null) {
            return;
        }

        lackMoneyDialog = new KwDialog(context, -1);
        lackMoneyDialog.setTitle("");
        lackMoneyDialog.setMessage("当前余额不足，是否前往充值");
        lackMoneyDialog.setCancelBtn("", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lackMoneyDialog.dismiss();
            }
        });
        lackMoneyDialog.setOkBtn("", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lackMoneyDialog.dismiss();
            }
        });
        lackMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lackMoneyDialog = null;
            }
        });
        lackMoneyDialog.show();

    }


    /**
     * Sends the last successfully chosen gift again with the count stored on it.
     */
    public void doSendCurrentGift() {
        if (currentGift != null) {
            doSendGift(currentGift, currentGift.getCount());
        }
    }

    /**
     * Multiplies the parsed price by count and compares the result with the user's parsed coin
     * balance. For example, price "10" and count 3 give 30; with coin "25", 30 > 25 opens the
     * recharge dialog and the method returns false. A missing user, a null gift or a failed parse
     * shows a toast and returns false.
     */
    private boolean doSendGift(ChatGift gift, int count) {
        int coin = 0;
        int money;
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (userInfo == null) {
            ToastUtils.show("");
            return false;
        }
        if (gift == null) {
            ToastUtils.show("");
            return false;
        }
        try {
            coin = Integer.valueOf(gift.getPrice()) * count;
            money = Integer.valueOf(userInfo.getCoin());
        } catch (Throwable ex) {
            ToastUtils.show("");
            return false;
        }
        if (coin > money) {
            // The confirm button closes the gift popup and opens the charge screen, with a return
            // navigation chained as the next step.
            KwDialog dialog = new KwDialog(context, -1, -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessage(R.string.alert_no_showb);
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatSessionStop();
                    cn.zenrevik.a.c.ShowNavigation backNav = cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity
                            .class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_BACK_FROM_PAY);
                    cn.zenrevik.a.c.ShowNavigator.newNavigation(cn.zenrevik.player.activities.MainActivity
                            .class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_MAIN_CHARGE).setNext(backNav).navigate(context);
                }
            });
            dialog.setCancelBtn(R.string.alert_cancel, null);
            dialog.setCloseBtnVisible(false);
            dialog.show();
            return false;
        } else {
            // Stores the chosen gift as currentGift and writes the count onto the gift object
            // itself, which doSendCurrentGift later reads.
            if (currentGift == null || currentGift != gift) {
                this.currentGift = gift;
                this.currentGift.setCount(count);
            } else if (currentGift.getCount() != count) {
                this.currentGift = gift;
                this.currentGift.setCount(count);
            }
        }
        // An empty recipient means the host, liveUserID.
        if (!StringUtils.isNotEmpty(gifUserID)) {
            gifUserID = liveUserID;
        }
        // Passes the recipient, the gift id, the count as a string and a fixed "0".
        ExtraModuleManager.getUserInfoXCMgr().sendGift(gifUserID, gift.getId(), String.valueOf(count), "0");
        return true;
    }

    protected View btnShare;
    protected View enter_show_view;
    private TextView textActorState;
    private LiveDanmakuView bullet_view;
    protected View btnGift;
    private View lay_gift_bullet_ll;
    protected LightView lightView;
    private float heartWidth;
    private float heartHeight;
    private View msgBubble;
    private EnterRoomControl enterRoomControl;
    protected RoomInputControl roomInputControl;
    protected LiveRemindControl liveRemindControl;
    /**
     * Recipient of the next gift. The room-event observer sets it to a chosen user and the gift
     * button clears it.
     */
    protected String gifUserID = "";

    /**
     * Reacts to room-wide input events such as gift, public chat and private chat requests that
     * come from elsewhere in the room.
     */
    private IRoomEventObserver iRoomInputEventObserver = new RoomEventObserverAdapter() {

        @Override
        public void IRoomEventObserver_Gifts(UserInfo info, int sendGifType) {
            if (btnGift != null && sendGifType == 0) {
                if (info != null) {
                    gifUserID = info.getId();
                }
                String giftId = (String) btnGift.getTag();
                onGift(giftId);
            }
        }

        @Override
        public void IRoomEventObserver_PubChat(UserInfo info) {
            if (roomInputControl != null) {
                roomInputControl.setSelectUser(info);
                roomInputControl.setHint("@".concat(info.getNickname()));
                roomInputControl.showInputView(500);
            }
        }

        @Override
        public void IRoomEventObserver_PriChat(UserInfo info) {
            if (roomPriChatControl != null && roomInputControl != null && info != null) {
                roomInputControl.setHint("@".concat(info.getNickname()));
                roomInputControl.setSelectUser(info);
                roomPriChatControl.showPriChatView(info);
            }
        }

        @Override
        public void IRoomEventObserver_Archive(UserInfo info) {
            if (info == null) {
                return;
            }
            Singer singer = ExtraModuleManager.getRoomMgr().getSinger();
            if (singer == null) {
                return;
            }
            singer.getName().equals(info.getNickname());
        }
    };


    public void showActorState(boolean b) {

    }

    /**
     * The append, the trim and the refresh all run inside an ObserverCenter.asyncRun task. Past
     * 500 items the oldest 200 are removed through a subList view of the shared list, so 501
     * becomes 301, and the adapter is handed the list again. The list only follows new items while
     * auto-scroll is enabled.
     */
    public void addChatItem(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (chatListView == null || chatAdapter == null) {
            return;
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                pubChatItems.add(jsonObject);
                if (pubChatItems.size() > 500) {
                    List<JSONObject> list = pubChatItems.subList(0, 200);
                    list.clear();
                    chatAdapter.setList(pubChatItems);
                }
                chatAdapter.notifyDataSetChanged();
                if (isScrollEnabled()) {
                    // count + 1 points past the last row, so the list lands on the newest item.
                    chatListView.setSelection(chatAdapter.getCount() + 1);
                }
            }
        });


    }

    public void clearChatItem() {
        if (chatAdapter != null) {
            chatAdapter.clearList();
        }
    }

    /**
     * One listener is shared by several views and dispatches on the clicked view's id.
     */
    private class UserActClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_gift_tip: {
                    // The gift button sends to the host; doSendGift fills in liveUserID.
                    gifUserID = "";
                    String giftId = (String) btnGift.getTag();
                    onGift(giftId);
                    break;
                }
                case R.id.lay_gift_bullet_ll:
                // Tapping the chat frame or the gift and bullet area closes both the input and the
                // emoticon panels.
                case R.id.layout_chat_frame: {
                    if (roomInputControl != null) {
                        roomInputControl.closEmticonView();
                        roomInputControl.closInputView();
                    }
                    break;
                }
                case R.id.btn_share:
                    // Rebuilds share info from the current room on every tap, replacing anything
                    // set through setShareInfo.
                    shareInfo = new ShareCotentUtil().initShareInfo(ExtraModuleManager.getRoomMgr().getCurrentRoomInfo(), context);
                    onShare();
                    break;
                case R.id.imvg_live_guard:
                    new LiveGuardPopupWindow(context).show(chatFrame);
                    break;
                case R.id.scroll_bottom_img:
                    if (chatListView == null || chatAdapter == null) {
                        return;
                    }
                    scrollChatListBottom();
                    break;
            }
        }

        /**
         * Marks sharing before anything else. The popup is created once. If there is no share info
         * when it would be created, share observers are told asynchronously of failure code 5 and
         * nothing is shown.
         */
        private void onShare() {
            isSharing = true;
            if (liveSharePopup == null) {
                if (shareInfo == null) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE, new ObserverCenter.ObserverCallback<ShareObserver>() {
                        @Override
                        public void call() {
                            ob.IShare_onFailed(5);
                        }
                    });
                    return;
                }
                liveSharePopup = new LiveSharePopup(LayoutInflater.from(context), shareInfo, "");
            }
            liveSharePopup.setShareInfo(shareInfo);
            liveSharePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Returns the send result to the popup, after the chat has been moved to its bottom.
     */
    private class GiftItemClickListener extends DefaultGiftViewListener {
        @Override
        public boolean onClickSendGift(ChatGift gift, int count) {
            scrollChatListBottom();
            return doSendGift(gift, count);
        }
    }

    /**
     * While the private chat view is shown, the bubble stays hidden whatever visibility is
     * requested.
     */
    public void displayImsgMsg(int displayMsgImgVisibility) {
        if (msgBubble != null) {
            if (roomPriChatControl != null && roomPriChatControl.isShow()) {
                msgBubble.setVisibility(View.GONE);
            } else {
                msgBubble.setVisibility(displayMsgImgVisibility);
            }
        }
    }

    protected void lightShow(boolean show) {
        if (lightView != null) {
            if (!show) {
                lightView.setVisibility(View.GONE);
            } else {
                lightView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every entry goes to the enter-room banner, and refreshCar may also add it as a chat line.
     */
    public void addEnterItem(JSONObject jsonObject) {
        if (enterRoomControl != null) {
            enterRoomControl.AddItem(jsonObject);
        }
        refreshCar(jsonObject);
    }

    /**
     * Entries with onlinestatus "0" are not added. Otherwise the caller's JSON object itself is
     * tagged with cmd "notifyentercar" and added to the chat list.
     */
    private void refreshCar(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String level = jsonObject.optString("onlinestatus");
        String url = jsonObject.optString("");
        if ("0".equals(level) || !StringUtils.isNotEmpty(url)) {
            return;
        }
        try {
            jsonObject.put("cmd", "notifyentercar");
            addChatItem(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the caller's object with cmd "notifyrole" and adds it as a chat line.
     */
    public void addJurisdictionItem(JSONObject jsonObject) {
        try {
            jsonObject.put("cmd", "notifyrole");
            addChatItem(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addRobPacketItem(JSONObject jsonObject) {
        if (redPacketControl != null) {
            redPacketControl.addRobPacketItem(jsonObject);
        }
    }

    public void addLiveRemindItem(JSONObject jsonObject) {
        if (liveRemindControl != null) {
            liveRemindControl.addLiveRemindItem(jsonObject);
        }
    }

    /**
     * Created once; the pause, resume and release calls are forwarded to it.
     */
    private void initRedPacketControl() {
        if (redPacketControl == null) {
            redPacketControl = new RedPacketControl(context, parentView);
        }
    }

    private void releaseRedPacketControl() {
        if (redPacketControl != null) {
            redPacketControl.release();
        }
    }

    /**
     * Records that the user is touching the list, so onScroll may reveal the scroll-to-bottom
     * button. Returns true when the touch closed an input or emoticon panel.
     */
    private class ChatListTouchListener implements ChatListView.TouchEventListener {
        @Override
        public boolean onTouch() {
            isTouchListView = true;
            boolean skipFireEvent = false;
            if (roomInputControl != null && roomInputControl.isShowInputView()) {
                roomInputControl.closInputView();
                skipFireEvent = true;
            }
            if (roomInputControl != null && roomInputControl.isShowEmticon()) {
                roomInputControl.closEmticonView();
                skipFireEvent = true;
            }
            return skipFireEvent;
        }

    }

    /**
     * 是否可以滚动聊天记录到底部
     */
    private boolean isScrollEnabled = true;
    private ImageView scroll_bottom_img;
    private boolean isTouchListView = false;

    private boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    private void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }

    /**
     * Turns auto-scroll back on first. The jump itself happens only when the list, the adapter and
     * the scroll button all exist.
     */
    public void scrollChatListBottom() {
        setScrollEnabled(true);
        if (chatListView != null && chatAdapter != null && scroll_bottom_img != null) {
            chatListView.setSelection(chatAdapter.getCount());
            scroll_bottom_img.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called from the constructor after chatListView and clickListener are set. The button is
     * wired to the shared click listener.
     */
    private void initScrollController() {
        scroll_bottom_img = (ImageView) parentView.findViewById(R.id.scroll_bottom_img);
        changeReturnBottomImg();
        scroll_bottom_img.setOnClickListener(clickListener);
        if (chatListView != null) {
            chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int state) {
                    switch (state) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            isTouchListView = false;
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    int last = chatListView.getLastVisiblePosition();// 取得当前屏幕可见的最后一个item
                    setScrollEnabled(i2 < 7 || last >= i2 - 1);
                    if (isScrollEnabled()) {// 可以滚动到底部
                        if (scroll_bottom_img != null && scroll_bottom_img.isShown()) {
                            scroll_bottom_img.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!isTouchListView) {
                            return;
                        }
                        if (scroll_bottom_img != null && !scroll_bottom_img.isShown()) {
                            scroll_bottom_img.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks the black or white icon from the shared fullScreen flag.
     */
    private void changeReturnBottomImg() {
        if (scroll_bottom_img == null) {
            return;
        }
        if (LiveRoomDisplayState.fullScreen) {
            scroll_bottom_img.setImageResource(R.drawable.return_bottom_img_b);
        } else {
            scroll_bottom_img.setImageResource(R.drawable.return_bottom_img_w);
        }
    }
    /**
     * Sets the shared fullScreen flag to true, which onParentDestroyed resets. RoomController is
     * built once, with MainActivity.getInstance() as its context.
     */
    private void initRoomController() {
        LiveRoomDisplayState.fullScreen = true;
        if (roomController == null) {
            roomController = new RoomController(MainActivity.getInstance(), chatFrame);
        }
    }

    protected RoomController roomController;
}
