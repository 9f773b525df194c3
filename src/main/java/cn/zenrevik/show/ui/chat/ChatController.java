/*
 * Drives the chat area of a room from the room's events. Each kind of event is turned into a JSON
 * line with a cmd field and added to one list that the chat adapter shows, capped at MAX_LINES.
 * The views are looked up by id in the root view once, at construction. One that is missing or of
 * another type leaves its field null, and the calls that use it do nothing. Flags for session,
 * mute, enable and pause decide whether the input bar may open, and most hide, back and state
 * calls close the input and emoticon panel through one helper.
 */
package cn.zenrevik.show.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.mod.audience.AudienceViewData;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.message.FlyWordMessage;
import cn.zenrevik.show.ui.chat.view.ChatListView;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.livebase.listener.ScreenshotListener;
import cn.zenrevik.show.ui.room.adapter.ChatRecordAdapter;
import cn.zenrevik.show.ui.room.control.EnterRoomControl;
import cn.zenrevik.show.ui.room.control.HeaderControl;
import cn.zenrevik.show.ui.room.control.RedPacketControl;
import cn.zenrevik.show.ui.room.control.RoomInputControl;
import cn.zenrevik.show.ui.room.widget.ResizeLayout;

/**
 * The chat of an artist room: the public chat list, enter notices, private messages, red
 * packets and the input bar, plus the coin balance shown to the viewer.
 */
public class ChatController {

    /** Lines kept in the public chat before the oldest are dropped. */
    public static final int MAX_LINES = 200;

    /** Chat modes of {@link #setChatMode(int)}. */
    public static final int MODE_CHAT = 0;
    public static final int MODE_SEATS = 1;

    private final Context context;
    private final View rootView;
    private final GiftQueue giftQueue;
    private final ScreenshotListener screenshotListener;
    private final HeaderControl headerControl;
    private final Fragment fragment;
    /**
     * Shared with the chat adapter, which is built over this same list, so changes show only after
     * notifyLines. Message objects are stored as given, not copied.
     */
    private final List<JSONObject> lines = new ArrayList<>();
    private final List<JSONObject> privateLines = new ArrayList<>();
    private ChatListView chatListView;
    private ChatRecordAdapter chatAdapter;
    private ResizeLayout chatFrame;
    private View msgBubble;
    private TextView coinView;
    private EnterRoomControl enterRoomControl;
    private RedPacketControl redPacketControl;
    private RoomInputControl inputControl;
    private AudienceViewData audienceViewData;
    private String anchorId = "";
    private String roomId = "";
    private String coin = "0";
    private boolean enabled = true;
    private boolean muted;
    private boolean fullMode;
    /**
     * Starts true: the chat waits for its session until onSessionReady or stopWaiting, and stop
     * sets it back.
     */
    private boolean waiting = true;
    private boolean sessionReady;
    private boolean paused;
    private boolean joinedLoveGroup;
    private int style;
    private int chatMode = MODE_CHAT;
    private int unreadPrivate;

