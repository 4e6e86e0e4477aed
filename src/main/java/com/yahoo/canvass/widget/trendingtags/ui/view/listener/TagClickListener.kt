/*
 * Callback for a tap on trending tags, receiving the chosen tag strings.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.listener

interface TagClickListener {

    fun onTagClicked(tags: List<String>)
}
