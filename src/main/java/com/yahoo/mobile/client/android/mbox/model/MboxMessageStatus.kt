package com.yahoo.mobile.client.android.mbox.model

/** A status a message can be set to; value is the text the inbox service takes. */
enum class MboxMessageStatus(val value: String) {
    Clicked("clicked")
}
