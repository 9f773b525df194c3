/*
 * Integer source codes, with an IntDef annotation for lint checks; the numbering skips 1, jumping
 * from UNKNOWN 0 to 2.
 */
package com.norratra.ad.core.constant

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

object SourceType {
    const val UNKNOWN = 0
    const val QMUSIC = 2
    const val KUWO = 3
    const val KUGOU = 4

    @IntDef(UNKNOWN, QMUSIC, KUWO, KUGOU)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
