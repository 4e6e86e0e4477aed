/*
 * Lays out the shared widget configuration screen: a scaffold with a titled top bar, a back icon
 * and a text-style save button, with the caller's content in the body.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Back navigation calls onBackPress and the save button calls onComplete, so the caller decides
 * what saving or leaving does. content is passed unchanged to StockScaffold and receives its
 * padding as contentPadding.
 */
@Composable
fun WidgetConfigScreen(
    onBackPress: () -> Unit,
    onComplete: () -> Unit,
    content: @Composable (contentPadding: PaddingValues) -> Unit,
) = StockScaffold(
    topBarTitle = stringResource(R.string.widget_config_toolbar_title),
    navigationIcon = StockTopAppBarNavigationIcon.Back,
    onNavigationIconClick = onBackPress,
    topBarActions = {
        StockButton(
            text = stringResource(R.string.widget_config_save),
            modifier = Modifier.padding(end = 16.dp),
            type = StockButtonType.Text,
            size = StockButtonSize.Medium,
            onClick = onComplete
        )
    },
    content = content,
)
