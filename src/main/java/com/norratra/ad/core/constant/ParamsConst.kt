/*
 * String keys for an ad parameter map, grouped into three blocks: business parameters used inside
 * the ad flow, optional request settings such as ad count and timeout, and user details supplied
 * by the host app. Whoever writes a value and whoever reads it must use the same constant so the
 * map keys match, because a misspelled literal would simply miss the entry.
 */
package com.norratra.ad.core.constant

object ParamsConst {

    /* ------ 广告内部使用的广告的业务相关参数 start ------ */

    const val KEY_SLOT_ID = "slot_id"
    /**
     * This key and KEY_BLOCK_EFFECT below map to different strings, so a value stored under one is
     * not found under the other.
     */
    const val KEY_BlockEffectValue = "block_effect_value"
    const val KEY_STREAMING_SOURCE = "streaming_source"  //媒体来源
    const val KEY_HOT_START = "hot_start"       // 媒体冷热启动
    const val KEY_AMS_TEST = "ams_test"          // ams测试链接
    const val KEY_TRACE_ID = "trace_id"
    const val KEY_MEDIA_EXTRA = "media_extra"
    const val KEY_EXPERIMENT_ID = "experiment_id"
    const val KEY_EXPERIMENT_TYPE = "experiment_type"
    const val KEY_FLOW_SOURCE_ID = "flow_source_id"           //流量源id
    const val KEY_AUDIO_CONTEXT = "audio_context"
    const val KEY_BLOCK_EFFECT = "bloack_effect"
    const val KEY_PASS_THROUGHT = "pass_throught"
    /**
     * 微信母公众号id
     */
    const val KEY_WX_APP_ID = "wx_app_id"
    /**
     * oaId
     */
    const val KEY_OA_ID = "oa_id"
    /**
     * Reward name and amount are two separate map entries, so each is set and read on its own.
     */
    const val KEY_REWARD_NAME = "reward_name"
    const val KEY_REWARD_AMOUNT = "reward_amount"

    /**
     * The client app id has its own key, separate from KEY_LOGIN_APP_ID and KEY_WX_APP_ID.
     */
    const val KEY_SDK_CLIENT_APP_ID = "sdk_client_app_id"

    /* ------ 广告内部使用的广告的业务相关参数 end ------ */


    /* ------ 广告相关的可选设置 start ------ */

    /**
     * 是否设置开屏拉起时启动应用后拉广告
     */
    const val KEY_SPLASH_FETCH_AND_SHOW = "splash_fetch_and_show"

    /**
     * 单次请求广告数量
     */
    const val KEY_AD_COUNT = "ad_count"

    /**
     * 广告请求或是等待超时时间
     */
    const val KEY_AD_REQUEST_TIMEOUT = "ad_request_timeout"

    /**
     * 是否将首次开屏广告作为铠甲广告（无论点击还是跳过都不展示后续广告）
     */
    const val KEY_FilterOneShotInFirstPlay = "filterOneShotInFirstPlay"

    /* ------ 广告相关的可选设置 end ------ */


    /* ------ 业务方配置用户信息 start ------ */

    /**
     * 登录用户openId
     */
    const val KEY_LOGIN_OPEN_ID = "login_open_id"
    /**
     * 用户登录类型 如qq、微信
     */
    const val KEY_LOGIN_TYPE = "login_type"
    /**
     * Part of the host-supplied user block, alongside the login open id and login type keys.
     */
    const val KEY_LOGIN_APP_ID = "login_app_id"
    /**
     * 用户身份类型
     */
    const val KEY_MEMBER_LEVEL = "member_level"
    /**
     * 用户uid
     */
    const val KEY_UID = "uid"
    /**
     * This is a separate map key from KEY_UID, so both entries can be present at once.
     */
    const val KEY_UIN = "uin"

    /* ------ 业务方配置用户信息 end ------ */
}
