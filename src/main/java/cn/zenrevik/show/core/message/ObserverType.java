package cn.zenrevik.show.core.message;

/**
 * The channels of the live-show plug-in's own message centre ({@link ObserverCenter}). Each
 * channel carries the observers of one area; a channel may carry several observer interfaces.
 */
public enum ObserverType {
    /** App state: network changes, foreground/background. */
    OBSERVER_APP,
    /** Room data: ranks, fans, audience, room config, follow results. */
    OBSERVER_ROOM,
    /** Login and user info of the show account. */
    OBSERVER_USERINFO,
    /** Chat messages and notices from the room's chat socket. */
    OBSERVER_CHAT_MGR,
    /** Live playback: entering a room, stream start/stop, signal reconnects. */
    OBSERVER_LIVEPLAY,
    /** Requests to the room's input bar (mention a user, open a private chat). */
    OBSERVER_ROOM_INPUT_EVENT,
    /** Share results. */
    OBSERVER_SHARE,
    /** Phone calls starting and ending. */
    OBSERVER_PHONESTATE,
    /** Audio (voice chat) rooms: joining users. */
    OBSERVER_AUDIO,
    /** The audio live home page: tabs and home data. */
    OBSERVER_AUDIOMAIN,
    /** Data pages: colours, scrolling, locking. */
    OBSERVER_DATA,
    /** Gift panel events (pay page opened/closed). */
    OBSERVER_GLGIFT,
    /** A live page is going away. */
    OBSERVER_LIVE_DESTROY,
    /** The navigation bar showing and hiding. */
    OBSERVER_NAVIGATION,
    /** Song requests in a room. */
    OBSERVER_SELECT_SONG
}
