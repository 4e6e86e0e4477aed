package com.yahoo.mobile.client.android.mbox.compose.viewmodel

/** The error the message list shows; a null message shows none. */
data class UIErrorState(val message: String? = null)
