/*
 * Runs the chat area of a live room: the public chat list, gift and bullet-comment animations,
 * floating hearts, the share and gift popups, and the input and private-chat controls. The
 * constructor finds every view in parentView, attaches a room-input observer and fills the pools
 * of gift views. It then calls initController, which builds the red packet, room, input and
 * private-chat controls in that order because later controls take earlier ones. Gift commands come
 * from the shared GiftQueue and are drained while free views remain; each animation's end callback
 * returns its view and drains again. While the soft keyboard is up, one normal gift view and one
 * bullet view are held out of rotation, and onParentDestroyed detaches the observer and releases
 * the controls.
 */
package cn.zenrevik.show.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import cn.zenrevik.show.ui.chat.bullet.BulletView;
import cn.zenrevik.show.ui.chat.command.BulletCmd;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.GiftCmdWrapper;
import cn.zenrevik.show.ui.chat.gift.GiftPopupWindow;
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
import cn.zenrevik.show.ui.livebase.liveheader.LiveHeaderView;
import cn.zenrevik.show.ui.room.adapter.ChatRecordAdapter;
import cn.zenrevik.show.ui.room.control.EnterRoomControl;
import cn.zenrevik.show.ui.room.control.LiveRemindControl;
import cn.zenrevik.show.ui.room.control.RedPacketControl;
import cn.zenrevik.show.ui.room.control.RoomController;
import cn.zenrevik.show.ui.room.control.RoomInputControl;
import cn.zenrevik.show.ui.room.control.RoomMenuController;
import cn.zenrevik.show.ui.room.control.RoomPriChatControl;
import cn.zenrevik.show.ui.room.widget.NameSpan;
import cn.zenrevik.show.ui.room.widget.ResizeLayout;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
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
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.observers.ShareObserver;

public abstract class ChatView {
    /**
     * Marks that the user is touching the list, which onScroll needs before it shows the
     * scroll-to-bottom button. It also closes the input and emoticon panels and reports whether
     * either one was open.
     */
    private class ChatListTouchListener implements ChatListView.TouchEventListener {
        public boolean onTouch() {
            boolean isClow = false;
            ChatView.this.isTouchListView = true;
            if (ChatView.this.roomInputControl != null && ChatView.this.roomInputControl.isShowInputView()) {
                ChatView.this.roomInputControl.closInputView();
                isClow = true;
            }
            if (ChatView.this.roomInputControl != null && ChatView.this.roomInputControl.isShowEmticon()) {
                ChatView.this.roomInputControl.closEmticonView();
                isClow = true;
            }
            return isClow;
        }
    }

    /**
     * Callback the gift popup uses to send a gift. It scrolls the chat to the bottom first, then
     * returns doSendGift's result so the popup knows whether a send request went out.
     */
    private class GiftItemClickListener extends DefaultGiftViewListener {
        private GiftItemClickListener() {
        }

        public boolean onClickSendGift(ChatGift gift, int count) {
            ChatView.this.scrollChatListBottom();
            return ChatView.this.doSendGift(gift, count);
        }
    }

    /**
     * One listener shared by the gift button, share button, scroll-to-bottom image, chat frame and
     * gift/bullet strip, dispatching on the clicked view's id.
     */
    private class UserActClickListener implements View.OnClickListener {
        private UserActClickListener() {
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_gift_tip:
                    // The gift button sends to the host; doSendGift fills in liveUserID.
                    ChatView.this.gifUserID = "";
                    // The gift button's tag is cast to String and passed on as the id of the gift
                    // to preselect in the popup.
                    ChatView.this.onGift((String) ChatView.this.btnGift.getTag());
                    return;
                case R.id.btn_share:
                    // Share info is rebuilt from the current room on every share click, replacing
                    // any value given earlier through setShareInfo.
                    ChatView.this.shareInfo = new ShareCotentUtil().initShareInfo(ExtraModuleManager.getRoomMgr().getCurrentRoomInfo(), ChatView.this.context);
                    onShare();
                    return;
                case R.id.scroll_bottom_img:
                    if (ChatView.this.chatListView != null && ChatView.this.chatAdapter != null) {
                        ChatView.this.scrollChatListBottom();
                        return;
                    }
                    return;
                // A tap on the frame background or on the gift/bullet strip dismisses both the
                // emoticon panel and the input panel.
                case R.id.layout_chat_frame:
                case R.id.lay_gift_bullet_ll:
                    if (ChatView.this.roomInputControl != null) {
                        ChatView.this.roomInputControl.closEmticonView();
                        ChatView.this.roomInputControl.closInputView();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Sets isSharing, which stays set until onParentResume clears it. The popup is created
         * once and reused, and it receives the latest shareInfo each time it is shown. If
         * shareInfo is null when the popup would be created, share observers are notified
         * asynchronously with failure code 5 and nothing is shown.
         */
        private void onShare() {
            ChatView.this.isSharing = true;
            if (ChatView.this.liveSharePopup == null) {
                if (ChatView.this.type == ChatViewType.RecordView || ChatView.this.type == ChatViewType.ViewerView) {
                }
                if (ChatView.this.shareInfo == null) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE, new ObserverCenter.ObserverCallback<ShareObserver>() {
                        public void call() {
                            this.ob.IShare_onFailed(5);
                        }
                    });
                    return;
                }
                ChatView.this.liveSharePopup = new LiveSharePopup(LayoutInflater.from(ChatView.this.context), ChatView.this.shareInfo, "");
            }
            ChatView.this.liveSharePopup.setShareInfo(ChatView.this.shareInfo);
            // 80 equals Gravity.BOTTOM, so the popup appears at the bottom of the parent view.
            ChatView.this.liveSharePopup.showAtLocation(ChatView.this.parentView, 80, 0, 0);
        }
    }

