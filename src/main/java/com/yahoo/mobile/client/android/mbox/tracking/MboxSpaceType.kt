/*
 * Screen kinds with string ids; Tracker uses MessageList to look up a space id.
 */
package com.yahoo.mobile.client.android.mbox.tracking

enum class MboxSpaceType(val id: String) {
    MessageList("messagelist")
}
