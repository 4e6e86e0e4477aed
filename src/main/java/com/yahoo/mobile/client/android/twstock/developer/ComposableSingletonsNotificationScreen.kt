/*
 * Stores a composable that shows NotificationScreen; triggering a notification and pressing back
 * do nothing.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

val notificationScreenLambda1: @Composable () -> Unit =
    { NotificationScreen(onTriggerNotification = { }, onBackPress = {}) }
