/*
 * Exposes the activity's latest lifecycle event as Compose state, which reads ON_ANY until the
 * first event arrives.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun ComponentActivity.observeAsState(): State<Lifecycle.Event> {
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    val lifecycle = lifecycle
    // The observer is added when the effect starts and removed on dispose, so it never outlives
    // the composition. The lifecycle also replays events up to its current state when it is
    // registered.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { _, event -> state.value = event }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    return state
}
