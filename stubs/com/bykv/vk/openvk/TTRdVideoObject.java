// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTRdVideoObject): one loaded reward video. The
// stand-in SDK loads none.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void showRdVideoVr(Activity activity);

    interface RdVrInteractionListener {

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }
}
