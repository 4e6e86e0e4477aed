package com.valsatec.article.ui.view

import kotlin.math.roundToInt

/**
 * roundToInt throws on NaN, so NaN maps to 0 instead.
 */
fun Float.safeRoundToInt(): Int {
    return if (isNaN()) {
        0
    } else {
        roundToInt()
    }
}
