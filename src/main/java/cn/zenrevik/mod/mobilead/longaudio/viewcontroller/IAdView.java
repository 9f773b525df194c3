/*
 * Common calls the controller makes on either the landscape or the portrait ad view.
 */
package cn.zenrevik.mod.mobilead.longaudio.viewcontroller;

import android.view.ViewGroup;

public interface IAdView {
    void onPause();

    void onMiniBarHide();

    void showVideo(ViewGroup container, int uiType);

    void playAd();
}
