package com.yahoo.mobile.client.android.mbox.model

/** How much the inbox logs. */
enum class MboxLogLevel {
    None
}
