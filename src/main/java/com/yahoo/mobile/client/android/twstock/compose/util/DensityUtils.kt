/*
 * Converts an Int taken as dp into pixels or sp, using the density of the current composition.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun Int.dpToPx() = with(LocalDensity.current) { this@dpToPx.dp.toPx() }

/**
 * Goes from dp to sp through the density's font scale, so the result follows the user's text size
 * setting.
 */
@Composable
fun Int.toDpTextUnit() = with(LocalDensity.current) { this@toDpTextUnit.dp.toSp() }
