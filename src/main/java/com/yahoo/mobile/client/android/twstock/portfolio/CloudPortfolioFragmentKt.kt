/*
 * Shows a dismissible VIP bottom prompt on the cloud portfolio page, built from the CMS simple
 * module, when SubscriptionManager allows it. Visibility lives in remembered state: the button
 * opens the link in a Chrome tab, hides the prompt and logs a tap, while close only hides it. A
 * one-time effect records the display in prefs.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomPrompt
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VipBannerTap
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent

/** VIP bottom prompt content for the cloud portfolio page. */
internal val CloudPortfolioVipPrompt: @Composable () -> Unit = {
    val shouldShow = SubscriptionManager.shouldShowVipBottomPrompt()
    val context = LocalContext.current
    StockTheme(true) {
        val simple = SubscriptionManager.cmsVipModule?.simple
        // Seeded from shouldShow only on first composition, so later recompositions do not bring
        // back a dismissed prompt.
        var showPrompt by remember { mutableStateOf(shouldShow) }
        if (showPrompt && simple != null) {
            // Keyed on context and simple, so the handler is rebuilt whenever either one changes.
            val onClick = remember(context, simple) {
                {
                    context.launchChromeTabsIntent(simple.link)
                    showPrompt = false
                    Tracker.logEvent(
                        VipBannerTap.create(VipBannerTap.Page.Portfolio, simple.button, VipBannerTap.BannerType.Simple)
                    )
                }
            }

            val onClose = remember {
                { showPrompt = false }
            }

            StockBottomPrompt(
                simple.image,
                simple.title,
                simple.description,
                simple.button,
                onClick,
                onClose
            )
        }

        // Call one-time after this is first displayed
        LaunchedEffect(Unit) {
            // Only showPrompt is checked here, so prefs are updated even when simple is null.
            if (showPrompt) SubscriptionManager.updateVipBottomPromptPrefs()
        }
    }
}
