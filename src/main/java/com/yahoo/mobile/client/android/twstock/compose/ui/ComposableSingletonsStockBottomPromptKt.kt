/*
 * Holds one composable lambda that places StockBottomPrompt inside a Box that fills its parent.
 * The prompt gets fixed icon, title, subtitle and button texts, and its button and close handlers
 * do nothing.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$StockBottomPromptKt` {

    internal var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -872679953,
        tracked = false,
        block = @Composable {
            // TopStart is the Box's default alignment for its children, but the prompt overrides
            // it with Modifier.align, so it sits at the bottom centre of the filled area.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                StockBottomPrompt(
                    iconUrl = "https://cdn.example/prompt-image.png",
                    title = "VIP 功能正式登場，投資再進化",
                    subtitle = "價值投資選股，找出好公司",
                    buttonText = "升級 VIP",
                    onButtonClick = {},
                    onClose = {},
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        },
    ) as Function2<Composer, Int, Unit>
        private set
}
