package cn.zenrevik.show.core.manager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.HeadlineResult;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomStatus;
import cn.zenrevik.show.base.bean.SessionInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.model.room.RoomDetail;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.RoomData;

/**
 * The live room being watched: the room and its artist, its cameras and features, audience,
 * managers and session, and the room's requests (ranks, fans, audience, follows, reports).
 * Answers are kept here and told to the room's {@link RankDataListener}s on
 * ObserverType.OBSERVER_ROOM.
 */
public final class LiveRoomMgr {

    /** Rank page size of the room lists. */
    private static final int PAGE_SIZE = 50;

    private RoomInfo currentRoom;
    private ArtistInfo artistInfo;
    private CameraDataSource cameraDataSource;
    private SessionInfo session;
    private JSONObject giftConfig;
    private String anchorId;
    private int enterType;
    private int roomMode;
    private boolean mobilePlayAllowed;
    private ArrayList<AnchorInfo> audienceList = new ArrayList<AnchorInfo>();
    private ArrayList<AnchorInfo> managerList = new ArrayList<AnchorInfo>();
    private final HashMap<Integer, ArrayList<ArtistInfo>> roomListMap = new HashMap<Integer, ArrayList<ArtistInfo>>();
    private final HashMap<String, String> statParams = new HashMap<String, String>();

    LiveRoomMgr() {
    }

    // ------------------------------------------------------------------ the room

    /** The room being watched; null outside a room. */
    public synchronized RoomInfo getCurrentRoom() {
        return currentRoom;
    }

    public RoomInfo getRoomInfo() {
        return getCurrentRoom();
    }

    public RoomInfo getCurrentRoomInfo() {
        return getCurrentRoom();
    }

    /** Enters the room: it becomes the current room of the app's room data too. */
    public synchronized void setCurrentRoom(RoomInfo room) {
        currentRoom = room;
        RoomData.getInstance().setRoomInfo(room);
    }

    /** The live stream info of the current room; an empty one outside a room. */
    public synchronized LiveInfo getLiveInfo() {
        LiveInfo info = currentRoom != null ? currentRoom.getLiveInfo() : null;
        return info != null ? info : new LiveInfo();
    }

    /** The artist whose room is watched. */
    public synchronized ArtistInfo getCurrentArtist() {
        return artistInfo;
    }

    public ArtistInfo getArtistInfo() {
        return getCurrentArtist();
    }

    public synchronized void setCurrentArtist(ArtistInfo artist) {
        artistInfo = artist;
    }

    public void setArtistInfo(ArtistInfo artist) {
        setCurrentArtist(artist);
    }

    /** The anchor of the room on air. */
    public synchronized void setAnchorId(String id) {
        anchorId = id;
    }

    public synchronized String getAnchorId() {
        return anchorId;
    }

    /** How the room was entered (list, push, jump ...), for the statistics. */
    public synchronized void setEnterType(int type) {
        enterType = type;
    }

    public synchronized int getEnterType() {
        return enterType;
    }

    /** 1 when the room is shown in landscape, 0 in portrait. */
    public synchronized void setRoomMode(int mode) {
        roomMode = mode;
    }

    public synchronized int getRoomMode() {
        return roomMode;
    }

    /** Whether the viewer agreed to watch on a mobile network. */
    public synchronized boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public synchronized void setMobilePlayAllowed(boolean allowed) {
        mobilePlayAllowed = allowed;
    }

    /** The cameras and features of the room; null until its config arrived. */
    public synchronized CameraDataSource getCameraDataSource() {
        return cameraDataSource;
    }

    public CameraDataSource getArtistRoomConfig() {
        return getCameraDataSource();
    }

    synchronized void setCameraDataSource(CameraDataSource source) {
        cameraDataSource = source;
    }

    /** The session of the show account in the room; null until loaded. */
    public synchronized SessionInfo getSession() {
        return session;
    }

    public SessionInfo getSessionInfo() {
        return getSession();
    }

    /** Whether the session of the show account in the room has been loaded. */
    public synchronized boolean hasSession() {
        return session != null;
    }

    /** The gift config of the room; null until loaded. */
    public synchronized JSONObject getGiftConfig() {
        return giftConfig;
    }

