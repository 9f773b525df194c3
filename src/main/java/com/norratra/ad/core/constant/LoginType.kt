/*
 * String login-type codes, with a StringDef annotation that lets lint restrict annotated strings
 * to them.
 */
package com.norratra.ad.core.constant

import androidx.annotation.Keep
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Keep
object LoginType {
    const val KUGOU = "kugou"
    const val QQ = "qq"
    const val QMUSIC = "qmusic"
    const val WEIXIN = "weixin"
    const val KUWO = "kuwo"
    const val PHONENUM = "phonenum"
    const val ULTIMATE = "ultimate"
    const val UNKNOWN = "unknown"

    /**
     * Only these eight strings pass the lint check on annotated values; any other string is
     * flagged.
     */
    @StringDef(KUGOU, QQ, QMUSIC, WEIXIN, KUWO, PHONENUM, ULTIMATE, UNKNOWN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
