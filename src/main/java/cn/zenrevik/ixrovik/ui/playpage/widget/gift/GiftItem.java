package cn.zenrevik.ixrovik.ui.playpage.widget.gift;

import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftInfo;
import cn.zenrevik.ixrovik.ui.playpage.widget.foreground.ForegroundItem;

/**
 * A gift sent on a chapter: who sent which gift at which play time, how long its notice shows, and
 * the points it brought.
 */
public class GiftItem {
    private int time;
    private int duration;
    private int showTime;
    private String userId;
    private String userIcon;
    private String nickName;
    private GiftInfo gift;
    private int integral;

    public void setTime(int time) {
        this.time = time;
    }

    /** Play time of the gift, in ms. */
    public int getTime() {
        return time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** How long the notice of the gift shows, in ms. */
    public int getDuration() {
        return duration;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /** Points of the chapter's gifts after this one. */
    public int getTotal() {
        return integral;
    }

    public String getName() {
        return gift == null ? "" : gift.getName();
    }

    /** Id of the kind of gift. */
    public long getId() {
        String id = gift == null ? null : gift.getEffectUrl();
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    /** The gift plays an animation. */
    public boolean hasAnimation() {
        return gift != null && !TextUtils.isEmpty(gift.getGiftId());
    }

    /** The gift plays its animation over the whole play page. */
    public boolean hasScreenAnim() {
        return hasAnimation() && ("video".equals(gift.getExtra()) || "animate".equals(gift.getExtra()));
    }

    /** The animation of the gift as a foreground effect, or null. */
    public ForegroundItem getForegroundItem() {
        if (!hasAnimation()) {
            return null;
        }
        String type = TextUtils.isEmpty(gift.getExtra()) ? "animate" : gift.getExtra();
        return new ForegroundItem(getId(), type, gift.getGiftId(), gift.getTier());
    }

    /** Sent by the logged-in user. */
    public boolean isMine() {
        return userId != null && userId.equals(String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
    }
}
