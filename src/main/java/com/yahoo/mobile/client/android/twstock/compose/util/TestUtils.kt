/*
 * Defines an Int semantics property, drawableResId, so nodes can expose a drawable resource id to
 * tests.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

val DrawableResId = SemanticsPropertyKey<Int>("DrawableResId")
var SemanticsPropertyReceiver.drawableResId by DrawableResId