    protected Context context;
    protected ChatGift currentGift;
    protected UserActClickListener clickListener;
    protected ChatListView chatListView;
    protected ChatRecordAdapter chatAdapter;
    /**
     * Backing list handed to chatAdapter as the same instance. In this class it is changed only
     * inside the task that addChatItem posts.
     */
    protected List<JSONObject> pubChatItems;
    private LightView lightView;
    /**
     * Heart size, read once from dimension resources and given to every LightView.Item.
     */
    private float heartWidth;
    private float heartHeight;
    protected GiftPopupWindow giftPopup;
    protected LiveSharePopup liveSharePopup;
    protected ShareInfoResult shareInfo;
    protected View btnShare;
    private TextView textActorState;
    private LiveDanmakuView bullet_view;
    protected String liveID;
    protected String liveUserID;
    protected String identity;
    /**
     * Queue shared from outside. Normal gift commands are marked in-use while their animation runs
     * and removed when it ends.
     */
    private GiftQueue giftQueue;
    protected LiveRemindControl liveRemindControl;
    protected RoomInputControl roomInputControl;
    protected RoomPriChatControl roomPriChatControl;
    protected ChatViewType type;
    protected LiveHeaderView liveHeaderView;
    protected final RoomMenuController roomMenuController;
    /**
     * Normal gift view held out of rotation while the keyboard is shown. With two normal views
     * this cuts the number of gift animations that can run at once from two to one.
     */
    private NormalGiftView unUsedGiftView;
    /**
     * Idle normal gift views. A view is polled when an animation starts and added back when it
     * ends.
     */
    private Queue<NormalGiftView> freeNormalGiftView;
    /**
     * Idle big gift views, filled with a single view in the constructor, so at most one special
     * animation runs at a time.
     */
    private Queue<BigGiftView> freeSpecialGiftView;
    /**
     * Bullet view held out of rotation while the keyboard is shown, mirroring unUsedGiftView.
     */
    private BulletView unUsedBulletView;
    private Queue<BulletView> freeBulletView;
    /**
     * Bullet commands waiting because the danmaku view already has more than two items pending.
     */
    private Queue<BulletCmd> bulletCmds;
    /**
     * Guards notifyKeyboardShow so that repeated show events park at most one gift view and one
     * bullet view.
     */
    private boolean isKeyboardShow;
    protected View parentView;
    protected View layoutControlSendMsg;
    protected View btnGift;
    private View lay_gift_bullet_ll;
    private View msgBubble;
    private View task_bubble;
    protected ResizeLayout chatFrame;
    private EnterRoomControl enterRoomControl;
    protected boolean isSharing;
    private GiftItemClickListener giftItemClickListener;
    private RoomInputControl.SoftKeyboardListener softKeyboardListener;
    private KwDialog lackMoneyDialog;
    /**
     * Receiver of the next gift. When empty, doSendGift fills in liveUserID and the value stays
     * until the gift button clears it or a gifts event sets a user.
     */
    protected String gifUserID;
    private IRoomEventObserver iRoomInputEventObserver;
    /**
     * True while the list sits at its bottom or is short. addChatItem auto-scrolls only while this
     * is set.
     */
    private boolean isScrollEnabled;
    private ImageView scroll_bottom_img;
    /**
     * Set when the user touches the list and cleared when scrolling goes idle, so the
     * scroll-to-bottom button appears only during scrolls the user drives.
     */
    private boolean isTouchListView;
    protected RoomController roomController;
    protected RedPacketControl redPacketControl;
    public Singer mCurrentSinger;

    public abstract void hidePopWindow();

