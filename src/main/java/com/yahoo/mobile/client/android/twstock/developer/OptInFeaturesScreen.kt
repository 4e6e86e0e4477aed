/*
 * Shows a debug list of opt-in features, each with a switch. The outer composable collects the
 * view model's UI model with lifecycle awareness. It passes the feature list and the set of
 * enabled features to the stateless OptInFeaturesScreen. That screen builds one Item row per
 * feature, and a switch is on when its feature is in the set. A toggle sends the feature and its
 * new value to the view model, then calls restartOnExit.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

@Composable
fun DebugSettingsOptInFeaturesScreen(
    model: DebugSettingsOptInFeaturesViewModel = hiltViewModel(),
    restartOnExit: () -> Unit,
    onBackPress: () -> Unit,
) {
    StockTheme(true) {
        // Collection pauses while the lifecycle is below STARTED, and each new uiModel value
        // recomposes the list.
        val uiModel by model.uiModel.collectAsStateWithLifecycle()
        OptInFeaturesScreen(
            features = uiModel.features,
            optInFeatures = uiModel.optInFeatures,
            onCheckedChange = { feature, isChecked ->
                model.updateOptInFeature(feature = feature, optIn = isChecked)
                restartOnExit()
            },
            onBackPress = onBackPress,
        )
    }
}

/**
 * One row with the title on the left and the switch on the right, at least 56dp tall.
 */
@Composable
internal fun Item(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = StockTheme.typography.itemTitle,
        )
        // The switch's position comes only from the caller, so it changes on screen only after the
        // caller's set is updated and passed back in.
        StockSwitch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
internal fun OptInFeaturesScreen(
    features: List<OptInFeature>,
    optInFeatures: Set<OptInFeature>,
    onCheckedChange: (OptInFeature, Boolean) -> Unit,
    onBackPress: () -> Unit,
) {
    StockScaffold(
        topBarTitle = "Opt-In Features",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // With three features, dividers follow indexes 0 and 1 but not 2.
            itemsIndexed(features.toList()) { index, item ->
                Item(
                    title = item.displayTitle,
                    checked = optInFeatures.contains(item),
                    onCheckedChange = { isChecked ->
                        onCheckedChange(item, isChecked)
                    },
                )

                // No divider after the last feature
                if (index != features.size - 1) {
                    // The divider indent matches the row's 16dp horizontal padding.
                    StockDivider(sideIndent = 16.dp)
                }
            }
        }
    }
}

@Composable
@Preview(widthDp = 360)
private fun Preview() {
    StockTheme(true) {
        OptInFeaturesScreen(
            features = listOf(OptInFeature.HighChartTa),
            optInFeatures = setOf(OptInFeature.HighChartTa),
            onCheckedChange = { _, _ -> },
            onBackPress = {},
        )
    }
}
