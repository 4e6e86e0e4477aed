package com.valsatec.article.ui.extensions

/**
 * Inserts at index when it is a valid insertion point, else appends, so an ad position beyond the
 * stories shown still places the ad (at the end).
 */
fun <T> MutableList<T>.safeAdd(index: Int, element: T) {
    if (index in 0..size) add(index, element) else add(element)
}
