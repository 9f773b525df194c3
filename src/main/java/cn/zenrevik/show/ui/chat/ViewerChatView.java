/*
 * Builds the viewer-side chat panel of a live room. It wires the bottom-bar buttons (plume,
 * current gift, screen capture, private message, menu, song order and the chat input) and a
 * headline danmaku strip. On creation and after a room change it fetches the room's recent gift
 * list on a worker thread. It turns up to ten entries into "msendgift" chat items, which are
 * appended through ObserverCenter, followed by an entry notice when a car value exists. Four
 * observers are attached in the constructor and detached in onParentDestroyed. They keep the plume
 * counter, current-gift badge, fan message and headlines in step with events, and plume counts are
 * stored on the current UserPageInfo and mirrored out by broadcast.
 */
package cn.zenrevik.show.ui.chat;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.a.d.GLGiftLayerObserver;
import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.netrunner.NetRequestCallBack;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.chat.bullet.BulletScreenMgr;
import cn.zenrevik.show.ui.chat.bullet.BulletSendResult;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.listener.ChatViewType;
import cn.zenrevik.show.ui.livebase.listener.ChatScreenListener;
import cn.zenrevik.show.ui.livebase.liveheader.LiveHeaderView;
import cn.zenrevik.show.ui.room.control.GiftPageController;
import cn.zenrevik.show.ui.room.control.LiveRemindControl;
import cn.zenrevik.show.ui.room.control.RoomMenuController;
import cn.zenrevik.show.ui.room.theheadlines.THDanmakuItemTwo;
import cn.zenrevik.show.ui.room.theheadlines.THDanmakuViewTwo;
import cn.zenrevik.show.ui.room.theheadlines.TheHeadline;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.view.ArcProgressStackView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Viewer variant of ChatView: the constructor passes ChatViewType.ViewerView to the superclass,
 * then builds the viewer-only controls inside chatFrame.
 */
public class ViewerChatView extends ChatView {
    /**
     * Ring view given a single model in initUI, with GiftAnimatorListener attached to its
     * animations.
     */
    private ArcProgressStackView mArcProgressStackView;
    private View btnCaptureScreen;
    private View order_song_img;

    /**
     * Plume send button; its background switches between the gold and normal drawables in
     * initPlume.
     */
    private TextView plume_tv;
    /**
     * Shows the plume count; written by initPlume, by plume send results and by plume
     * notifications.
     */
    private TextView plume_count_tv;
    /**
     * One instance is shared by every bottom-bar button; onClick dispatches on the clicked view's
     * id.
     */
    private ClickListener viewerClickListener;

    private SimpleDraweeView current_gift_img;
    private TextView current_gift_count_tv;
    /**
     * Current-gift badge container; it starts out hidden and is made visible by the first
     * successful "gift" send result.
     */
    private View current_gift_rl;
    private THDanmakuViewTwo bullet_view_danmaku;


    private View rl_the_headlines;// 头条提示条

    private final static String TAG = "viewerchatview";
    /**
     * Kept per view instance, so only the first follow of the current singer in this view posts a
     * public message.
     */
    private boolean sendPubMsgFollowFlag;// 是否已发送粉丝公聊消息

