/*
 * Holds fixed composable lambdas, grouped in one nested object per component: a pair of
 * StockSwitch states, three StockWarningSnackbar variants, close and back icons, a search top bar
 * with local text state, and two empty RowScope slots. Each lambda is a val on an object, so every
 * access returns the same instance.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

internal object ComposableSingletons {
    internal object StockSwitchKt {
        /**
         * Stacks a checked and an unchecked switch 8 dp apart, and both change handlers do
         * nothing, so neither switch ever changes state.
         */
        val lambda1: @Composable () -> Unit = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                StockSwitch(checked = true, onCheckedChange = {})
                StockSwitch(checked = false, onCheckedChange = {})
            }
        }
    }

    internal object StockSnackbarKt {
        /**
         * The host state is remembered across recompositions, and all three snackbars below share
         * it.
         */
        val lambda1: @Composable () -> Unit = {
            val hostState = remember { SnackbarHostState() }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both actionImage and actionText are left at their defaults here.
                StockWarningSnackbar(
                    state = hostState,
                    message = "有點問題，請稍後再試。",
                )
                // Passing actionImage = null drops the close icon while keeping the text action.
                StockWarningSnackbar(
                    state = hostState,
                    message = "有點問題，請稍後再試。",
                    actionImage = null,
                    actionText = "重試",
                )
                // Only actionText is given, so actionImage keeps its default, unlike the call
                // above.
                StockWarningSnackbar(
                    state = hostState,
                    message = "有點問題，請稍後再試。",
                    actionText = "重試",
                )
            }
        }
    }

    internal object StockTopAppBarKt {
        /**
         * The close icon is fixed at 24 dp, and a null contentDescription leaves it without a
         * spoken label.
         */
        val lambda1: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = StockTheme.colors.iconPrimary,
            )
        }

        /**
         * No size modifier is set here, so Icon's own sizing applies.
         */
        val lambda2: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = null,
                tint = StockTheme.colors.iconPrimary,
            )
        }

        /**
         * The input starts empty and onTextChange writes each edit back into it, so typed text
         * shows up through text. The back press does nothing.
         */
        val lambda3: @Composable () -> Unit = {
            var input by remember { mutableStateOf("") }
            StockSearchTopAppBar(
                text = input,
                onTextChange = { input = it },
                onBackPress = { },
            )
        }

        /**
         * Both RowScope lambdas here are empty and compose nothing.
         */
        val lambda4: @Composable RowScope.() -> Unit = { }

        val lambda5: @Composable RowScope.() -> Unit = { }
    }
}
