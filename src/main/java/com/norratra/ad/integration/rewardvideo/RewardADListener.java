package com.norratra.ad.integration.rewardvideo;

import com.norratra.ad.integration.error.AdError;

/**
 * What happens to a reward video ad, in order: loaded (and its video cached), shown and exposed,
 * clicked, reward granted, video complete or skipped, closed; or an error instead.
 */
public interface RewardADListener {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onADSkip();

    void onError(AdError adError);
}