    /**
     * Cases that act for the user go through checkLogin, which opens the login dialog and returns
     * false when nobody is logged in.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.plume_tv:// 送羽毛
                    if (checkLogin()) {
                        // Moves the chat list to its bottom before GiftPageController sends the
                        // plumes.
                        scrollChatListBottom();
                        GiftPageController.sendPlumes();
                    }
                    break;
                case R.id.current_gift_rl:// 送当前礼物
                    if (currentGift != null) {
                        startCurrentGiftAnimation(currentGift.getCount());
                    }
                    // Runs whether or not currentGift is set; only the animation call above
                    // depends on it.
                    doSendCurrentGift();
                    break;
                case R.id.btn_capture_screen:// 截屏
                    // mChatScreenListener is assigned in the constructor right after initUI, so it
                    // holds whatever the caller passed by the time a click arrives.
                    mChatScreenListener.getScreen();
                    break;
                case R.id.rl_private_msg:// 私信
                    if (checkLogin()) {
                        // The callback hides the private-message badge and passes the current
                        // room's singer info to IRoomEventObserver_PriChat; getCurrentRoomInfo()
                        // is dereferenced without a null check.
                        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverCenter.ObserverCallback<IRoomEventObserver>() {
                            @Override
                            public void call() {
                                displayImsgMsg(View.GONE);
                                ob.IRoomEventObserver_PriChat(ExtraModuleManager.getRoomMgr().getCurrentRoomInfo().getSingerInfo());
                            }
                        });
                    }
                    break;
                case R.id.more_img:// 更多
                    if (roomMenuController != null) {
                        // Hides the task badge before the menu opens.
                        displayTaskMsg(View.GONE);
                        roomMenuController.showMenu();
                    }
                    break;
                case R.id.order_song_img:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        // Returns straight out of onClick, so no jump happens while offline.
                        return;
                    }
                    XCJumperUtils.JumpToSelectSongMobFragment();
                    break;
                default:
                    break;
            }
        }
    }


    private ChatScreenListener mChatScreenListener;

    /**
     * Note the argument order: the superclass takes liveHeaderView before giftQueue, which is the
     * reverse of this constructor.
     */
    public ViewerChatView(View parentView, GiftQueue giftQueue,
                          LiveHeaderView liveHeaderView, ChatScreenListener listener,
                          String liveID, RoomMenuController controller) {
        super(parentView, liveHeaderView, giftQueue, ChatViewType.ViewerView,
                controller);
        // initUI already starts the gift-history request and plume display, before the listener is
        // stored and before any observer is attached.
        this.initUI(chatFrame);
        this.mChatScreenListener = listener;
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_GLGIFT, gLGiftObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
        // Each observer attached here is detached with the same type in onParentDestroyed.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
    }

