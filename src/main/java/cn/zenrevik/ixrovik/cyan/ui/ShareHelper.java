package cn.zenrevik.ixrovik.cyan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShareInfoResult;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.share.ShareCotentUtil;

/**
 * Shares through the system share sheet: a comment topic of the audiobook pages, or a live
 * room (by its anchor or id). In a live room it also posts the room's share notices in the chat.
 */
public final class ShareHelper {

    /** The name of the account that shares the live room; empty for none. */
    private static String sharerName = "";

    private ShareHelper() {
    }

    /** Shares a comment topic (its page) to a platform, from activity; picture is the topic's. */
    public static void share(Activity activity, CommentManager.SharePlatform platform, String topicSourceId,
                             String topicUrl, Bitmap picture) {
        Context context = activity != null ? activity : App.getInstance();
        String text = topicUrl != null && topicUrl.length() > 0 ? topicUrl : topicSourceId;
        LiveManager.getUserMgr().setShare("topic", platform != null ? platform.name() : "");
        send(context, null, text);
    }

    /** Shares the live room of the anchor. */
    public static void share(AnchorInfo anchor) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        AnchorInfo singer = room != null ? room.getAnchor() : null;
        if (anchor != null && anchor != singer && (singer == null || anchor.getId() == null
                || !anchor.getId().equals(singer.getId()))) {
            room = new RoomInfo();
            room.setRoomId(anchor.getId());
            room.setSingerInfo(anchor);
        }
        shareRoom(room);
    }

    /** Shares the live room with the id. */
    public static void share(String roomId) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        if (room == null || roomId == null || !roomId.equals(room.getRoomId())) {
            room = new RoomInfo();
            room.setRoomId(roomId);
        }
        shareRoom(room);
    }

    /** Offers the share of the user's room. */
    public static void show(AnchorInfo user) {
        share(user);
    }

    /** The account with the uid and name shares the next live room: its name goes in the invite. */
    public static synchronized void setSharer(String uid, String userName) {
        sharerName = uid == null || uid.length() == 0 || userName == null ? "" : userName;
    }

    /** Tells the room's chat that the user shared the room. */
    public static void postShareNotice(String uid, String userName) {
        if (uid == null || uid.length() == 0) {
            return;
        }
        postMessage((userName != null && userName.length() > 0 ? userName : uid) + " 分享了直播间");
    }

    /** Posts a notice in the chat of the room being watched. */
    public static void postMessage(String text) {
        LiveManager.getChatMgr().sendMessage(text);
    }

    private static void shareRoom(RoomInfo room) {
        if (room == null) {
            return;
        }
        Context context = App.getInstance();
        ShareInfoResult info = new ShareCotentUtil().initShareInfo(room, context);
        LiveManager.getUserMgr().setShare("room", "system");
        String sharer;
        synchronized (ShareHelper.class) {
            sharer = sharerName;
        }
        String invite = sharer.length() > 0 ? sharer + " 邀请你看直播: " : "";
        send(context, info.getTitle(), invite + info.getTitle() + " " + info.getUrl());
    }

    private static void send(Context context, String subject, String text) {
        if (context == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            // no app takes the share
        }
    }
}
