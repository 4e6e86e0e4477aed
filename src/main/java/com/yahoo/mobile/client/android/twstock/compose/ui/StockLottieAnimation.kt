/*
 * Loads a Lottie composition from a raw resource and draws it, taking the frame progress from an
 * animation state that advances only while isPlaying is true.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays the Lottie animation stored in the raw resource [rawRes].
 */
@Composable
fun StockLottieAnimation(
    @RawRes rawRes: Int,
    isPlaying: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Loading is asynchronous, so value stays null until the composition is ready.
    val rawComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    // With the default iteration count of 1, the animation plays through once and then stops.
    val rawAnimState = animateLottieCompositionAsState(
        rawComposition.value,
        isPlaying = isPlaying
    )

    LottieAnimation(
        composition = rawComposition.value,
        progress = rawAnimState.value,
        modifier = modifier
    )
}