    /**
     * Looks up and wires every viewer control, then starts the gift request, the plume display and
     * the live-remind control.
     */
    protected void initUI(View chatFrame) {
        viewerClickListener = new ClickListener();
        chatFrame.findViewById(R.id.more_img).setOnClickListener(
                viewerClickListener);
        chatFrame.findViewById(R.id.rl_private_msg).setOnClickListener(
                viewerClickListener);
        // 送羽毛
        plume_tv = (TextView) chatFrame.findViewById(R.id.plume_tv);
        plume_count_tv = (TextView) chatFrame
                .findViewById(R.id.plume_count_tv);
        plume_tv.setOnClickListener(viewerClickListener);

        mArcProgressStackView = (ArcProgressStackView) chatFrame
                .findViewById(R.id.apsv);
        // The ring gets exactly one model, coloured from an ARGB hex string.
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<ArcProgressStackView.Model>();
        models.add(new ArcProgressStackView.Model("", 100f, 0,
                Color.parseColor("#bff2ab1d")));
        mArcProgressStackView.setModels(models);
        // The listener only records whether the latest run was cancelled.
        mArcProgressStackView.setAnimatorListener(new GiftAnimatorListener());
        // getBigGiftShowRect uses this layout's bottom edge when the keyboard is shown.
        layoutControlSendMsg = chatFrame
                .findViewById(R.id.layout_control_and_sendmsg);
        // 截屏
        btnCaptureScreen = chatFrame.findViewById(R.id.btn_capture_screen);
        btnCaptureScreen.setOnClickListener(viewerClickListener);
        order_song_img = chatFrame.findViewById(R.id.order_song_img);
        order_song_img.setOnClickListener(viewerClickListener);
        addChatListOnClickListener();

        // 超级送礼
        current_gift_img = (SimpleDraweeView) chatFrame
                .findViewById(R.id.current_gift_img);
        current_gift_count_tv = (TextView) chatFrame
                .findViewById(R.id.current_gift_count_tv);
        current_gift_rl = chatFrame.findViewById(R.id.current_gift_rl);
        current_gift_rl.setOnClickListener(viewerClickListener);

        //弹幕
        bullet_view_danmaku = (THDanmakuViewTwo) this.chatFrame.findViewById(R.id.bullet_view_danmaku);
        rl_the_headlines = this.chatFrame.findViewById(R.id.rl_the_headlines);
        // The headline bar is handed to the danmaku view; onTheHeadlines makes the bar visible
        // before it adds items.
        bullet_view_danmaku.show();
        bullet_view_danmaku.setItmeView(rl_the_headlines);

        // requestGiftData returns at once and does its work on a worker thread; initPlume reads
        // the cached current user synchronously.
        requestGiftData();
        initPlume();
        initLiveRemindControl();

        View editText = this.chatFrame.findViewById(R.id.edit_text);
        // The edit box acts as a button: it opens the shared input view with no selected user and
        // the public-chat hint.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin() && roomInputControl != null) {
                    roomInputControl.setSelectUser(null);
                    roomInputControl.setHint("快和大家聊天吧");
                    roomInputControl.showInputView();
                }
            }
        });
        // Unlike the click handler above, this call has no null check, so the superclass must have
        // created roomInputControl before initUI runs.
        roomInputControl.setOnKeyboardShowHideView(editText);
    }

    /**
     * Guarded because observer callbacks call it too. getPlumesKind() picks the gold count or the
     * normal count together with the matching background. A count that is empty or not numeric is
     * shown as "0": "12" shows "12", while "" or "abc" shows "0". With no current user the view is
     * left as it is.
     */
    private void initPlume() {
        if (plume_tv == null) {
            return;
        }
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (userInfo != null) {
            String plumecount;
            if (GiftPageController.getPlumesKind()) {// 判断显示黄色还真金羽毛
                plumecount = userInfo.getGoldflowercnt();
                plume_tv.setBackgroundResource(R.drawable.bg_yumao_select_j);
            } else {
                plumecount = userInfo.getFlowercnt();
                plume_tv.setBackgroundResource(R.drawable.bg_yumao_select_z);
            }
            if (StringUtils.isNotEmpty(plumecount) && StringUtils.isNumeric(plumecount)) {
                plume_count_tv.setText(plumecount);
            } else {
                plume_count_tv.setText("0");
            }
        }
    }

    /**
     * With no room or an empty room id, the network is skipped but the entry notice is still
     * queued.
     */
    private void requestGiftData() {
        RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
        if (roomInfo == null || !StringUtils.isNotEmpty(roomInfo.getRoomId())) {
            createEnterCarMsg();
            return;
        }
        final String url = cn.zenrevik.base.utils.ShowUrls.getRoomGiftUrl(roomInfo.getRoomId());
        // The request runs on a NORMAL ThreadUtils task. A non-OK result, an empty body or a
        // status other than "1" each fall back to createEnterCarMsg. An exception is only printed,
        // so in that case no history and no entry notice are added.
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {

            @Override
            public void run() {
                try {
                    HttpRequest netUtils = new HttpRequest();
                    HttpResult result = netUtils.get(url);
                    if (result != null && result.isOk()) {
                        String giftData = result.dataToString();
                        if (!StringUtils.isNotEmpty(giftData)) {
                            createEnterCarMsg();
                            return;
                        }
                        JSONObject json = new JSONObject(giftData);
                        String status = json.optString("status");
                        // optString turns a numeric status into text, so both "1" and 1 in the
                        // JSON pass this check.
                        if (!"1".equals(status)) {
                            createEnterCarMsg();
                            return;
                        }
                        parserGiftResult(json);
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
     * Only the first ten list elements are used. They are read from index count-1 down to 0, so
     * with fifteen entries the items are appended as 9, 8, … 0. Each becomes a "msendgift"
     * command: id becomes gid, cnt stays cnt, and uid, sender and onlinestatus become the sender's
     * id, nickname and onlinestatus. Missing fields become "".
     */
    private void parserGiftResult(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        JSONArray giftList = json.optJSONArray("giftlist");
        if (giftList != null && giftList.length() > 0) {
            final ArrayList<JSONObject> fcsArr = new ArrayList<JSONObject>();
            int count = giftList.length();
            if (count > 10) {
                count = 10;
            }
            for (int i = count - 1; i >= 0; i--) {
                String giftCommand = giftList.optString(i);
                // Each element is read as a string and parsed again. An element that is not a JSON
                // object throws JSONException up to requestGiftData's catch, which drops the whole
                // batch.
                JSONObject giftJson = new JSONObject(giftCommand);

                JSONObject fromUser = new JSONObject();

                fromUser.put("id", giftJson.optString("uid", ""));
                fromUser.put("nickname", giftJson.optString("sender", ""));
                fromUser.put("onlinestatus",
                        giftJson.optString("onlinestatus", ""));

                JSONArray fromArr = new JSONArray();
                // Putting at index 0 of an empty array yields a one-element user array.
                fromArr.put(0, fromUser);

                JSONObject fcs = new JSONObject();
                fcs.put("cmd", "msendgift");
                fcs.put("gid", giftJson.optString("id", ""));
                fcs.put("cnt", giftJson.optString("cnt", ""));
                fcs.put("user", fromArr);
                fcsArr.add(fcs);
            }
            // Returning here skips both the history items and the entry notice.
            if (chatListView == null || chatAdapter == null) {
                return;
            }
            // pubChatItems, the adapter and the list are touched only inside the task handed to
            // asyncRun, not on the worker thread.
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (fcsArr.size() > 0) {
                        pubChatItems.addAll(fcsArr);
                        chatAdapter.notifyDataSetChanged();
                        // Selecting position getCount() moves the list to its end.
                        chatListView.setSelection(chatAdapter.getCount());
                    }
                    // Queued after the history, so the entry notice follows it in the list.
                    createEnterCarMsg();
                }
            });
        } else {
            createEnterCarMsg();
        }
    }

    /**
     * Runs as an asyncRun task and needs both a current user and a current room. The car value is
     * the user's own, but a non-empty singer car replaces it: user "5" with singer "" gives "5",
     * while singer "8" gives "8". Empty or "0" adds nothing. Otherwise a "notifyenter" item
     * carrying the current user's fields goes to addEnterItem.
     */
    private void createEnterCarMsg() {
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
                if (currentUser == null || roomInfo == null) {
                    return;
                }
                UserInfo singer = roomInfo.getSingerInfo();
                String carData = currentUser.getCar();
                if (singer != null && StringUtils.isNotEmpty(singer.getCar())) {
                    carData = singer.getCar();
                }
                if (StringUtils.isNotEmpty(carData) && !"0".equals(carData)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("cmd", "notifyenter");
                        json.put("car", carData);
                        json.put("nickname", currentUser.getNickname());
                        json.put("richlvl", currentUser.getRichlvl());
                        json.put("id", currentUser.getId());
                        json.put("identity", currentUser.getIdentity());
                        json.put("onlinestatus", currentUser.getOnlinestatus());
                        addEnterItem(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private boolean checkLogin() {
        if (!ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * Resets isCancel when a run starts and sets it on cancel; end and repeat are ignored.
     */
    private class GiftAnimatorListener implements Animator.AnimatorListener {
        private boolean isCancel;

        @Override
        public void onAnimationStart(Animator animation) {
            isCancel = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isCancel = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    @Override
    protected Rect getBigGiftShowRect() {
        if (roomInputControl == null) {
            return null;
        }
        if (!roomInputControl.isShowInputView()) {
            Rect rect = super.getBigGiftShowRect();
            Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top,
                    rect.bottom));
            return rect;
        }
        Rect rect = super.getBigGiftShowRect();
        int bottompadding = roomInputControl.getKeyBoardHeight() / 2;
        rect.bottom = layoutControlSendMsg.getBottom() + bottompadding;
        Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top,
                rect.bottom));
        return rect;
    }

    @Override
    protected void onGiftWindowShow() {
    }

    @Override
    protected void onGiftWindowHide() {
        // Re-lays out the parent once the gift window closes.
        parentView.requestLayout();
    }

    private void startCurrentGiftAnimation(int count) {

    }

    /**
     * Sends a bullet through BulletScreenMgr for liveUserID and liveID. On success the user's
     * total money is updated from the result. A transport failure shows the error code as a toast.
     */
    private void doSendBullet(final String msg) {
        BulletScreenMgr.sendBullet(liveUserID, liveID, msg, new NetRequestCallBack<BulletSendResult>() {

            @Override
            public void onRequestSuccess(BulletSendResult result) {

                if (result.isSuccess()) {
                    Logger.debug(TAG, String.format("发送弹幕成功:%s", msg));
                    doSetUserTotalMoney(result.getMoney());
                } else {
                    Logger.debug(TAG, String.format("发送弹幕失败:%s", result.getStrMsg()));
                    // 20199 被禁言 20205:黑名单限制 20207:余额不足
                    int status = result.getStatus();
                    // Listed statuses get their own tip or the low-balance dialog; any other
                    // status shows the server's message.
                    switch (status) {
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
                            ToastUtils.show(String.format("发送弹幕失败:%s", result.getStrMsg()));
                            break;
                    }
                }
            }

            @Override
            public void onRequestFailed(String errCode, Throwable t) {
                String tip = String.format("发送弹幕失败:%s", errCode);
                Logger.error(TAG, tip);
                ToastUtils.show(tip);
            }

        });
    }


    /**
     * ***************** 下面是观察者
     * ***********************************************************************************
     */

    private ShareObserver shareObserver = new ShareObserver() {
        @Override
        public void IShare_onSuccess(int nRet) {

            if (roomInputControl != null) {
                roomInputControl.setSelectUser(null);

                String text = "我分享"
                        + ExtraModuleManager.getRoomMgr().getCurrentRoomInfo().getName()
                        + "直播间";

                roomInputControl.sendMsg(text);
            }
        }

        @Override
        public void IShare_onFailed(int nRet) {
        }

        @Override
        public void IShare_onUserCancel() {
        }
    };


    /**
     * Passes the show status straight to lightShow: true shows, false hides.
     */
    GLGiftLayerObserver gLGiftObserver = new GLGiftLayerObserver() {

        /**
         * 羽毛的显示或隐藏
         */
        @Override
        public void IGLGiftObserver_onShowStatus(boolean status) {
            if (!status) {
                lightShow(false);
            } else {
                lightShow(true);
            }
        }

    };
    /**
     * onMyInfoFinish refreshes the plume display only when the user-info load succeeded.
     */
    UserInfoObserverAdapter myUserInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean ret,
                                                     UserPageInfo userInfo, String msg) {
            if (ret) {
                initPlume();
            }
        }

        // 送礼和送羽毛的结果都走这个方法
        @Override
        public void IUserInfoObserver_onSendGiftFinish(boolean ret, String msg,
                                                       String info, String item) {
            // 返回值type:点击礼物(gift - 礼物)/羽毛(plumes - 羽毛)
            if (item != null && item.equals("plumes")) {// 送羽毛
                // The count is taken from the gold or normal field according to getPlumesKind()
                // and lowered by one. A value of 0 or less, or one toInt cannot parse, is shown as
                // "0". For example "5" becomes "4", and "abc" parses as 0 and is stored as "0".
                // The new value is written back to the user and broadcast to this package.
                if (ret) {// 送羽毛成功
                    UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                    if (GiftPageController.getPlumesKind()) {// 送的是真金羽毛
                        int plumescount = StringUtils.toInt(userInfo
                                .getGoldflowercnt(), 0);
                        if (plumescount <= 0) {
                            plume_count_tv.setText("0");
                        } else {
                            plumescount = plumescount - 1;
                            plume_count_tv.setText(String.valueOf(plumescount));
                        }
                        String mPlumesnum = String.valueOf(plumescount);
                        userInfo.setGoldflowercnt(mPlumesnum);

                        Intent intent = new Intent(
                                "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes");
                        intent.putExtra("getgoldenplumesnum", mPlumesnum);
                        intent.setPackage("cn.zenrevik.ixrovik");
                        MainActivity.getInstance().sendBroadcast(intent);
                    } else {
                        int plumescount = StringUtils.toInt(userInfo
                                .getFlowercnt(), 0);
                        if (plumescount <= 0) {
                            plume_count_tv.setText("0");
                        } else {
                            plumescount = plumescount - 1;
                            plume_count_tv.setText(String.valueOf(plumescount));
                        }
                        String mPlumesnum = String.valueOf(plumescount);
                        userInfo.setFlowercnt(mPlumesnum);

                        Intent intent = new Intent(
                                "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes");
                        intent.putExtra("getplumesnum", mPlumesnum);
                        intent.setPackage("cn.zenrevik.ixrovik");
                        MainActivity.getInstance().sendBroadcast(intent);
                    }
                } else {// 送羽毛失败
                    // The failure text is toasted only when UIUtils.isFastDoubleClick(1000) does
                    // not report a repeat.
                    if (!UIUtils.isFastDoubleClick(1000)) {
                        ToastUtils.show(info);
                    }
                }
            } else {// 送礼
                if (ret) {// 送礼成功
                    // The badge is made visible and animated only on its first appearance; the
                    // count text and image are refreshed on every successful "gift" result that
                    // has a currentGift with a URL.
                    if (item != null && item.equals("gift")) {
                        // 超级送礼
                        if (currentGift != null
                                && StringUtils.isNotEmpty(currentGift.getUrl())) {
                            if (current_gift_rl != null
                                    && current_gift_rl.getVisibility() == View.GONE) {
                                current_gift_rl.setVisibility(View.VISIBLE);
                                startCurrentGiftAnimation(currentGift.getCount());
                            }
                            current_gift_count_tv.setText("X"
                                    + String.valueOf(currentGift.getCount()));
                            String url = currentGift.getUrl();
                            ImageLoader.getInstance().load(current_gift_img, url);
                        }
                    }
                }
            }
        }

        // 收到羽毛通知
        @Override
        public void IUserInfoObserver_Plume(ArrayList<Plume> list) {
            // Each count is parsed with Integer.parseInt, so a non-numeric count throws. Counts
            // are clamped: 0 or less gives "0", 1 to 99 are kept, and above 99 gives "99" (150
            // becomes "99", -2 becomes "0"). Type strings other than the two compared are ignored.
            // A later entry of the same type overwrites both the extra and the stored count.
            Logger.error(getClass().getName(),
                    "IUserInfoObserver_Plume");
            // An empty list sends no broadcast and leaves the label unchanged.
            if (list.size() == 0) {
                return;
            }

            UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
            Intent intent = new Intent(
                    "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes");
            for (int i = 0; i < list.size(); i++) {
                Plume data = list.get(i);
                String plumetype = data.getType();
                int count = Integer.parseInt(data.getCount());
                String plumescount = "0";
                if (count > 0 && count <= 99) {
                    plumescount = String.valueOf(count);
                } else if (count > 99) {
                    plumescount = "99";
                }
                if ("60".equals(plumetype)) {// 粉羽毛
                    intent.putExtra("getplumesnum", plumescount);
                    userInfo.setFlowercnt(plumescount);
                } else if ("91".equals(plumetype)) {// 真黄金羽毛
                    intent.putExtra("getgoldenplumesnum", plumescount);
                    userInfo.setGoldflowercnt(plumescount);
                }
            }

            // One intent carries both kinds of counts and is sent once, after which initPlume
            // redraws the label from the updated user.
            intent.setPackage("cn.zenrevik.ixrovik");
            MainActivity.getInstance().sendBroadcast(intent);

            initPlume();
        }
    };


    private RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

        @Override
        public void IRoomMgrObserver_onFavAndUnFavFinish(
                RoomDefine.RequestStatus status, String singerID, int favOrUnFav,
                String desp) {

            // Acts only on a successful follow of the current room's singer; getSingerInfo() must
            // be non-null for the id comparison. The message names mCurrentSinger, decoded as
            // UTF-8.
            if (status == RoomDefine.RequestStatus.SUCCESS) {
                RoomInfo currentRoomInfo = ExtraModuleManager.getRoomMgr()
                        .getCurrentRoomInfo();
                if (currentRoomInfo == null) {
                    return;
                }

                String currentSingerID = currentRoomInfo.getSingerInfo()
                        .getId();
                if (!singerID.equals(currentSingerID)) {
                    return;
                }

                if (favOrUnFav == 1) {// 加关注
                    if (!sendPubMsgFollowFlag) {// 第一次关注偶像
                        try {
                            if (roomInputControl != null) {
                                roomInputControl.setSelectUser(null);
                                String text = String
                                        .format("我成为%s的粉丝",
                                                StringUtils.decode(
                                                        mCurrentSinger.getName(),
                                                        "UTF-8"));
                                roomInputControl.sendMsg(text);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Set even when there is no input control or decoding fails, so the
                        // message is never retried in this view.
                        sendPubMsgFollowFlag = true;
                    }
                }
            }
        }

        @Override
        public void IRoomMgrObserver_onTheHeadlines(TheHeadline theHeadlines) {


            // Only non-empty headlines are shown; the new item is placed using the danmaku view's
            // current right, height, left and top.
            if (theHeadlines != null && StringUtils.isNotEmpty(theHeadlines.getTheHeadlineMsg())) {
                rl_the_headlines.setVisibility(View.VISIBLE);

                bullet_view_danmaku.addItem(new THDanmakuItemTwo(context, theHeadlines.getTheHeadlineMsg(), bullet_view_danmaku.getRight(), bullet_view_danmaku.getHeight(), bullet_view_danmaku.getLeft(), bullet_view_danmaku.getTop(), theHeadlines));
            }


        }
    };

    @Override
    public void onParentDestroyed() {
        super.onParentDestroyed();
        releaseLiveRemindControl();
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_GLGIFT, gLGiftObserver);
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);

    }

    @Override
    public void hidePopWindow() {
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
        if (liveSharePopup != null) {
            liveSharePopup.dismess();
        }
    }

    @Override
    public void onChangeRoomSuccess() {
        super.onChangeRoomSuccess();
        if (chatAdapter != null) {
            chatAdapter.clearList();
        }
        requestGiftData();
    }

    /**
     * Creates the control only if none exists yet.
     */
    private void initLiveRemindControl() {
        if (liveRemindControl == null) {
            liveRemindControl = new LiveRemindControl(context, parentView);
        }
    }

    private void releaseLiveRemindControl() {
        if (liveRemindControl != null) {
            liveRemindControl.release();
        }
    }
}
