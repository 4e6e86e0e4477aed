package com.yahoo.mobile.client.android.twstock.ui.tablelayout

/**
 * The notification represents the only data that should be rendered by the affected item view.
 */
class TableNotifyRowItemChangedPayload(val itemPosition: Int, val payload: Any?)
