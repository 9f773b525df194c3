/*
 * Core constants: a log tag prefix, the app data storage file name, and a default load timeout of
 * 10 * 1000 = 10000.
 */
package com.norratra.ad.core.constant

object CoreConst {
    const val TAG_PREFIX = "TMEAD:CORE:"

    /** 应用数据设置存储文件名  */
    const val APP_DATA_STORAGE_NAME = "tme_sdk_app_storage"

    /**
     * 默认请求广告的超时时间
     */
    const val AD_LOAD_DEFAULT_TIMEOUT = 10 * 1000

}
