package cn.zenrevik.show.core.manager;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.LoginUserInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserDetail;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.bean.UserStats;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;

/**
 * The show account as the live rooms see it: who is watching (a guest until logged in), its
 * coins, the last share, and the user pages' requests (details, stats, blocking). Changes are told
 * to the {@link UserInfoObserver}s on ObserverType.OBSERVER_USERINFO.
 */
public final class LiveUserMgr {

    private UserInfo2 user = new UserInfo2();
    private boolean followPending;
    private boolean waitingLogin;
    private boolean statisticsStarted;
    private boolean infoLoaded;
    private long watchStart;
    private String shareType = "";
    private String shareMedia = "";

    LiveUserMgr() {
    }

    /** The account; a guest (LoginType.ANONY) until someone logs in. Never null. */
    public synchronized UserInfo2 getUserInfo() {
        return user;
    }

    public UserInfo2 getCurrentUser() {
        return getUserInfo();
    }

    public UserInfo2 getCurrentUserInfo() {
        return getUserInfo();
    }

    /** Takes the account that logged in (or null for a guest again) and tells the observers. */
    public void setUserInfo(UserInfo2 info) {
        final UserInfo2 now;
        final boolean login;
        synchronized (this) {
            user = info != null ? info : new UserInfo2();
            infoLoaded = false;
            now = user;
            login = isLogin();
        }
        notifyUser(new ObserverCenter.EventTask<UserInfoObserver>() {
            @Override
            public void call() {
                if (login) {
                    observer.onLoginFinish(true, now);
                } else {
                    observer.onUserLogout(true, now);
                }
                observer.onLoginStateChanged(login);
            }
        });
        boolean follow;
        synchronized (this) {
            follow = login && waitingLogin && followPending;
            if (login) {
                waitingLogin = false;
                followPending = false;
            }
        }
        if (follow) {
            RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
            if (room != null && room.getAnchor() != null) {
                LiveManager.getRoomMgr().follow(room.getAnchor().getId());
            }
        }
    }

