package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * The choices of a message's options menu, handed to the fragment that opened it.
 */
interface OptionsMenuItemClickListener {

    fun onDeleteClicked(message: Message)

    fun onReportAbuseClicked(message: Message, reason: String)

    fun onMuteUserClicked(message: Message)

    fun onUserSignInRequired()
}
