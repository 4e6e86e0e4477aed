/*
 * Shows a developer screen that, on first composition, asks the view model to fetch one CG stream
 * request and renders the pretty-printed JSON or error text it publishes. DebugCgRequestScreen is
 * the public entry: it applies StockTheme and then hands off to the private CgRequestScreen.
 * CgRequestScreen gets the Hilt view model, collects its string state and shows it in a scrollable
 * column.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

@Composable
private fun CgRequestScreen(
    model: DebugSettingsCgRequestViewModel = hiltViewModel(),
    onBackPress: () -> Unit
) {
    // Collected with lifecycle awareness, so the text starts empty and recomposes each time the
    // view model replaces the string.
    val uiModel by model.uiModel.collectAsStateWithLifecycle()
    // Keyed on Unit, the fetch runs once when this screen enters composition, not again when the
    // new text causes recomposition.
    LaunchedEffect(Unit) {
        model.fetchApiResponse("996e185e-2558-4460-aeff-798ceb62dee3", 20, 100)
    }
    StockScaffold(
        topBarTitle = "CgRequest Stream",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding)
        ) {
            // The text is shown in full rather than clipped, since the surrounding column scrolls
            // vertically.
            Text(
                text = uiModel,
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 0.dp, vertical = 4.dp),
                textAlign = TextAlign.Start,
                fontSize = 12.sp,
                color = StockTheme.colors.textSecondary
            )
        }
    }
}

@Composable
fun DebugCgRequestScreen(onBackPress: () -> Unit) {
    StockTheme(true) {
        CgRequestScreen(onBackPress = onBackPress)
    }
}