    /** Whether an account (not a guest) is logged in. */
    public synchronized boolean isLogin() {
        return user.getLoginType() != UserInfo2.LoginType.ANONY && user.getUid() != null && user.getUid().length() > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public synchronized String getUid() {
        return user.getUid();
    }

    public String getUserId() {
        return getUid();
    }

    public String getCurrentUserId() {
        return getUid();
    }

    public synchronized String getSid() {
        return user.getSid();
    }

    public synchronized String getUserName() {
        return user.getUserName();
    }

    /** The account's own levels. */
    public synchronized LoginUserInfo getLoginUserInfo() {
        LoginUserInfo info = new LoginUserInfo();
        info.setUserId(user.getUid());
        info.setRichLevel(user.getLevel());
        return info;
    }

    /** The artist of the room being watched. */
    public String getArtistId() {
        ArtistInfo artist = LiveManager.getRoomMgr().getCurrentArtist();
        return artist != null ? artist.getId() : "";
    }

    /** The room being watched. */
    public String getRoomId() {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        return room != null ? room.getRoomId() : "";
    }

    /** The last share: its type and medium, for the share report. */
    public synchronized void setShare(String type, String media) {
        shareType = type != null ? type : "";
        shareMedia = media != null ? media : "";
    }

    public synchronized String getShareType() {
        return shareType;
    }

    public synchronized String getShareMedia() {
        return shareMedia;
    }

    /** The room should follow its anchor once the user has logged in. */
    public synchronized void setFollowPending(boolean pending) {
        followPending = pending;
        if (pending) {
            waitingLogin = true;
        }
    }

    /** A room page sent the user to log in and waits for it. */
    public synchronized void setWaitingLogin(boolean waiting) {
        waitingLogin = waiting;
    }

    // ------------------------------------------------------------------ requests

    /** Whether the account's coins and levels were read since it logged in. */
    public synchronized boolean isUserInfoLoaded() {
        return infoLoaded;
    }

    /** Whether a room page sent the user to log in and the login has not come yet. */
    public synchronized boolean isWaitingLogin() {
        return waitingLogin;
    }

    /** Reads the account again (coins, levels); the observers hear onUserInfoUpdated. */
    public void requestUserInfo() {
        final UserInfo2 current = getUserInfo();
        LiveRequest.get(AppConfig.buildUrl("getmyinfo", "uid", current.getUid(), "sid", current.getSid()),
                new LiveRequest.Callback() {
                    @Override
                    public void onResult(final boolean ok, final JSONObject json) {
                        if (ok) {
                            synchronized (LiveUserMgr.this) {
                                if (user != current) {
                                    return;
                                }
                                user.setCoin(json.optString("coin", user.getCoin()));
                                user.setLevel(json.optString("richlvl", user.getLevel()));
                                user.setNickname(json.optString("nickname", user.getNickname()));
                                user.setServerTime(json.optString("systm", user.getServerTime()));
                                infoLoaded = true;
                            }
                        }
                        final UserInfo2 now = getUserInfo();
                        final String message = json != null ? json.optString("statusdesc", "") : null;
                        notifyUser(new ObserverCenter.EventTask<UserInfoObserver>() {
                            @Override
                            public void call() {
                                observer.onUserInfoUpdated(ok, now, message);
                                if (ok) {
                                    observer.onBalanceChanged(true, now.getCoin(), 0, message, null);
                                }
                            }
                        });
                    }
                });
    }

    public void refreshUserInfo() {
        requestUserInfo();
    }

    /** Loads the profile of a user for the personal page. */
    public void requestUserDetail(String userId) {
        LiveRequest.get(AppConfig.buildUrl("getuserdetail", "id", userId, "uid", getUid()), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, JSONObject json) {
                UserDetail detail = null;
                if (ok) {
                    JSONObject item = json.optJSONObject("user") != null ? json.optJSONObject("user") : json;
                    detail = new UserDetail();
                    detail.setId(item.optString("id", ""));
                    detail.setUid(item.optString("uid", detail.getId()));
                    detail.setNickname(item.optString("nickname", ""));
                    detail.setAvatar(item.optString("pic", ""));
                    detail.setExtFlags(item.optString("extflags", ""));
                    detail.setStarLevel(item.optString("singerlvl", ""));
                    detail.setWealthLevel(item.optString("richlvl", ""));
                    detail.setFollowState(item.optString("fav", "0"));
                    detail.setStar(item.optInt("isstar", 0) == 1);
                }
                final UserDetail result = detail;
                final String message = json != null ? json.optString("statusdesc", "") : null;
                notifyUser(new ObserverCenter.EventTask<UserInfoObserver>() {
                    @Override
                    public void call() {
                        observer.onUserDetail(ok, result, message);
                    }
                });
            }
        });
    }

    /** Loads the counters of a user's personal page. */
    public void requestUserStats(String userId) {
        LiveRequest.get(AppConfig.buildUrl("getuserstats", "id", userId), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, JSONObject json) {
                UserStats stats = null;
                if (ok) {
                    stats = new UserStats();
                    stats.setAttentionCount(json.optString("favcnt", "0"));
                    stats.setStarCount(json.optString("fanscnt", "0"));
                    stats.setVideoCount(json.optString("videocnt", "0"));
                    stats.setStarValue(json.optString("starvalue", "0"));
                }
                final UserStats result = stats;
                final String message = json != null ? json.optString("statusdesc", "") : null;
                notifyUser(new ObserverCenter.EventTask<UserInfoObserver>() {
                    @Override
                    public void call() {
                        observer.onUserStats(ok, result, message);
                    }
                });
            }
        });
    }

    /** Blocks ("1") or unblocks ("0") a user for the account. */
    public void blockUser(String userId, final String type) {
        LiveRequest.get(AppConfig.buildUrl("blockuser", "uid", getUid(), "sid", getSid(), "tid", userId, "type", type),
                new LiveRequest.Callback() {
                    @Override
                    public void onResult(final boolean ok, JSONObject json) {
                        final String message = json != null ? json.optString("statusdesc", "") : null;
                        notifyUser(new ObserverCenter.EventTask<UserInfoObserver>() {
                            @Override
                            public void call() {
                                observer.onBlockResult(ok, "1".equals(type), message);
                            }
                        });
                    }
                });
    }

    // ------------------------------------------------------------------ statistics

    /** Playback of a room started: the watch time counts from now. */
    public synchronized void startPlayStatistics() {
        if (!statisticsStarted) {
            statisticsStarted = true;
            watchStart = System.currentTimeMillis();
        }
    }

    /** The first picture of a room played. */
    public void onFirstPlay() {
        startPlayStatistics();
        reportWatch();
    }

    /** Reports that the account watches the room. */
    public void reportWatch() {
        long seconds;
        synchronized (this) {
            seconds = watchStart > 0 ? (System.currentTimeMillis() - watchStart) / 1000L : 0L;
        }
        LiveRequest.get(AppConfig.buildUrl("reportwatch", "uid", getUid(), "rid", getRoomId(),
                "tm", String.valueOf(seconds)), null);
    }

    private static void notifyUser(ObserverCenter.EventTask<UserInfoObserver> task) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_USERINFO, task);
    }
}
