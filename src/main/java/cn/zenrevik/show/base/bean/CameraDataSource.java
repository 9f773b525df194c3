/*
 * Describes what a room allows. It holds the camera list, two text fields and a set of feature
 * flags that all start true, so every feature stays on until the room config turns it off. The
 * platform and support masks can only be set; they are read through isPlatformAllowed and
 * isSupported, where a mask of 0 allows everything. The setters simply store values, so the config
 * reply must be applied before the getters mean anything.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a room offers its viewers: its cameras and which features (gifts, chat, songs,
 * sharing, ranks) are open, as the room config reply sets them.
 */
public class CameraDataSource implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list; setCameraList can replace it with another list or with null.
     */
    private List<CameraItem> cameraList = new ArrayList<CameraItem>();
    private String fansBase;
    private String activityUrl;
    /**
     * Write-only outside the class: it has a setter but no getter, and only isPlatformAllowed
     * reads it.
     */
    private int platformMask = 0;
    /**
     * Like the platform mask, only isSupported reads it.
     */
    private int supportMask = 0;
    private boolean moreEnabled = true;
    private boolean giftEnabled = true;
    private boolean orderSongEnabled = true;
    private boolean privateChatEnabled = true;
    private boolean privateGiftEnabled = true;
    private boolean privateMsgEnabled = true;
    private boolean shareEnabled = true;
    private boolean trueLoveEnabled = true;
    private boolean showAudience = true;
    private boolean showContribution = true;
    private boolean showGuard = true;

    public List<CameraItem> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<CameraItem> cameraList) {
        this.cameraList = cameraList;
    }

    public String getFansBase() {
        return fansBase;
    }

    public void setFansBase(String fansBase) {
        this.fansBase = fansBase;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setPlatformMask(int platformMask) {
        this.platformMask = platformMask;
    }

    public void setSupportMask(int supportMask) {
        this.supportMask = supportMask;
    }

    public boolean isMoreEnabled() {
        return moreEnabled;
    }

    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public boolean isOrderSongEnabled() {
        return orderSongEnabled;
    }

    public void setOrderSongEnabled(boolean orderSongEnabled) {
        this.orderSongEnabled = orderSongEnabled;
    }

    public boolean isPrivateChatEnabled() {
        return privateChatEnabled;
    }

    public void setPrivateChatEnabled(boolean privateChatEnabled) {
        this.privateChatEnabled = privateChatEnabled;
    }

    public boolean isPrivateGiftEnabled() {
        return privateGiftEnabled;
    }

    public void setPrivateGiftEnabled(boolean privateGiftEnabled) {
        this.privateGiftEnabled = privateGiftEnabled;
    }

    public boolean isPrivateMsgEnabled() {
        return privateMsgEnabled;
    }

    public void setPrivateMsgEnabled(boolean privateMsgEnabled) {
        this.privateMsgEnabled = privateMsgEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isTrueLoveEnabled() {
        return trueLoveEnabled;
    }

    public void setTrueLoveEnabled(boolean trueLoveEnabled) {
        this.trueLoveEnabled = trueLoveEnabled;
    }

    public boolean isShowAudience() {
        return showAudience;
    }

    public void setShowAudience(boolean showAudience) {
        this.showAudience = showAudience;
    }

    public boolean isShowContribution() {
        return showContribution;
    }

    public void setShowContribution(boolean showContribution) {
        this.showContribution = showContribution;
    }

    public boolean isShowGuard() {
        return showGuard;
    }

    public void setShowGuard(boolean showGuard) {
        this.showGuard = showGuard;
    }

    /** Whether the room may be shared at all. */
    public boolean isShareable() {
        // Returns the same flag as isShareEnabled, so setShareEnabled controls both methods.
        return shareEnabled;
    }

    /**
     * Whether the room may be watched on a platform (bit n of the platform mask for platform n).
     * An empty mask allows every platform.
     */
    public boolean isPlatformAllowed(int platform) {
        // For example, mask 5 (binary 101) with platform 2 tests 1<<2 = 4, and 5 & 4 is non-zero,
        // so the result is true; platform 1 gives false. The range check matters because Java uses
        // only the low five bits of a shift count, so without it 1<<33 would test bit 1. With a
        // non-zero mask, negative platforms and platforms 31 and up are refused.
        return platformMask == 0 || (platform >= 0 && platform < 31 && (platformMask & (1 << platform)) != 0);
    }

    /** Whether the room supports a feature (bit n of the support mask); an empty mask supports all. */
    public boolean isSupported(int feature) {
        // Uses the same bit rule and range as isPlatformAllowed, applied to the support mask. For
        // example, mask 8 supports only feature 3.
        return supportMask == 0 || (feature >= 0 && feature < 31 && (supportMask & (1 << feature)) != 0);
    }
}
