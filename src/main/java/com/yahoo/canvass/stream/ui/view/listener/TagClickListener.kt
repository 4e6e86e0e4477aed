/*
 * Single callback carrying the tapped tag as a plain string.
 */
package com.yahoo.canvass.stream.ui.view.listener

interface TagClickListener {

    fun onTagClicked(tag: String)
}
