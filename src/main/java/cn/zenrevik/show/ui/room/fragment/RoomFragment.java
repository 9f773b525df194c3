/*
 * Builds a live room screen from a singer and a play result that newInstance hands in before the
 * fragment is attached. When the content view is created, the chat and its room menu are built
 * first, then a dimming mask is layered over the layout, and then startRoom registers the room,
 * connects the chat through chatListener and plays the stream on the layout's surface view. Chat,
 * notify and private messages arrive through chatListener and are routed into the chat view. The
 * chat view also follows the fragment's resume, pause and back key. onDestroyView disconnects the
 * chat, stops the player and then releases the chat and the menu.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observers.ChatMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.chat.ViewerChatView;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.livebase.listener.ChatScreenListener;
import cn.zenrevik.show.ui.room.control.RoomMenuController;
import cn.zenrevik.show.ui.view.GestureSwitchLayout;

/**
 * The room of a singer who streams from the PC studio: the video, the viewer chat with gifts
 * and the room menu. A user card opened over the room darkens it with a mask.
 */
public class RoomFragment extends BaseFragment {

    /** A gift of the gift panel is sent. */
    public interface GiftItemClickListener {
        boolean onClickSendGift(GifInfo gift, int count);
    }

    /** The singer of the room, updated when the room answers. */
    public Singer mCurrentSinger;

    /**
     * Result of the play request. Its roomInfo, when present, drives both startRoom and getRoomId;
     * when it is null, the room is never started.
     */
    protected LivePlayResult playResult;
    protected String channel = "";
    protected ShowTransferParams transferParams;
    protected boolean family;
    protected View rootView;
    private View cardMask;
    private ViewerChatView chatView;
    private RoomMenuController menuController;

    /**
     * Connected to the chat manager in startRoom and disconnected in onDestroyView. It only
     * forwards each kind of message to the matching protected handler, so subclasses change the
     * behaviour by overriding those handlers.
     */
    private final ChatMgrObserver chatListener = new ChatMgrObserver() {
        @Override
        public void onReceiveChat(JSONObject message) {
            onChatMessage(message);
        }

        @Override
        public void onReceiveNotify(JSONObject message) {
            onNotifyMessage(message);
        }

        @Override
        public void onReceivePrivateMsg(JSONObject message) {
            onPrivateMessage(message);
        }
    };

    /**
     * The data is set through init on the new instance and kept in fields. It must be in place
     * before the content view is created, because createContentView reads it.
     */
    public static RoomFragment newInstance(Singer singer, LivePlayResult result, String channel,
                                           ShowTransferParams params, boolean family) {
        RoomFragment fragment = new RoomFragment();
        fragment.init(singer, result, channel, params, family);
        return fragment;
    }

