/*
 * Reports whether a node's window bounds overlap its parent's, calling back only when that answer
 * changes; a node with no parent counts as not visible.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

fun Modifier.onVisibilityChanged(onVisibilityChanged: (Boolean) -> Unit) = composed {
    // The outer State only wraps one MutableState, which is read and written through value.value.
    val isVisible: State<MutableState<Boolean>> = remember { derivedStateOf { mutableStateOf(false) } }
    val previousState: MutableState<Boolean?> = remember { mutableStateOf(null) }

    // The effect restarts each time visibility flips.
    LaunchedEffect(isVisible.value.value) {
        // previousState starts null, so the first value, even false, is reported once; later runs
        // skip when nothing changed.
        if (previousState.value != isVisible.value.value) {
            previousState.value = isVisible.value.value
            onVisibilityChanged(isVisible.value.value)
        }
    }
    // Visible when the node's window bounds overlap its parent's window bounds
    onGloballyPositioned { layoutCoordinates ->
        isVisible.value.value = layoutCoordinates.parentLayoutCoordinates
            ?.boundsInWindow()
            ?.overlaps(layoutCoordinates.boundsInWindow())
            ?: false
    }
}