    public ChatController(View rootView, GiftQueue giftQueue, ScreenshotListener screenshotListener,
                          HeaderControl headerControl, Fragment fragment, BaseFragment page) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.giftQueue = giftQueue;
        this.screenshotListener = screenshotListener;
        this.headerControl = headerControl;
        this.fragment = fragment != null ? fragment : page;
        bindViews();
    }

    private void bindViews() {
        View list = rootView.findViewById(R.id.chat_list);
        if (list instanceof ChatListView) {
            chatListView = (ChatListView) list;
            chatAdapter = new ChatRecordAdapter(lines, context, true, true);
            chatListView.setAdapter(chatAdapter);
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            // A touch on the list closes an open input or emoticon panel. The helper's result,
            // true only when something was closed, is what the list's listener gets back.
            chatListView.setTouchInterceptListener(new ChatListView.TouchEventListener() {
                @Override
                public boolean onTouch() {
                    return closeInput();
                }
            });
        }
        View frame = rootView.findViewById(R.id.layout_chat_frame);
        if (frame instanceof ResizeLayout) {
            chatFrame = (ResizeLayout) frame;
            // The input control is built only when the chat frame is a ResizeLayout; without it
            // every input call is skipped.
            inputControl = new RoomInputControl(context, chatFrame, null, null, true, false);
        }
        msgBubble = rootView.findViewById(R.id.msg_bubble);
        View coin = rootView.findViewById(R.id.gift_page_has);
        if (coin instanceof TextView) {
            coinView = (TextView) coin;
        }
        // Both controls are created here even when their views are missing; they get the looked-up
        // view or the root.
        enterRoomControl = new EnterRoomControl(context, rootView.findViewById(R.id.enter_show_view));
        redPacketControl = new RedPacketControl(context, rootView);
    }

    // ---- room ----

    public void setRoom(String anchorId, String roomId) {
        // Null ids become empty strings, so the getters never return null.
        this.anchorId = anchorId == null ? "" : anchorId;
        this.roomId = roomId == null ? "" : roomId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAudienceViewData(AudienceViewData data) {
        audienceViewData = data;
    }

    public AudienceViewData getAudienceViewData() {
        return audienceViewData;
    }

    /** The viewer's show coins. */
    public void updateCoin(String coin) {
        // A null balance is kept and shown as "0".
        this.coin = coin == null ? "0" : coin;
        if (coinView != null) {
            coinView.setText(this.coin);
        }
    }

    public String getCoin() {
        return coin;
    }

    // ---- messages ----

    /** Adds a line (chat, gift or room notice) to the public chat. */
    public void addMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        lines.add(message);
        // Drops lines from the front until the cap holds: at 200 lines, one more makes 201, and
        // the oldest is removed to get back to 200.
        while (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
        notifyLines();
    }

    /** Someone entered the room. */
    public void addEnterMessage(JSONObject message) {
        if (enterRoomControl != null) {
            // Enter notices go to their own control, not to the chat lines.
            enterRoomControl.AddItem(message);
        }
    }

    public void addPrivateMessage(JSONObject message) {
        if (message != null) {
            privateLines.add(message);
        }
    }

    public List<JSONObject> getPrivateMessages() {
        return privateLines;
    }

    /** Shows the new private message bubble; {@code count} 0 means "new". */
    public void showPrivateBubble(int count) {
        // A positive count replaces the unread number, while 0 or less counts one more. With 2
        // unread, showPrivateBubble(0) gives 3 and showPrivateBubble(5) gives 5.
        unreadPrivate = count > 0 ? count : unreadPrivate + 1;
        if (msgBubble != null) {
            msgBubble.setVisibility(View.VISIBLE);
        }
    }

    public void startRedPacket(JSONObject packet) {
        if (redPacketControl != null) {
            redPacketControl.addRobPacketItem(packet);
        }
        // The packet also becomes a chat line, stored as the same object the red packet control
        // got.
        addMessage(packet);
    }

    /** A flying word (a paid chat line that flies over the video) is shown in the chat too. */
    public void addFlyWord(FlyWordMessage flyWord) {
        if (flyWord == null) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("cmd", "notifyflyword");
            line.put("fid", flyWord.getFromId());
            line.put("fn", flyWord.getFromName());
            line.put("value", flyWord.getContent());
        } catch (JSONException e) {
            return;
        }
        addMessage(line);
    }

    /** The singer of the room went live ("notifysingerlive"). */
    public void showSingerLive(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("cmd", "notifysingerlive");
            // The sender id falls back from fid to id, and the name from fn to nickname, then to
            // an empty string. A message with only id "7" gets fid "7".
            line.put("fid", message.optString("fid", message.optString("id", "")));
            line.put("fn", message.optString("fn", message.optString("nickname", "")));
            line.put("value", "开播啦");
        } catch (JSONException e) {
            return;
        }
        addMessage(line);
    }

    /** A user's role in the room changed. */
    public void updateRole(JSONObject message) {
        if (message == null) {
            return;
        }
        try {
            // Writes cmd into the caller's own object, which is then stored in the list as it is.
            message.put("cmd", "notifyrole");
        } catch (JSONException e) {
            return;
        }
        addMessage(message);
    }

    /** A fan reached a new fan level. */
    public void updateFansLevel(String name, String icon, String level) {
        JSONObject line = new JSONObject();
        try {
            line.put("cmd", "notifyfanslvl");
            line.put("fn", name);
            line.put("pic", icon);
            // The level is appended as text; a null level appears as "null".
            line.put("value", "粉丝等级升至 " + level);
        } catch (JSONException e) {
            return;
        }
        addMessage(line);
    }

    /** Thanks a guardian of the singer in the chat. */
    public void showGuardian(DefendInfo guardian) {
        if (guardian == null) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("cmd", "notifyguardian");
            line.put("fid", guardian.getId());
            line.put("fn", guardian.getNickName());
            line.put("value", "守护了主播");
        } catch (JSONException e) {
            return;
        }
        addMessage(line);
    }

    // ---- groups and seats ----

    /** The love group (true: guard group) count of the singer changed. */
    public void refreshGroup(boolean guardGroup) {
        notifyLines();
    }

    public void refreshLoveGroup() {
        notifyLines();
    }

    public void setJoinedLoveGroup(boolean joined) {
        joinedLoveGroup = joined;
    }

    public boolean isJoinedLoveGroup() {
        return joinedLoveGroup;
    }

    public void setChatMode(int mode) {
        chatMode = mode;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void refreshSeats() {
        notifyLines();
    }

    // ---- state ----

    /** The chat server connection of the room is up. */
    public void onSessionReady() {
        // Both flags change together: sessionReady becomes true and waiting ends, and stop undoes
        // both.
        sessionReady = true;
        waiting = false;
    }

    public boolean isSessionReady() {
        return sessionReady;
    }

    /** The room switched streams in place; the chat no longer waits for it. */
    public void stopWaiting() {
        waiting = false;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Disabling closes an open input; enabling does not reopen it.
            closeInput();
        }
    }

    /** The viewer may not chat (muted by the room). */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            // A mute closes the input, and the hint follows the flag in both directions.
            closeInput();
        }
        if (inputControl != null) {
            inputControl.setHint(muted ? "你已被禁言" : "快和大家聊天吧");
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isEnabled() {
        // Chatting needs both the enabled flag and no mute; showInput also checks paused.
        return enabled && !muted;
    }

    public void setFullMode(boolean full) {
        fullMode = full;
        if (chatFrame != null) {
            // The input control was built on this frame, so full mode hides the input bar as well,
            // and GONE frees its space.
            chatFrame.setVisibility(full ? View.GONE : View.VISIBLE);
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    /** Opens the input bar when chatting is allowed. */
    public void showInput() {
        if (inputControl != null && isEnabled() && !paused) {
            inputControl.showInputView();
        }
    }

    public void hidePanel() {
        closeInput();
        // The input closes first, then the header's panel, only if it is shown.
        if (headerControl != null && headerControl.isPanelShown()) {
            headerControl.hidePanel();
        }
    }

    /** Closes the input bar and the keyboard (the stream stopped, a call came in ...). */
    public void hideInput() {
        closeInput();
    }

    /** Drops the gifts shown in the chat's gift slots. */
    public void clearGifts() {
        if (giftQueue != null) {
            giftQueue.clearInUse();
        }
    }

    /** Back closes the open input first; true when it did. */
    public boolean onBackPressed() {
        // true means this press closed the input or emoticon panel and should end there; false
        // lets back go on.
        return closeInput();
    }

    public void pause() {
        // While paused, showInput does nothing.
        paused = true;
        if (inputControl != null) {
            inputControl.onPause();
        }
        if (redPacketControl != null) {
            redPacketControl.onPause();
        }
    }

    public void resume() {
        paused = false;
        if (inputControl != null) {
            inputControl.onResume();
        }
        if (redPacketControl != null) {
            redPacketControl.onResume();
        }
    }

    /** The chat session ended (the show stopped). */
    public void stop() {
        closeInput();
        // Back to the start state, not ready and waiting. The lines stay until reset.
        sessionReady = false;
        waiting = true;
    }

    /** Forgets the lines of the room. */
    public void reset() {
        lines.clear();
        privateLines.clear();
        unreadPrivate = 0;
        // Redraws the now empty list and hides the private message bubble.
        notifyLines();
        if (msgBubble != null) {
            msgBubble.setVisibility(View.GONE);
        }
    }

    public void release() {
        if (inputControl != null) {
            inputControl.release();
        }
        if (redPacketControl != null) {
            redPacketControl.release();
        }
    }

    /** Asks the room for a screenshot to share. */
    public void requestScreenshot() {
        if (screenshotListener != null) {
            screenshotListener.onScreenshot();
        }
    }

    private boolean closeInput() {
        // Either open panel counts. The emoticon panel closes before the input, and true reports
        // that something was closed.
        if (inputControl != null && (inputControl.isShowInputView() || inputControl.isShowEmticon())) {
            inputControl.closEmticonView();
            inputControl.closInputView();
            return true;
        }
        return false;
    }

    private void notifyLines() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            if (chatListView != null) {
                // Scrolls to the newest line, the last in the list.
                chatListView.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }
}
