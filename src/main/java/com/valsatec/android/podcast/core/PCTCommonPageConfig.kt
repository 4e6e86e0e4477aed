/*
 * Options shared across pages; the share button stays off unless showShareButton is set to true.
 */
package com.valsatec.android.podcast.core

data class PCTCommonPageConfig(
    val showShareButton: Boolean = false
)
