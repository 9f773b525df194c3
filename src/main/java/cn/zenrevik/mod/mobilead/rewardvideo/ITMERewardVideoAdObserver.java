/*
 * No-op receiver of the reward video events that TMERewardVideoAdMgr broadcasts; subclasses
 * override only the callbacks they need.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import app.core.mod.observer.MainPageObserver;

public class ITMERewardVideoAdObserver implements MainPageObserver {
    public void onADClick() {
    }

    public void onADClose() {
    }

    public void onADExpose() {
    }

    public void onADShow() {
    }

    public void onADSkip() {
    }

    public void onError(int errorCode) {
    }

    public void onReward() {
    }

    public void onVideoCached() {
    }

    public void onVideoComplete() {
    }
}
