/*
 * Turns a payload into a navigation command by parsing its deeplink, or its universal link when
 * the deeplink is null.
 */
package com.yahoo.mobile.client.android.twstock.notification

import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper

suspend fun NotificationPayload.toCommand(): Navigator.Command? =
    DeeplinkHelper.parse(this.deeplink ?: this.universalLink)
