/*
 * Defines a composable that shows a VIP bottom prompt under StockTheme when SubscriptionManager
 * allows it and its CMS module has simple content. Visibility sits in remembered state: the button
 * opens the module link in a Chrome tab, hides the prompt and logs a VipBannerTap, while close
 * only hides it.
 */
package com.yahoo.mobile.client.android.twstock.qsp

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

object ComposableSingletonsQspMainFragmentKt {
    internal val `lambda-1`: @Composable () -> Unit = {
        val shouldShowVipBottomPrompt = SubscriptionManager.shouldShowVipBottomPrompt()
        val context = LocalContext.current
        StockTheme(true) {
            val cmsVipModule = SubscriptionManager.cmsVipModule

            // If the module or its simple content is null, no prompt is drawn.
            val simple = cmsVipModule?.simple

            // remember keeps only the first value across recompositions, so later results of
            // shouldShowVipBottomPrompt are ignored; just the two callbacks change it, always to
            // false.
            var showPrompt by remember {
                mutableStateOf(shouldShowVipBottomPrompt)
            }

            if (showPrompt && simple != null) {
                StockBottomPrompt(
                    simple.image,
                    simple.title,
                    simple.description,
                    simple.button,
                    onButtonClick = {
                        launchChromeTabsIntent(context, simple.link)
                        showPrompt = false
                        Tracker.logEvent(
                            VipBannerTap.create(
                                page = VipBannerTap.Page.Qsp,
                                buttonTitle = simple.button,
                                bannerType = VipBannerTap.BannerType.Simple,
                            )
                        )
                    },
                    onClose = {
                        showPrompt = false
                    },
                )
            }

            // Record that the prompt was shown once it is on screen
            LaunchedEffect(key1 = Unit, block = {
                if (showPrompt) {
                    // The Unit key never changes, so this runs once when the effect enters
                    // composition, reading showPrompt as it is then.
                    SubscriptionManager.updateVipBottomPromptPrefs()
                }
            })
        }
    }
}
