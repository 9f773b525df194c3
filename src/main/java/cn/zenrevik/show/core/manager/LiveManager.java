package cn.zenrevik.show.core.manager;

import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * The live-show plug-in's managers, each made once: the room, the account, the player, the gift
 * data, the live config, the chat, the song requests, the page cache, gift effects and chat
 * messages. The pages reach each one under several names.
 */
public final class LiveManager {

    private static final LiveManager INSTANCE = new LiveManager();

    private static final LiveRoomMgr ROOM = new LiveRoomMgr();
    private static final LiveUserMgr USER = new LiveUserMgr();
    private static final LivePlayerMgr PLAYER = new LivePlayerMgr();
    private static final LiveDataMgr DATA = new LiveDataMgr();
    private static final LiveConfigMgr CONFIG = new LiveConfigMgr();
    private static final LiveChatMgr CHAT = new LiveChatMgr();
    private static final LiveSongMgr SONG = new LiveSongMgr();
    private static final LiveCacheMgr CACHE = new LiveCacheMgr();
    private static final LiveEffectMgr EFFECT = new LiveEffectMgr();
    private static final LiveMessageMgr MESSAGE = new LiveMessageMgr();

    private String enterSource = "";

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public static LiveRoomMgr getRoomMgr() {
        return ROOM;
    }

    public static LiveRoomMgr getRoomManager() {
        return ROOM;
    }

    public static LiveUserMgr getUserMgr() {
        return USER;
    }

    public static LiveUserMgr getUserManager() {
        return USER;
    }

    public static LiveUserMgr getUserInfoMgr() {
        return USER;
    }

    public static LivePlayerMgr getPlayerMgr() {
        return PLAYER;
    }

    public static LivePlayerMgr getPlayMgr() {
        return PLAYER;
    }

    public static LivePlayerMgr getLivePlayMgr() {
        return PLAYER;
    }

    public static LiveDataMgr getLiveData() {
        return DATA;
    }

    public static LiveDataMgr getRoomDataMgr() {
        return DATA;
    }

    public static LiveConfigMgr getConfigMgr() {
        return CONFIG;
    }

    public static LiveChatMgr getChatMgr() {
        return CHAT;
    }

    public static LiveSongMgr getSongMgr() {
        return SONG;
    }

    public static LiveCacheMgr getCacheManager() {
        return CACHE;
    }

    public static LiveEffectMgr getEffectMgr() {
        return EFFECT;
    }

    public static LiveMessageMgr getMessageMgr() {
        return MESSAGE;
    }

    // ------------------------------------------------------------------ the room, as the lists ask

    public RoomInfo getRoomInfo() {
        return ROOM.getCurrentRoom();
    }

    public CameraDataSource getCameraDataSource() {
        return ROOM.getCameraDataSource();
    }

    /** Where the next room is entered from, for the enter statistics. */
    public synchronized void setEnterSource(String source) {
        enterSource = source != null ? source : "";
        ROOM.getStatParams().put("enterSource", enterSource);
    }

    public synchronized String getEnterSource() {
        return enterSource;
    }

    /** The song pages closed: a song preview started from them no longer counts as playing. */
    public void onSongFragmentDestroy() {
        ItemNavigator.setPlayState(false);
    }
}
