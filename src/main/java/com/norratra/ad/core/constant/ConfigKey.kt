/*
 * Holds a single configuration key string constant.
 */
package com.norratra.ad.core.constant

object ConfigKey {
    const val REWARD_AD_ACTIVE = "rewardAdActive"
}