    /** The viewers of the room, as last loaded. */
    public synchronized ArrayList<AnchorInfo> getAudienceList() {
        return audienceList;
    }

    /** The viewer with the id, or null. */
    public synchronized AnchorInfo getAudience(String uid) {
        if (uid == null) {
            return null;
        }
        for (AnchorInfo info : audienceList) {
            if (uid.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    /** The admins of the room. */
    public synchronized ArrayList<AnchorInfo> getManagerList() {
        return managerList;
    }

    /** Lists of rooms by list id (-9999 holds the rooms opened from a room). */
    public HashMap<Integer, ArrayList<ArtistInfo>> getRoomListMap() {
        return roomListMap;
    }

    /** Adds an artist to the list of rooms opened from a room. */
    public synchronized void addArtist(ArtistInfo artist) {
        ArrayList<ArtistInfo> list = roomListMap.get(-9999);
        if (list == null) {
            list = new ArrayList<ArtistInfo>();
            roomListMap.put(-9999, list);
        }
        if (artist != null && !list.contains(artist)) {
            list.add(artist);
        }
    }

    /** Parameters sent with the room's statistics (position in list, home tab ...). */
    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    /** The room is left: its state is dropped. */
    public synchronized void leaveRoom() {
        clearRoom();
    }

    public synchronized void clearRoom() {
        setCurrentRoom(null);
        cameraDataSource = null;
        session = null;
        giftConfig = null;
        anchorId = null;
        mobilePlayAllowed = false;
        audienceList = new ArrayList<AnchorInfo>();
        managerList = new ArrayList<AnchorInfo>();
        GiftManager.getInstance().setGiftList(null);
    }

    /** Leaves the room with the id when it is the current one. */
    public void exitRoom(String roomId) {
        RoomInfo room = getCurrentRoom();
        if (room != null && roomId != null && roomId.equals(room.getRoomId())) {
            leaveRoom();
        }
        LiveManager.getPlayerMgr().stop();
        LiveManager.getChatMgr().disconnect();
    }

    /** The pay page opened from the room: the balance is read again when it closes. */
    public void onEnterPayPage() {
        cn.zenrevik.show.ShowApp.needRefreshBalance = true;
    }

    // ------------------------------------------------------------------ loading the room

    /** Enters the room: loads its session and connects its chat. */
    public void connect(boolean refresh) {
        loadSession(refresh);
        RoomInfo room = getCurrentRoom();
        if (room != null) {
            LiveManager.getChatMgr().connect(null, room.getRoomConfig(), room.getRoomId());
        }
    }

    /** Loads the session of the show account in the room. */
    public void loadSession(boolean refresh) {
        final RoomInfo room = getCurrentRoom();
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        if (room == null) {
            return;
        }
        LiveRequest.get(AppConfig.buildUrl("getsession", "rid", room.getRoomId(), "uid", user.getUid(),
                "sid", user.getSid()), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                SessionInfo info = null;
                if (ok) {
                    info = new SessionInfo();
                    info.setRoomId(room.getRoomId());
                    info.setUid(json.optString("uid", ""));
                    info.setSid(json.optString("sid", ""));
                    info.setToken(json.optString("token", ""));
                    synchronized (LiveRoomMgr.this) {
                        session = info;
                    }
                }
                final SessionInfo result = info;
                final RankTypes.ResultCode code = ok ? RankTypes.ResultCode.SUCCESS : RankTypes.ResultCode.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onSessionResult(code, result);
                    }
                });
            }
        });
    }

    /** Loads the anchor's online status. */
    public void loadOnlineStatus(boolean refresh) {
        final RoomInfo room = getCurrentRoom();
        if (room == null) {
            return;
        }
        LiveRequest.get(AppConfig.buildUrl("getroomstatus", "rid", room.getRoomId()), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final RoomStatus status = new RoomStatus();
                status.setRoomId(room.getRoomId());
                if (json != null) {
                    status.setStatus(json.optString("livestatus", ""));
                    status.setMessage(json.optString("statusdesc", ""));
                    GiftManager.getInstance().setOnlineStatus(json.optString("onlinestatus", ""));
                }
                final RankTypes.ResultCode code = ok ? RankTypes.ResultCode.SUCCESS : RankTypes.ResultCode.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onRoomStatusResult(code, status);
                    }
                });
            }
        });
    }

    /** Loads the config of a room type (cameras and features of the room). */
    public void loadRoomConfig(int roomType) {
        RoomInfo room = getCurrentRoom();
        LiveManager.getConfigMgr().requestRoomConfig(null, room != null ? room.getRoomConfig() : null,
                room != null ? room.getRoomId() : String.valueOf(roomType));
    }

    public void requestArtistRoomConfig() {
        loadRoomConfig(2);
    }

    /** Loads the gift config and the gift list of the room. */
    public void loadGiftConfig(boolean refresh) {
        LiveRequest.get(AppConfig.buildUrl("getgiftconfig"), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (ok) {
                    synchronized (LiveRoomMgr.this) {
                        giftConfig = json;
                    }
                    LiveManager.getLiveData().readGifts(json);
                }
            }
        });
    }

    public void loadGiftList() {
        loadGiftConfig(false);
    }

    public void requestGiftList() {
        loadGiftConfig(true);
    }

    /** Loads the data of the room with the id: its audience, fans and admins. */
    public void loadRoomData(String roomId) {
        requestAudienceList(roomId);
        requestFansRank(RankTypes.RankTab.CURRENT);
        loadManagers(roomId);
    }

    /** Loads the audience of the current room. */
    public void loadUserList() {
        requestAudienceList();
    }

    /** Loads the activity of the current room (its config). */
    public void loadRoomActivity() {
        requestRoomMenu();
    }

    /** Loads the fans rank of the current live. */
    public void loadFansRank() {
        requestFansRank(RankTypes.RankTab.CURRENT);
    }

    /** Loads the room menu (banner, games) through the room config. */
    public void requestRoomMenu() {
        RoomInfo room = getCurrentRoom();
        if (room != null) {
            LiveManager.getConfigMgr().requestRoomConfig(null, room.getRoomConfig(), room.getRoomId());
        }
    }

    /** Loads the notice (headline) of the current room. */
    public void requestRoomNotice() {
        RoomInfo room = getCurrentRoom();
        if (room == null) {
            return;
        }
        LiveRequest.get(AppConfig.buildUrl("getheadline", "rid", room.getRoomId()), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final HeadlineResult headline = new HeadlineResult();
                if (json != null) {
                    headline.setHeadline(json.optJSONObject("headline"));
                    headline.setFansCount(json.optInt("fanscnt", 0));
                }
                final RankTypes.Result result = ok ? RankTypes.Result.SUCCESS : RankTypes.Result.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onHeadlineInfo(result, headline);
                    }
                });
            }
        });
    }

    /** Loads the details of the current room (its status and threshold); told as onRoomDetailLoaded. */
    public void requestRoomDetail() {
        RoomInfo room = getCurrentRoom();
        if (room == null) {
            return;
        }
        loadRoomDetail(AppConfig.buildUrl("getroomdetail", "rid", room.getRoomId()), false);
    }

    /** Loads the title of the room with the id and its rank gift ids; told as onRoomTitleLoaded. */
    public void requestRoomTitle(String roomId) {
        loadRoomDetail(AppConfig.buildUrl("getroomtitle", "rid", roomId), true);
    }

    private void loadRoomDetail(String url, final boolean title) {
        LiveRequest.get(url, new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, JSONObject json) {
                final RoomDetail detail = readRoomDetail(json);
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        if (title) {
                            observer.onRoomTitleLoaded(ok, detail);
                        } else {
                            observer.onRoomDetailLoaded(ok, detail);
                        }
                    }
                });
            }
        });
    }

    /** Loads the room of the show account itself. */
    public void loadOwnRoomInfo() {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        requestResult(AppConfig.buildUrl("getmyroom", "uid", user.getUid(), "sid", user.getSid()), "rid");
    }

    /** Loads the info of an artist's room. */
    public void requestArtistInfo(String artistId) {
        LiveRequest.get(AppConfig.buildUrl("getartistinfo", "id", artistId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (ok) {
                    ArtistInfo artist = getCurrentArtist();
                    if (artist != null) {
                        artist.setSongName(json.optString("songname", artist.getSongName()));
                        artist.setOnlineCount(json.optString("onlinecnt", artist.getOnlineCount()));
                    }
                }
                final ArtistInfo result = getCurrentArtist();
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onReportPlayTime(result);
                    }
                });
            }
        });
    }

    /** Loads the rank info of the room's anchor. */
    public void requestAnchorInfo(String roomId) {
        LiveRequest.get(AppConfig.buildUrl("getanchorinfo", "rid", roomId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (!ok) {
                    return;
                }
                final AnchorInfo anchor = readAnchor(json.optJSONObject("anchor") != null ? json.optJSONObject("anchor") : json);
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onRankInfoLoaded(anchor, "anchor");
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ audience and ranks

    public void requestAudienceList() {
        RoomInfo room = getCurrentRoom();
        requestAudienceList(room != null ? room.getRoomId() : "");
    }

    /** Loads the audience of the room with the id. */
    public void requestAudienceList(String roomId) {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        requestAudienceList(user.getUid(), user.getSid(), roomId, false);
    }

    /** Loads the audience of a room for the user; loadMore adds the next page. */
    public void requestAudienceList(String uid, String sid, String roomId, final boolean loadMore) {
        final int start = loadMore ? getAudienceList().size() : 0;
        LiveRequest.get(AppConfig.buildUrl("getaudience", "uid", uid, "sid", sid, "rid", roomId,
                "start", String.valueOf(start), "size", String.valueOf(PAGE_SIZE)), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (ok) {
                    ArrayList<AnchorInfo> page = readAnchors(json, "data");
                    synchronized (LiveRoomMgr.this) {
                        ArrayList<AnchorInfo> list = loadMore ? new ArrayList<AnchorInfo>(audienceList)
                                : new ArrayList<AnchorInfo>();
                        list.addAll(page);
                        audienceList = list;
                    }
                }
                final RankTypes.RequestState state = ok ? RankTypes.RequestState.SUCCESS : RankTypes.RequestState.FAILED;
                final RankTypes.RAND_ENTER rank = ok ? RankTypes.RAND_ENTER.SUCCESS : RankTypes.RAND_ENTER.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onAudienceListLoaded(state, loadMore);
                        observer.onRankUpdated(rank, true);
                    }
                });
            }
        });
    }

    /** Loads the weekly and super contribution lists (count entries each). */
    public void requestRankList(final RankTypes.RankScope scope, int count) {
        RoomInfo room = getCurrentRoom();
        LiveRequest.get(AppConfig.buildUrl("getrank", "rid", room != null ? room.getRoomId() : "",
                "scope", scope != null ? scope.name().toLowerCase() : "all", "size", String.valueOf(count)),
                new LiveRequest.Callback() {
                    @Override
                    public void onResult(boolean ok, JSONObject json) {
                        final ArrayList<AnchorInfo> weekly = ok ? readAnchors(json, "week") : null;
                        final ArrayList<AnchorInfo> superList = ok ? readAnchors(json, "super") : null;
                        final RankTypes.RAND_ENTER state = ok ? RankTypes.RAND_ENTER.SUCCESS : RankTypes.RAND_ENTER.FAILED;
                        notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                            @Override
                            public void call() {
                                observer.onRankListUpdated(state, scope, weekly, superList);
                            }
                        });
                    }
                });
    }

    public void requestRankList() {
        requestRankList(RankTypes.RankScope.ALL, 5);
    }

    /** Loads the fans rank of a tab of the current room. */
    public void requestFansRank(final RankTypes.RankTab tab) {
        LiveRequest.get(fansUrl(tab != null ? tab.name() : "CURRENT"), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final ArrayList<AnchorInfo> list = ok ? readAnchors(json, "data") : null;
                final RankTypes.LoadResult result = ok ? RankTypes.LoadResult.SUCCESS : RankTypes.LoadResult.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onFansRankLoaded(result, tab, list);
                    }
                });
            }
        });
    }

    /** Loads the fans rank of a period, for the room header. */
    public void requestFansRank(final RankTypes.Period period) {
        LiveRequest.get(fansUrl(period != null ? period.name() : "CURRENT"), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final ArrayList<AnchorInfo> list = ok ? readAnchors(json, "data") : null;
                final RankTypes.Result result = ok ? RankTypes.Result.SUCCESS : RankTypes.Result.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onFansRankLoad(result, period, list);
                    }
                });
            }
        });
    }

    /** Loads a fans rank of a period kind with count entries: this period's and the last one's. */
    public void requestPeriodFansRank(final String periodType, String count) {
        RoomInfo room = getCurrentRoom();
        LiveRequest.get(AppConfig.buildUrl("getperiodfans", "rid", room != null ? room.getRoomId() : "",
                "type", periodType, "size", count), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final ArrayList<AnchorInfo> current = ok ? readAnchors(json, "current") : null;
                final ArrayList<AnchorInfo> previous = ok ? readAnchors(json, "last") : null;
                final RankTypes.LoadResult result = ok ? RankTypes.LoadResult.SUCCESS : RankTypes.LoadResult.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onPeriodFansRankLoaded(result, periodType, current, previous);
                    }
                });
            }
        });
    }

    /** Loads a family rank. */
    public void requestRank(final RankTypes.RankCategory category) {
        RoomInfo room = getCurrentRoom();
        LiveRequest.get(AppConfig.buildUrl("getfamilyrank", "rid", room != null ? room.getRoomId() : "",
                "type", category != null ? category.name().toLowerCase() : "singer"), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final ArrayList<AnchorInfo> list = ok ? readAnchors(json, "data") : null;
                final RankTypes.LoadResult result = ok ? RankTypes.LoadResult.SUCCESS : RankTypes.LoadResult.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onRankLoaded(result, category, list);
                    }
                });
            }
        });
    }

    /** Loads the fans of the room (the fans list of the room page). */
    public void requestFansList() {
        RoomInfo room = getCurrentRoom();
        requestFansList(room != null ? room.getRoomId() : "");
    }

    public void requestFansList(String roomId) {
        LiveRequest.get(AppConfig.buildUrl("getfans", "rid", roomId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (ok) {
                    GiftManager.getInstance().setGiftList(readAnchors(json, "data"));
                }
            }
        });
    }

    /** Loads the viewer's own place among the anchor's fans (kind "1": this live). */
    public void requestFansInfo(String kind, String anchorId) {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        LiveRequest.get(AppConfig.buildUrl("getmyfansinfo", "type", kind, "uid", user.getUid(), "sid", user.getSid(),
                "anchorid", anchorId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (!ok) {
                    return;
                }
                final AnchorInfo me = readAnchor(json);
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onMyRankLoaded(me, "fans");
                    }
                });
            }
        });
    }

    /** Loads the anchor's place in the hourly gift rank ("getDiff": the gap to the next place). */
    public void requestHourRank(String cmd, String anchorId) {
        LiveRequest.get(AppConfig.buildUrl("gethourrank", "op", cmd, "anchorid", anchorId), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, final JSONObject json) {
                final int ret = json != null ? json.optInt("ret", 0) : 0;
                final String start = json != null ? json.optString("startdesc", "") : "";
                final String end = json != null ? json.optString("enddesc", "") : "";
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onSingerHourGift(ok, ret, start, end);
                    }
                });
            }
        });
    }

    private void loadManagers(String roomId) {
        LiveRequest.get(AppConfig.buildUrl("getadmins", "rid", roomId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                if (ok) {
                    ArrayList<AnchorInfo> list = readAnchors(json, "data");
                    synchronized (LiveRoomMgr.this) {
                        managerList = list;
                    }
                }
            }
        });
    }

    private String fansUrl(String period) {
        RoomInfo room = getCurrentRoom();
        return AppConfig.buildUrl("getfansrank", "rid", room != null ? room.getRoomId() : "",
                "period", period.toLowerCase());
    }

    // ------------------------------------------------------------------ follows and reports

    /** Follows the user with the id. */
    public void follow(String userId) {
        changeFollow(userId, true);
    }

    public void followAnchor(String userId) {
        follow(userId);
    }

    public void unfollow(String userId) {
        changeFollow(userId, false);
    }

    private void changeFollow(final String userId, final boolean follow) {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        LiveRequest.get(AppConfig.buildUrl(follow ? "fav" : "unfav", "uid", user.getUid(), "sid", user.getSid(),
                "tid", userId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                final String message = json != null ? json.optString("statusdesc", "") : "";
                final int state = follow ? 1 : 2;
                final RankTypes.Status status = ok ? RankTypes.Status.SUCCESS : RankTypes.Status.FAILED;
                final RankTypes.Result result = ok ? RankTypes.Result.SUCCESS : RankTypes.Result.FAILED;
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onFollowResult(status, userId, state, message);
                        observer.onFavResult(result, follow ? "fav" : "unfav", state, message);
                    }
                });
            }
        });
    }

    /** Reports the room with the id to the admins. */
    public void adminReport(String roomId) {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        requestResult(AppConfig.buildUrl("adminreport", "uid", user.getUid(), "sid", user.getSid(), "rid", roomId),
                "statusdesc");
    }

    /** Tells onRequestResult the answer's value under key. */
    private void requestResult(String url, final String key) {
        LiveRequest.get(url, new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, final JSONObject json) {
                notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onRequestResult(ok, json != null ? json.optString(key, "") : null);
                    }
                });
            }
        });
    }

    /** Tells the server the live of the anchor ended for this viewer. */
    public void notifyLiveEnd(String anchorId) {
        LiveRequest.get(AppConfig.buildUrl("liveend", "anchorid", anchorId), null);
        notifyRoom(new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onNoLive();
            }
        });
    }

    /** Reports a share of the room (type and medium of the share). */
    public void reportShare(String shareType, String shareMedia, String roomId, String userName, String liveId) {
        LiveRequest.get(AppConfig.buildUrl("reportshare", "type", shareType, "media", shareMedia, "rid", roomId,
                "user", userName, "liveid", liveId), null);
    }

    /** Reports the seconds spent in the room of the live. */
    public void reportStayTime(int seconds, String liveId) {
        reportTime("reportstay", seconds, liveId);
    }

    /** Reports the seconds the live played. */
    public void reportPlayTime(int seconds, String liveId) {
        reportTime("reportplay", seconds, liveId);
    }

    private static void reportTime(String cmd, int seconds, String liveId) {
        if (seconds > 0) {
            LiveRequest.get(AppConfig.buildUrl(cmd, "liveid", liveId, "tm", String.valueOf(seconds)), null);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void notifyRoom(ObserverCenter.EventTask<RankDataListener> task) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, task);
    }

    static AnchorInfo readAnchor(JSONObject item) {
        AnchorInfo info = new AnchorInfo();
        if (item == null) {
            return info;
        }
        info.setId(item.optString("id", item.optString("uid", "")));
        info.setUserId(item.optString("uid", info.getId()));
        info.setName(item.optString("name", ""));
        info.setNickname(item.optString("nickname", info.getName()));
        info.setPic(item.optString("pic", ""));
        info.setAnimHeadPic(item.optString("animpic", ""));
        info.setStatus(item.optString("status", ""));
        info.setRole(item.optString("role", ""));
        info.setCoin(item.optString("coin", ""));
        info.setConsume(item.optString("consume", ""));
        info.setRichLevel(item.optString("richlvl", ""));
        info.setOnlineStatus(item.optString("onlinestatus", ""));
        info.setRank(item.optInt("rank", 0));
        info.setFansCount(item.optInt("fanscnt", 0));
        return info;
    }

    static RoomDetail readRoomDetail(JSONObject json) {
        RoomDetail detail = new RoomDetail();
        if (json != null) {
            detail.status = json.optInt("roomstatus", 0);
            detail.threshold = json.optString("threshold", null);
            detail.title = json.optString("title", "");
            detail.rankIds = json.optString("rankids", "");
        }
        return detail;
    }

    static ArrayList<AnchorInfo> readAnchors(JSONObject json, String key) {
        ArrayList<AnchorInfo> list = new ArrayList<AnchorInfo>();
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(readAnchor(item));
                }
            }
        }
        return list;
    }
}
