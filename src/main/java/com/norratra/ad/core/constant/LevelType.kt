/*
 * Integer member-level codes, with an IntDef annotation that lets lint restrict annotated ints to
 * these four values.
 */
package com.norratra.ad.core.constant

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

object LevelType {
    // 正常非会员
    const val NORMAL = 1
    // VIP会员
    const val VIP = 2
    // 豪华VIP会员
    const val SVIP = 3
    // 未知的
    const val UNKNOWN = 0

    /**
     * Source retention means lint checks the annotation at build time only, and it is absent at
     * runtime.
     */
    @IntDef(UNKNOWN, NORMAL, VIP, SVIP)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

}
