/*
 * Passes the account's cookies to MessageSdkManager to subscribe that user's base tags, suspending
 * until the call returns.
 */
package com.yahoo.mobile.client.android.twstock

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager

suspend fun subscribeUserBaseTags(account: IAccount) {
    val cookies = account.cookies
    MessageSdkManager.subscribeUserBaseTags(cookies)
}
