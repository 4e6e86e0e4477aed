/*
 * Callback for the newer-replies row; StreamFragment toggles the adapter's newer replies.
 */
package com.yahoo.canvass.stream.ui.view.listener

interface OnViewNewerRepliesClick {

    fun onViewNewerRepliesClicked()
}