    /**
     * The order of steps matters here: the listeners and clickListener must exist before the
     * observer is attached and before initScrollController wires the scroll image.
     * giftQueue.clearInUse drops in-use records left by an earlier view. The lightView,
     * bullet_view, btnGift, strip and scroll image are used without null checks, so parentView
     * must contain those ids.
     */
    public ChatView(View parentView, LiveHeaderView liveHeaderView, GiftQueue giftQueue, ChatViewType type, RoomMenuController roomMenuController) {
        this.pubChatItems = new ArrayList<>();
        this.liveID = "";
        this.liveUserID = "";
        this.identity = "";
        this.freeNormalGiftView = new LinkedList<>();
        this.freeSpecialGiftView = new LinkedList<>();
        this.freeBulletView = new LinkedList<>();
        this.bulletCmds = new LinkedList<>();
        this.isKeyboardShow = false;
        this.isSharing = false;
        this.giftItemClickListener = new GiftItemClickListener();
        // On keyboard hide, the scroll is posted to layoutControlSendMsg so it runs after the
        // frame has been laid out again at its new size; scrolling at once would target the old
        // height.
        this.softKeyboardListener = new RoomInputControl.SoftKeyboardListener() {
            public void onSoftKeyBoardChange(boolean show) {
                if (show) {
                    ChatView.this.notifyKeyboardShow();
                    return;
                }
                ChatView.this.notifyKeyboardHide();
                if (ChatView.this.layoutControlSendMsg != null) {
                    ChatView.this.layoutControlSendMsg.post(new Runnable() {
                        public void run() {
                            ChatView.this.scrollChatListBottom();
                        }
                    });
                }
            }

            public void onSendMsg(boolean isOk, String msg) {
                ChatView.this.scrollChatListBottom();
            }
        };
        this.lackMoneyDialog = null;
        this.gifUserID = "";
        // Reacts to room input events. A public-chat pick selects the user, sets the hint to "@"
        // plus the nickname and opens the input view with argument 500. A private-chat pick does
        // the same and opens the private chat view, but only when the user and both controls are
        // present. A gifts event with type 0 sets the receiver, then opens the gift popup.
        this.iRoomInputEventObserver = new RoomEventObserverAdapter() {
            public void IRoomEventObserver_PubChat(UserInfo userInfo) {
                if (ChatView.this.roomInputControl != null) {
                    ChatView.this.roomInputControl.setSelectUser(userInfo);
                    ChatView.this.roomInputControl.setHint("@".concat(userInfo.getNickname()));
                    ChatView.this.roomInputControl.showInputView(500);
                }
            }

            public void IRoomEventObserver_PriChat(UserInfo userInfo) {
                if (ChatView.this.roomPriChatControl != null && ChatView.this.roomInputControl != null && userInfo != null) {
                    ChatView.this.roomInputControl.setHint("@".concat(userInfo.getNickname()));
                    ChatView.this.roomInputControl.setSelectUser(userInfo);
                    ChatView.this.roomPriChatControl.showPriChatView(userInfo);
                }
            }

            public void IRoomEventObserver_Archive(UserInfo userInfo) {
                if (userInfo != null) {
                    Singer singer = ExtraModuleManager.getRoomMgr().getSinger();
                    if (singer != null) {
                        singer.getName().equals(userInfo.getNickname());
                    }
                }
            }

            public void IRoomEventObserver_Gifts(UserInfo userInfo, int giftType) {
                if (ChatView.this.btnGift != null && giftType == 0) {
                    if (userInfo != null) {
                        ChatView.this.gifUserID = userInfo.getId();
                    }
                    ChatView.this.onGift((String) ChatView.this.btnGift.getTag());
                }
            }
        };
        this.isScrollEnabled = true;
        this.isTouchListView = false;
        this.context = parentView.getContext();
        this.parentView = parentView;
        this.type = type;
        this.liveHeaderView = liveHeaderView;
        this.giftQueue = giftQueue;
        // Clears in-use records before this view starts polling the queue, so entries from a
        // previous session are not kept.
        this.giftQueue.clearInUse();
        this.roomMenuController = roomMenuController;
        // Paired with the detach in onParentDestroyed; without the detach, the observer center
        // would keep calling into this view.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this.iRoomInputEventObserver);
        this.clickListener = new UserActClickListener();
        this.chatFrame = (ResizeLayout) parentView.findViewById(R.id.layout_chat_frame);
        View enter_show_view = parentView.findViewById(R.id.enter_show_view);
        this.enterRoomControl = new EnterRoomControl(this.context, enter_show_view);
        this.chatListView = (ChatListView) parentView.findViewById(R.id.chat_list);
        this.chatListView.setTouchInterceptListener(new ChatListTouchListener());
        this.chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is taken from the parent AdapterView, so the click handling works
                // for whatever adapter is set at the time.
                ChatUtil.handlerItemClick((ChatRecordAdapter) parent.getAdapter(), position, true, 0);
            }
        });
        // The adapter reads pubChatItems directly, which is why addChatItem only changes the list
        // and then notifies the adapter.
        this.chatAdapter = new ChatRecordAdapter(this.pubChatItems, this.context, true, false);
        // Must run after clickListener and chatListView are assigned, since it attaches a listener
        // to each of them.
        initScrollController();
        this.chatListView.setAdapter(this.chatAdapter);
        this.lightView = (LightView) parentView.findViewById(R.id.lightview);
        this.lightView.init();
        // The hearts start at light_view_width minus chat_func_btn_size; for example, 120px minus
        // 40px puts the start at x = 60.
        this.lightView.setStartX(this.context.getResources().getDimensionPixelOffset(R.dimen.light_view_width) - this.context.getResources().getDimensionPixelOffset(R.dimen.chat_func_btn_size));
        this.heartWidth = this.context.getResources().getDimension(R.dimen.yumao_width);
        this.heartHeight = this.context.getResources().getDimension(R.dimen.yumao_height);
        // Two normal gift views and one big gift view form the pools, which caps concurrent
        // animations at two normal and one special.
        NormalGiftView firstGiftView = new NormalGiftView(parentView.findViewById(R.id.layout_first_gift));
        NormalGiftView secondGiftView = new NormalGiftView(parentView.findViewById(R.id.layout_second_gift));
        this.freeNormalGiftView.add(firstGiftView);
        this.freeNormalGiftView.add(secondGiftView);
        this.freeSpecialGiftView.add(new BigGiftView(parentView.findViewById(R.id.big_gift_root_view)));
        this.btnShare = parentView.findViewById(R.id.btn_share);
        if (this.btnShare != null) {
            this.btnShare.setOnClickListener(this.clickListener);
        }
        this.textActorState = (TextView) this.chatFrame.findViewById(R.id.text_actor_leave);
        this.bullet_view = (LiveDanmakuView) this.chatFrame.findViewById(R.id.bullet_view);
        // Each finished danmaku item frees a slot, so the local backlog is drained at that point.
        this.bullet_view.setOnDanmakuItemEndListener(new LiveDanmakuView.OnDanmakuItemEndListener() {
            public void onEnd() {
                ChatView.this.notifyBulletArrival();
            }
        });
        this.bullet_view.show();
        this.layoutControlSendMsg = this.chatFrame.findViewById(R.id.layout_control_and_sendmsg);
        this.btnGift = this.chatFrame.findViewById(R.id.btn_gift_tip);
        this.btnGift.setOnClickListener(this.clickListener);
        this.lay_gift_bullet_ll = this.chatFrame.findViewById(R.id.lay_gift_bullet_ll);
        this.lay_gift_bullet_ll.setOnClickListener(this.clickListener);
        this.chatFrame.setOnClickListener(this.clickListener);
        this.msgBubble = this.chatFrame.findViewById(R.id.msg_bubble);
        this.task_bubble = this.chatFrame.findViewById(R.id.task_bubble);
        // mCurrentSinger is captured once at construction and is not refreshed elsewhere in this
        // class.
        if (ExtraModuleManager.getRoomMgr().getSinger() != null) {
            this.mCurrentSinger = ExtraModuleManager.getRoomMgr().getSinger();
        }
        // Runs last because the controls need chatFrame and roomMenuController, which are assigned
        // above.
        initController();
    }

    /**
     * The room controller must exist before RoomInputControl, and both must exist before
     * RoomPriChatControl, because each constructor takes the ones built before it.
     */
    private void initController() {
        initRedPacketControl();
        initRoomController();
        this.roomInputControl = new RoomInputControl(this.context, this.chatFrame, this.roomMenuController, this.roomController, true, false);
        this.roomInputControl.setKeyboardListener(this.softKeyboardListener);
        this.roomPriChatControl = new RoomPriChatControl(this.context, this.chatFrame, this.roomController, this.roomInputControl);
    }

    public void setVisibility(int visibility) {
        if (this.chatFrame != null) {
            this.chatFrame.setVisibility(visibility);
        }
    }

    public void setLiveInfo(String liveUserID, String liveID) {
        this.liveUserID = liveUserID;
        this.liveID = liveID;
    }

    public void setShareInfo(ShareInfoResult shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUserTotalMoney(String coin) {
        doSetUserTotalMoney(coin);
    }

    /**
     * Does nothing until the gift popup has been created by onGift; subclasses may override it.
     */
    protected void doSetUserTotalMoney(String coin) {
        if (this.giftPopup != null) {
            this.giftPopup.setUserTotalMoney(coin);
        }
    }

    /**
     * A command is queued locally when more than two items are already waiting; otherwise it is
     * shown at once. For example, with a wait size of 3 it is queued, and with 2 it goes straight
     * to the view. After onParentDestroyed, bullet_view is null and the command is dropped.
     */
    public void addBullet(BulletCmd cmd) {
        if (this.bullet_view != null) {
            if (this.bullet_view.getWaitSize() > 2) {
                this.bulletCmds.add(cmd);
            } else {
                showBullet(cmd);
            }
        }
    }

    /**
     * Shows queued commands until the view reports more than two waiting again. If bullet_view is
     * null, the loop still polls every command, and showBullet discards each one, which empties
     * the queue.
     */
    private void notifyBulletArrival() {
        while (!this.bulletCmds.isEmpty()) {
            if (this.bullet_view == null || this.bullet_view.getWaitSize() <= 2) {
                showBullet(this.bulletCmds.poll());
            } else {
                return;
            }
        }
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Commands without a sender are skipped. The view's current width is passed to each item.
     */
    private void showBullet(BulletCmd cmd) {
        if (this.bullet_view != null && cmd != null) {
            SimpleUserInfo src = cmd.srcUserInfo();
            if (src != null) {
                this.bullet_view.addItem(new LiveDanmakuItem(this.context, src.showName(), cmd.msg(), src.pic(), this.bullet_view.getWidth()));
            }
        }
    }

    /**
     * Also called before navigating to the charge screen, so the popup is not left open on return.
     */
    public void onChatSessionStop() {
        if (this.giftPopup != null && this.giftPopup.isShowing()) {
            this.giftPopup.dismiss();
        }
    }

    /**
     * Returns true when back was used to close an open input or emoticon panel, and false when
     * there was nothing to close.
     */
    public boolean onBack() {
        if (this.roomInputControl == null || (!this.roomInputControl.isShowInputView() && !this.roomInputControl.isShowEmticon())) {
            return false;
        }
        this.roomInputControl.closEmticonView();
        this.roomInputControl.closInputView();
        return true;
    }

    /**
     * bullet_view is nulled so later addBullet calls do nothing. fullScreen is reset here after
     * initRoomController set it to true.
     */
    public void onParentDestroyed() {
        if (this.roomInputControl != null) {
            this.roomInputControl.release();
        }
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this.iRoomInputEventObserver);
        LiveRoomDisplayState.fullScreen = false;
        releaseRedPacketControl();
        this.lightView.release();
        if (this.bullet_view != null) {
            this.bullet_view.clear();
            this.bullet_view = null;
            System.gc();
        }
    }

    public void onParentPause() {
        if (this.roomInputControl != null) {
            this.roomInputControl.onPause();
        }
        if (this.redPacketControl != null) {
            this.redPacketControl.onPause();
        }
        if (this.liveRemindControl != null) {
            this.liveRemindControl.onPause();
        }
    }

    public void onParentResume() {
        // Resuming ends a share flow that onShare started.
        this.isSharing = false;
        if (this.roomInputControl != null) {
            this.roomInputControl.onResume();
        }
        if (this.redPacketControl != null) {
            this.redPacketControl.onResume();
        }
        if (this.liveRemindControl != null) {
            this.liveRemindControl.onResume();
        }
    }

    public boolean isSharing() {
        return this.isSharing;
    }

    /**
     * Starts animations only when a view is free; otherwise the end callback of a running
     * animation picks up the queued command.
     */
    public void notifyNormalGiftArrival() {
        if (!this.freeNormalGiftView.isEmpty()) {
            startShowNormalGift();
        }
    }

    public boolean isEmptyGiftView() {
        return this.freeNormalGiftView.isEmpty();
    }

    public void notifySpecialGiftArrival() {
        if (!this.freeSpecialGiftView.isEmpty()) {
            startShowSpecialGift();
        }
    }

    /**
     * Parks one free gift view and one free bullet view. If no gift view is free right now,
     * doShowOneNormalGift's end callback parks the next view to finish.
     */
    public void notifyKeyboardShow() {
        if (!this.isKeyboardShow) {
            this.isKeyboardShow = true;
            if (!this.freeNormalGiftView.isEmpty()) {
                setUnusedGiftView(this.freeNormalGiftView.poll());
            }
            if (!this.freeBulletView.isEmpty()) {
                setUnusedBulletView(this.freeBulletView.poll());
            }
        }
    }

    /**
     * Returns the parked views to their pools and drains any queued normal gifts straight away.
     * Both parked references are cleared even when they were already null.
     */
    public void notifyKeyboardHide() {
        this.isKeyboardShow = false;
        if (this.unUsedGiftView != null) {
            this.unUsedGiftView.setVisibility(4);
            this.freeNormalGiftView.add(this.unUsedGiftView);
            notifyNormalGiftArrival();
        }
        this.unUsedGiftView = null;
        if (this.unUsedBulletView != null) {
            this.unUsedBulletView.setVisiblity(4);
            this.freeBulletView.add(this.unUsedBulletView);
        }
        this.unUsedBulletView = null;
    }

    /**
     * DebugAssert enforces the single parked slot, since a second view would overwrite the first
     * and drop it from the pool.
     */
    private void setUnusedGiftView(NormalGiftView giftView) {
        DebugAssert.assertTrue(this.unUsedGiftView == null);
        giftView.setVisibility(4);
        this.unUsedGiftView = giftView;
    }

    private void setUnusedBulletView(BulletView bulletView) {
        DebugAssert.assertTrue(this.unUsedBulletView == null);
        bulletView.setVisiblity(4);
        this.unUsedBulletView = bulletView;
    }

    /**
     * Pairs free views with queued commands. For example, with 2 free views and 5 commands, 2
     * animations start and the other 3 wait for end callbacks.
     */
    private void startShowNormalGift() {
        DebugAssert.assertTrue(!this.freeNormalGiftView.isEmpty());
        while (!this.freeNormalGiftView.isEmpty() && !this.giftQueue.isNormalGiftEmpty()) {
            doShowOneNormalGift();
        }
    }

    /**
     * The command is recorded as in-use before the animation starts and removed through the view's
     * wrapper when it ends. The animation's x offset is the frame's left edge plus
     * chat_frame_left_padding.
     */
    private void doShowOneNormalGift() {
        DebugAssert.assertTrue(!this.freeNormalGiftView.isEmpty() && !this.giftQueue.isNormalGiftEmpty());
        final NormalGiftView giftView = this.freeNormalGiftView.poll();
        GiftCmdWrapper normalGiftCmd = this.giftQueue.pollNormal();
        this.giftQueue.addInUseGift(normalGiftCmd);
        giftView.update(normalGiftCmd);
        giftView.getAnimator(this.chatFrame.getLeft() + this.context.getResources().getDimensionPixelOffset(R.dimen.chat_frame_left_padding), new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator anim) {
                giftView.setVisibility(0);
            }

            public void onAnimationEnd(Animator anim) {
                giftView.setVisibility(4);
                ChatView.this.giftQueue.removeInUseGift(giftView.getCmdWrapper());
                giftView.clearResource();
                // Parks the finished view instead of pooling it when the keyboard opened while
                // this animation was running.
                if (ChatView.this.isKeyboardShow && ChatView.this.unUsedGiftView == null) {
                    ChatView.this.setUnusedGiftView(giftView);
                } else {
                    ChatView.this.freeNormalGiftView.add(giftView);
                }
                // Continues draining, since commands may have queued up while every view was busy.
                if (!ChatView.this.giftQueue.isNormalGiftEmpty() && !ChatView.this.freeNormalGiftView.isEmpty()) {
                    ChatView.this.startShowNormalGift();
                }
            }
        }).start();
    }

    private void startShowSpecialGift() {
        DebugAssert.assertTrue(!this.freeSpecialGiftView.isEmpty());
        while (!this.freeSpecialGiftView.isEmpty() && !this.giftQueue.isSpecialGiftEmpty()) {
            doShowOneSpecialGift();
        }
    }

    /**
     * The bounds come from the frame's getTop/getLeft/getRight/getBottom, so they are in the
     * parent's coordinates; subclasses may override this to change the area.
     */
    protected Rect getBigGiftShowRect() {
        Rect playerRect = new Rect();
        playerRect.top = this.chatFrame.getTop();
        playerRect.left = this.chatFrame.getLeft();
        playerRect.right = this.chatFrame.getRight();
        playerRect.bottom = this.chatFrame.getBottom();
        return playerRect;
    }

    /**
     * Car gifts get the car animation within the frame rectangle, and the gift whose id is "864"
     * gets the other animation.
     */
    private void doShowOneSpecialGift() {
        DebugAssert.assertTrue(!this.freeSpecialGiftView.isEmpty() && !this.giftQueue.isSpecialGiftEmpty());
        BigGiftView bigView = this.freeSpecialGiftView.poll();
        GiftCmd cmd = this.giftQueue.pollSpecial();
        if (cmd.gift().isCar()) {
            updateAndStartCarAnimate(bigView, cmd);
        } else if ("864".equals(cmd.gift().getId())) {
            updateAndStartNewYearAnimate(bigView, cmd);
        }
    }

    /**
     * When the animation ends, the view goes back to the pool and every special command that a
     * free view allows is shown.
     */
    private void updateAndStartNewYearAnimate(final BigGiftView giftView, GiftCmd cmd) {
        giftView.updateAndStartNewYearAnimate(cmd, new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                ChatView.this.freeSpecialGiftView.add(giftView);
                while (!ChatView.this.freeSpecialGiftView.isEmpty() && !ChatView.this.giftQueue.isSpecialGiftEmpty()) {
                    ChatView.this.doShowOneSpecialGift();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Same end handling as the other special animation, but getBigGiftShowRect is passed so the
     * car animation stays inside the chat frame.
     */
    private void updateAndStartCarAnimate(final BigGiftView giftView, GiftCmd cmd) {
        giftView.updateAndStartAnimate(cmd, getBigGiftShowRect(), new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                ChatView.this.freeSpecialGiftView.add(giftView);
                while (!ChatView.this.freeSpecialGiftView.isEmpty() && !ChatView.this.giftQueue.isSpecialGiftEmpty()) {
                    ChatView.this.doShowOneSpecialGift();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Picks the large or small heart drawable and adds the heart after a delay of 100 through
     * ObserverCenter.
     */
    public void light(boolean bBig) {
        final int resId;
        if (bBig) {
            resId = R.drawable.a_91;
        } else {
            resId = R.drawable.a_60;
        }
        ObserverCenter.getInstance().asyncRunDelayed(100, new ObserverCenter.Task() {
            public void call() {
                ChatView.this.doAddHeart(resId);
            }
        });
    }

    /**
     * Each heart uses the bitmap from LightHelper and the fixed size read in the constructor.
     */
    private void doAddHeart(int resId) {
        Bitmap bitmap = LightHelper.getBitmapByLightResId(this.context, resId);
        this.lightView.addItem(new LightView.Item(bitmap, this.heartWidth, this.heartHeight));
    }

    /**
     * Protected so subclasses can turn it on; a tap on a name span opens the user dialog.
     */
    protected void addChatListOnClickListener() {
        this.chatAdapter.setSpanClick(new NameSpan.OnSpanClick() {
            public void onClick(NameSpan span) {
                ChatUtil.showUserDialog(span);
            }
        });
    }

    public void addPriChatItem(final JSONObject obj) {
        if (this.roomPriChatControl != null) {
            this.roomPriChatControl.addPriChatItem(obj);
        }
    }

    /**
     * Requires login. The popup is built on the first call, once the gift list has loaded; if it
     * has not loaded, a fetch is started and this call returns without showing anything. Its
     * dismiss listener brings the send-message bar back.
     */
    protected void onGift(String id) {
        if (checkLogin()) {
            ChatGift[] giftData;
            if (this.giftPopup == null) {
                giftData = ExtraModuleManager.getMobileGiftListMgr().getGiftData();
                if (giftData == null) {
                    ExtraModuleManager.getMobileGiftListMgr().getMobGiftList(false);
                    return;
                }
                this.giftPopup = new GiftPopupWindow(this.chatFrame, giftData, this.giftItemClickListener);
                this.giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        ChatView.this.onGiftWindowHide();
                    }
                });
            }
            onGiftWindowShow();
            this.giftPopup.show();
            if (StringUtils.isNotEmpty(id)) {
                this.giftPopup.selectGift(id);
            }
        }
    }

    /**
     * When not logged in, it jumps to the login screen and returns false, so the caller stops.
     */
    private boolean checkLogin() {
        if (ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
            return true;
        }
        showLoginDialog();
        return false;
    }

    public void showLoginDialog() {
        XCJumperUtils.JumpToKuwoLogin();
    }

    /**
     * Value 4 is View.INVISIBLE, so the bar keeps its space in the layout while the popup covers
     * it.
     */
    protected void onGiftWindowShow() {
        this.layoutControlSendMsg.setVisibility(4);
    }

    protected void onGiftWindowHide() {
        this.layoutControlSendMsg.setVisibility(0);
    }

    /**
     * Only one dialog exists at a time; the dismiss listener clears the field so the next call
     * builds a new one.
     */
    protected void showLackMoneyDialog() {
        if (this.lackMoneyDialog == null) {
            this.lackMoneyDialog = new KwDialog(this.context);
            this.lackMoneyDialog.setTitle("");
            this.lackMoneyDialog.setMessage("当前余额不足，是否前往充值");
            this.lackMoneyDialog.setCancelBtn("", new View.OnClickListener() {
                public void onClick(View v) {
                    ChatView.this.lackMoneyDialog.dismiss();
                }
            });
            this.lackMoneyDialog.setOkBtn("", new View.OnClickListener() {
                public void onClick(View v) {
                    ChatView.this.lackMoneyDialog.dismiss();
                }
            });
            this.lackMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    ChatView.this.lackMoneyDialog = null;
                }
            });
            this.lackMoneyDialog.show();
        }
    }

    /**
     * Sends the last gift again with the count stored on it by doSendGift.
     */
    public void doSendCurrentGift() {
        if (this.currentGift != null) {
            doSendGift(this.currentGift, this.currentGift.getCount());
        }
    }

    /**
     * Fails and shows a toast when there is no user or gift, or when the price or coin balance
     * does not parse as an integer. If price times count exceeds the balance, a dialog offers to
     * go and charge, and false is returned. For example, price 10 with count 66 costs 660, which
     * is more than a balance of 500.
     */
    private boolean doSendGift(ChatGift currentGift, int giftNum) {
        UserPageInfo me = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (me == null) {
            ToastUtils.show("");
            return false;
        } else if (currentGift == null) {
            ToastUtils.show("");
            return false;
        } else {
            int giftPrice;
            int coinNumber;
            try {
                giftPrice = Integer.valueOf(currentGift.getPrice()).intValue();
                coinNumber = Integer.valueOf(me.getCoin()).intValue();
            } catch (Throwable throwable) {
                ToastUtils.show("");
                return false;
            }
            if (giftPrice * giftNum > coinNumber) {
                KwDialog dialog = new KwDialog(this.context, -1);
                dialog.setTitle(R.string.videoview_error_title);
                dialog.setMessage(R.string.alert_no_showb);
                dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                    public void onClick(View v) {
                        ChatView.this.onChatSessionStop();
                        // Opens the charge screen with a follow-up navigation back to the show
                        // MainActivity.
                        cn.zenrevik.a.c.ShowNavigation backNavi = cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_BACK_FROM_PAY);
                        cn.zenrevik.a.c.ShowNavigator.newNavigation(cn.zenrevik.player.activities.MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_MAIN_CHARGE).setNext(backNavi).navigate(ChatView.this.context);
                    }
                });
                dialog.setCancelBtn(R.string.alert_cancel, null);
                dialog.setCloseBtnVisible(false);
                dialog.show();
                return false;
            }
            // Stores the gift and its count so doSendCurrentGift repeats this exact send.
            if (this.currentGift == null || this.currentGift != currentGift || this.currentGift.getCount() != giftNum) {
                this.currentGift = currentGift;
                this.currentGift.setCount(giftNum);
            }
            // An empty receiver means the host, and after this the host id stays in gifUserID.
            if (!StringUtils.isNotEmpty(this.gifUserID)) {
                this.gifUserID = this.liveUserID;
            }
            ExtraModuleManager.getUserInfoXCMgr().sendGift(this.gifUserID, currentGift.getId(), String.valueOf(giftNum), "0");
            return true;
        }
    }

    /**
     * Shows the actor-left label. It is hidden again after the configured livepausetime, default
     * 30, times 1000, so a value of 30 gives a delay of 30000. The label is hidden only if it is
     * still visible then.
     */
    public void showActorState(boolean isActorExit) {
        this.textActorState.setVisibility(isActorExit ? 0 : 8);
        if (isActorExit) {
            ObserverCenter.getInstance().asyncRunDelayed(ConfigStore.getInt("appconfig", "livepausetime", 30) * 1000, new ObserverCenter.Task() {
                public void call() {
                    if (ChatView.this.textActorState.getVisibility() == 0) {
                        ChatView.this.textActorState.setVisibility(8);
                    }
                }
            });
        }
    }

    protected void lightShow(boolean isShow) {
        if (this.lightView == null) {
            return;
        }
        if (isShow) {
            this.lightView.setVisibility(0);
        } else {
            this.lightView.setVisibility(8);
        }
    }

    /**
     * The add runs in a task posted through ObserverCenter. When the list grows past 500, the
     * oldest 200 items are removed; for example, adding the 501st item leaves 301. The list
     * selection is moved to the end only while auto-scroll is on.
     */
    public void addChatItem(final JSONObject obj) {
        if (obj == null) {
            return;
        }
        if (this.chatListView != null && this.chatAdapter != null) {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                public void call() {
                    ChatView.this.pubChatItems.add(obj);
                    if (ChatView.this.pubChatItems.size() > 500) {
                        ChatView.this.pubChatItems.subList(0, 200).clear();
                        ChatView.this.chatAdapter.setList(ChatView.this.pubChatItems);
                    }
                    ChatView.this.chatAdapter.notifyDataSetChanged();
                    if (ChatView.this.isScrollEnabled()) {
                        ChatView.this.chatListView.setSelection(ChatView.this.chatAdapter.getCount() + 1);
                    }
                }
            });
        }
    }

    public void addEnterItem(JSONObject obj) {
        if (this.enterRoomControl != null) {
            this.enterRoomControl.AddItem(obj);
        }
        refreshCar(obj);
    }

    /**
     * When onlinestatus is not "0" and the carid value read from obj is non-empty, the caller's
     * object gets its cmd replaced with "notifyentercar" and is also added as a chat item.
     */
    private void refreshCar(JSONObject obj) {
        if (obj != null) {
            String onlinestatus = obj.optString("onlinestatus");
            String carid = obj.optString("");
            if (!"0".equals(onlinestatus) && StringUtils.isNotEmpty(carid)) {
                try {
                    obj.put("cmd", "notifyentercar");
                    addChatItem(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes the caller's object by setting cmd to "notifyrole" before adding it to the chat.
     */
    public void addJurisdictionItem(JSONObject json) {
        try {
            json.put("cmd", "notifyrole");
            addChatItem(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addRobPacketItem(JSONObject json) {
        if (this.redPacketControl != null) {
            this.redPacketControl.addRobPacketItem(json);
        }
    }

    /**
     * Creates the control once and registers it with the menu controller, so the menu and this
     * view share the same instance.
     */
    private void initRedPacketControl() {
        if (this.redPacketControl == null) {
            this.redPacketControl = new RedPacketControl(this.context, this.parentView);
            if (this.roomMenuController != null) {
                this.roomMenuController.setRedPacketControl(this.redPacketControl);
            }
        }
    }

    private void releaseRedPacketControl() {
        if (this.redPacketControl != null) {
            this.redPacketControl.release();
        }
    }

    public void onChangeRoomSuccess() {
    }

    private boolean isScrollEnabled() {
        return this.isScrollEnabled;
    }

    private void setScrollEnabled(boolean scrollFlag) {
        this.isScrollEnabled = scrollFlag;
    }

    /**
     * Turns auto-scroll back on even when the views are missing, then moves to the last item and
     * hides the button.
     */
    public void scrollChatListBottom() {
        setScrollEnabled(true);
        if (this.chatListView != null && this.chatAdapter != null && this.scroll_bottom_img != null) {
            this.chatListView.setSelection(this.chatAdapter.getCount());
            this.scroll_bottom_img.setVisibility(4);
        }
    }

    /**
     * The image resource depends on fullScreen. Scroll events then decide whether auto-scroll
     * stays on and whether the return-to-bottom button is shown.
     */
    private void initScrollController() {
        this.scroll_bottom_img = (ImageView) this.parentView.findViewById(R.id.scroll_bottom_img);
        changeReturnBottomImg();
        this.scroll_bottom_img.setOnClickListener(this.clickListener);
        if (this.chatListView != null) {
            this.chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 0 is SCROLL_STATE_IDLE, which ends a scroll the user was driving.
                    if (scrollState == 0) {
                        ChatView.this.isTouchListView = false;
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean z;
                    int lastVisiblePosition = ChatView.this.chatListView.getLastVisiblePosition();
                    ChatView chatView = ChatView.this;
                    // Lists with fewer than 7 items always count as at the bottom. For example,
                    // with 20 items, last visible position 19 keeps auto-scroll on, while position
                    // 15 turns it off and shows the button if the user is touching the list.
                    if (7 <= totalItemCount) {
                        z = lastVisiblePosition >= totalItemCount + -1;
                    } else {
                        z = true;
                    }
                    chatView.setScrollEnabled(z);
                    if (ChatView.this.isScrollEnabled()) {
                        if (ChatView.this.scroll_bottom_img != null && ChatView.this.scroll_bottom_img.isShown()) {
                            ChatView.this.scroll_bottom_img.setVisibility(4);
                        }
                    } else if (!ChatView.this.isTouchListView) {
                    } else {
                        if (ChatView.this.scroll_bottom_img != null && !ChatView.this.scroll_bottom_img.isShown()) {
                            ChatView.this.scroll_bottom_img.setVisibility(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * It runs from the constructor before initRoomController sets fullScreen to true, so the first
     * call reads the value left by earlier code.
     */
    private void changeReturnBottomImg() {
        if (this.scroll_bottom_img != null) {
            if (LiveRoomDisplayState.fullScreen) {
                this.scroll_bottom_img.setImageResource(R.drawable.return_bottom_img_b);
            } else {
                this.scroll_bottom_img.setImageResource(R.drawable.return_bottom_img_w);
            }
        }
    }

    /**
     * While the private chat view is showing, the bubble is forced to GONE (8) whatever flag says.
     */
    public void displayImsgMsg(int flag) {
        if (this.msgBubble == null) {
            return;
        }
        if (this.roomPriChatControl == null || !this.roomPriChatControl.isShow()) {
            this.msgBubble.setVisibility(flag);
        } else {
            this.msgBubble.setVisibility(8);
        }
    }

    public void notifyhTaskMsg() {
        if (this.roomMenuController != null) {
            this.roomMenuController.notifyhTaskMsg();
        }
    }

    /**
     * While the room menu is showing, the task bubble is forced to GONE regardless of flag.
     */
    public void displayTaskMsg(int flag) {
        if (this.task_bubble == null) {
            return;
        }
        if (this.roomMenuController == null || !this.roomMenuController.isShowing()) {
            this.task_bubble.setVisibility(flag);
        } else {
            this.task_bubble.setVisibility(8);
        }
    }

    /**
     * Sets fullScreen to true, which onParentDestroyed later resets. The controller is built once,
     * using MainActivity.getInstance() instead of this view's context.
     */
    private void initRoomController() {
        LiveRoomDisplayState.fullScreen = true;
        if (this.roomController == null) {
            this.roomController = new RoomController(MainActivity.getInstance(), this.chatFrame);
        }
    }
}