    protected void init(Singer singer, LivePlayResult result, String channel, ShowTransferParams params,
                        boolean family) {
        this.mCurrentSinger = singer;
        this.playResult = result;
        this.channel = channel == null ? "" : channel;
        this.transferParams = params;
        this.family = family;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are set before the base onCreate runs, so they are already in place when it
        // does.
        noTitleBar = true;
        isRoomPage = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.page_live_play_fragment, null, false);
        // Only when the root is a GestureSwitchLayout is its touch interception turned off, under
        // the key RoomInit, while the room is set up.
        if (rootView instanceof GestureSwitchLayout) {
            ((GestureSwitchLayout) rootView).setInterceptTouchEvent("RoomInit", false);
        }
        // The chat is built before startRoom because incoming messages go to chatView. The mask is
        // added after it, as the last child, so the mask is drawn above the layout's other
        // children.
        createChat();
        cardMask = new View(inflater.getContext());
        // ARGB colour with alpha 0x66, which is about 40 percent black over the room.
        cardMask.setBackgroundColor(0x66000000);
        cardMask.setVisibility(View.GONE);
        // Clickable so that taps on the mask are consumed and do not reach the room views beneath
        // it while a card is open.
        cardMask.setClickable(true);
        // The mask is attached only when the root is a ViewGroup. Otherwise setCardMaskVisibility
        // changes a view that is never on screen.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(cardMask, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        startRoom();
        return rootView;
    }

    /** Builds the room's chat; the room menu is the chat's menu. */
    protected void createChat() {
        // Built before the chat view, which takes it as an argument. rootView must already be
        // inflated at this point.
        menuController = new RoomMenuController(getActivity(), rootView, null);
        chatView = new ViewerChatView(rootView, new GiftQueue(false), null, new ChatScreenListener() {
            @Override
            public void getScreen() {
            }
        }, getRoomId(), menuController);
        // Without a singer the chat gets no live info, although it still received the room id from
        // getRoomId.
        if (mCurrentSinger != null) {
            chatView.setLiveInfo(mCurrentSinger.getOwnerid(), getRoomId());
        }
    }

    /** Connects the chat and plays the stream of the room. */
    protected void startRoom() {
        // Without roomInfo nothing starts: there is no current room, no chat connection and no
        // playback.
        RoomInfo room = playResult == null ? null : playResult.roomInfo;
        if (room == null) {
            return;
        }
        LiveManager.getRoomMgr().setCurrentRoom(room);
        LiveManager.getChatMgr().connect(chatListener, room.getRoomConfig(), room.getRoomId());
        LiveInfo live = room.getLiveInfo();
        View surface = rootView.findViewById(R.id.play_video_view);
        // Playback needs live info with a non-empty url and a SurfaceView under play_video_view.
        // Without them the chat stays connected and no video plays.
        if (live != null && surface instanceof SurfaceView && !TextUtils.isEmpty(live.getUrl())) {
            LiveManager.getPlayerMgr().setSurfaceView((SurfaceView) surface);
            // The player gets the pull stream url derived from the live info; getUrl itself is
            // only checked for emptiness.
            LiveManager.getPlayerMgr().play(LivePlayResult.getPullStreamUrl(live), true);
        }
    }

    /**
     * Prefers the play result's room id. Without one it falls back to the singer's rid, and with
     * neither it returns an empty string.
     */
    protected String getRoomId() {
        if (playResult != null && playResult.roomInfo != null) {
            return playResult.roomInfo.getRoomId();
        }
        return mCurrentSinger == null ? "" : mCurrentSinger.getRid();
    }

    protected void onChatMessage(JSONObject message) {
        if (chatView != null) {
            chatView.addChatItem(message);
        }
    }

    protected void onNotifyMessage(JSONObject message) {
        if (chatView == null || message == null) {
            return;
        }
        // Notices whose cmd is notifyenter, in any letter case, become enter lines. Every other
        // notice is shown as an ordinary chat item.
        if ("notifyenter".equalsIgnoreCase(message.optString("cmd"))) {
            chatView.addEnterItem(message);
        } else {
            chatView.addChatItem(message);
        }
    }

    protected void onPrivateMessage(JSONObject message) {
        if (chatView != null) {
            chatView.addPriChatItem(message);
        }
    }

    /** The mask under a user card opened over the room. */
    public void setCardMaskVisibility(int visibility) {
        if (cardMask != null) {
            cardMask.setVisibility(visibility);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (chatView != null) {
            chatView.onParentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (chatView != null) {
            chatView.onParentPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered to the chat first, and the room closes only if the chat does not take
        // it. Either way the key is consumed here, so the base class never receives back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backInChat()) {
                return true;
            }
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean backInChat() {
        return chatView != null && chatView.onBack();
    }

    @Override
    public void onDestroyView() {
        // Disconnecting first stops chatListener's messages before chatView is released. The
        // message handlers also check chatView for null.
        LiveManager.getChatMgr().disconnect();
        LiveManager.getPlayerMgr().stopPlay();
        releaseChat();
        super.onDestroyView();
    }

    /**
     * Each field is nulled after it is released, so a second call does nothing and any message
     * handled later skips the chat.
     */
    protected void releaseChat() {
        if (chatView != null) {
            chatView.onParentDestroyed();
            chatView = null;
        }
        if (menuController != null) {
            menuController.release();
            menuController = null;
        }
    }
}
