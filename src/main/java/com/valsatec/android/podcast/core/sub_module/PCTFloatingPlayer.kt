/*
 * The floating player part of the SDK, which can be shown, hidden, queried and expanded.
 */
package com.valsatec.android.podcast.core.sub_module

interface PCTFloatingPlayer : PCTSubModule {
    fun show()

    fun hide()

    fun isShown(): Boolean

    fun expand()
}
