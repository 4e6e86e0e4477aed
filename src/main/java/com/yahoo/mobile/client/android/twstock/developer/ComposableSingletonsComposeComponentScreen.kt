/*
 * Stores a composable that shows ComposeComponentScreen, with a back callback that does nothing.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

val composeComponentScreenLambda1: @Composable () -> Unit =
    { ComposeComponentScreen(onBackPress = {}) }
