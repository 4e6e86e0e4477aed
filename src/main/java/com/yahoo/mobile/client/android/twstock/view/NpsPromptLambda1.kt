/*
 * Composable lambda that shows NpsPrompt with two callbacks that do nothing.
 */
package com.yahoo.mobile.client.android.twstock.view

import androidx.compose.runtime.Composable

val npsPromptLambda1: @Composable () -> Unit = {
    NpsPrompt({}, {})
}
