/*
 * Packs a NotifyItem into a new Bundle under the key "NotifyItem".
 */
@file:JvmName("SystexFCMMessagingDelegateKt")

package com.yahoo.mobile.client.android.twstock.notification

import android.os.Bundle

fun NotifyItem.toExtras() = Bundle().apply {
    putSerializable("NotifyItem", this@toExtras)
}
