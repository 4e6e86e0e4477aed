package com.yahoo.mobile.client.android.twstock.symbolpk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTypographies
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.InfoTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.util.isAutoRotateEnabled
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SymbolPkActivity : Hilt_SymbolPkActivity() {

    companion object {
        const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"
        fun createIntent(symbols: List<YSSymbol>): Intent {
            return Intent(ContextRegistry.getApplicationContext(), SymbolPkActivity::class.java)
                .apply {
                    // The extra needs an ArrayList, so the list is copied into one.
                    putParcelableArrayListExtra(ARG_YSSYMBOL_LIST, ArrayList(symbols))
                }
        }
    }

    override val shouldCheckSubscriptionOnResume: Boolean = true

    val viewModel: SymbolPkViewModel by viewModels()

    /**
     * Lazy, because the view model can only be reached after the activity is attached. The symbol
     * list is read once, so the screen view is fixed after first access.
     */
    override val yi13nScreenView: Yi13nScreenView by lazy {
        QuoteScreenView.createForPk(viewModel.currentSymbolList)
    }

    enum class ChartMode(val title: String) {
        /**
         * Titles are resolved once, when the enum is first initialised.
         */
        ChangePercent(string(R.string.symbol_pk_chart_select_change_percent)),
        RevenueGrowth(string(R.string.symbol_pk_chart_select_revenue_yoy)),
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationEventListener.enable()
        setContent {
            StockTheme(darkTheme = true) {
                // If the context is not an Activity, orientation requests from the screen are
                // ignored.
                val activity = LocalContext.current as? Activity

                var isInfoSheetVisible by remember { mutableStateOf(false) }
                if (isInfoSheetVisible) {
                    StockModalBottomSheet(
                        title = stringResource(R.string.symbol_pk_modal_bottom_sheet_title),
                        content = {
                            Text(
                                modifier = Modifier.padding(horizontal = 20.dp),
                                text = stringResource(R.string.symbol_pk_modal_bottom_sheet_content),
                                style = StockTypographies.Paragraph3,
                                color = colorResource(R.color.color_text_05),
                            )
                        },
                        onDismissRequest = {
                            isInfoSheetVisible = false
                        },
                    )
                }
                Screen(
                    viewModel = viewModel,
                    onBackClick = remember(this) { { finish() } },
                    onInfoClick = remember(this) {
                        {
                            // Log the tap before showing the sheet, so the event is tied to the
                            // current screen view.
                            Tracker.logEvent(InfoTap.create(yi13nScreenView))
                            isInfoSheetVisible = true
                        }
                    },
                    onSubscribeClick = remember(this) {
                        {
                            Tracker.logEvent(
                                SubscribeTap.create(
                                    yi13nScreenView,
                                    string(R.string.action_subscribe),
                                )
                            )

                            // Logged-out users are sent to login first, because the subscription
                            // page is only opened for logged-in users.
                            if (AccountHelper.isUserLoggedIn()) {
                                SubscriptionManager.openSubscriptionPage(this)
                            } else {
                                AccountHelper.requestLogin(this)
                            }
                        }
                    },
                    onVipClick = remember(this) {
                        {
                            // Subscribed users leave the screen; everyone else gets the VIP popup.
                            if (viewModel.isUserSubscribed.value) {
                                finish()
                            } else {
                                viewModel.showVipPopup()
                            }
                        }
                    },
                    onOrientationChange = remember(activity) {
                        { isLandscape ->
                            activity?.requestedOrientation = if (isLandscape) {
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            } else {
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            }
                        }
                    },
                    onLoginClick = remember(this) { { AccountHelper.requestLogin(this) } },
                )
            }
        }
    }

    override fun onDestroy() {
        // Stop sensor callbacks before teardown, so they cannot change requestedOrientation on a
        // destroyed activity.
        orientationEventListener.disable()
        super.onDestroy()
    }

    /**
     * Lazy, so the listener is built on first use in onCreate, after the activity exists as a
     * Context.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this@SymbolPkActivity) {
        /**
         * Captured once at listener creation, which happens in onCreate.
         */
        val isAutoRotateEnabled = this@SymbolPkActivity.isAutoRotateEnabled()
        fun isSetToLandScape() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        fun isSetToPortrait() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Flag to indicate if device orientation and manually set screen orientation are already in sync
        var isDeviceSyncedWithManualOrientation = false

        /**
         * Degrees from 60 to 120 and from 240 to 300 count as landscape. For example, 90 is
         * landscape and 45 is portrait.
         */
        override fun onOrientationChanged(orientation: Int) {
            // check if the sensor orientation is feasible, otherwise, leave it as is
            if (ORIENTATION_UNKNOWN == orientation) return

            // check if device is rotated toward landscape
            val isToLandScape =
                orientation in 60..120 || orientation in 240..300

            // check if screen is set auto-rotated, or already matches the device position
            if (this@SymbolPkActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER ||
                (isSetToLandScape() && isToLandScape) || (isSetToPortrait() && !isToLandScape)
            ) {
                // mark device screen and physical device position orientations as same
                isDeviceSyncedWithManualOrientation = true
                return
            }

            // after this point, the screen orientation has been manually set against the device position
            if (isDeviceSyncedWithManualOrientation) {
                isDeviceSyncedWithManualOrientation = false
                // disable it to allow action taken place once
                disable()
                // The setting is read once, when the listener is created. If the user turns
                // auto-rotate on later, that is not seen here.
                if (isAutoRotateEnabled) {
                    // re-enable auto rotation
                    this@SymbolPkActivity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                }
            }
        }
    }
    }

    override fun onResume() {
        super.onResume()
        Tracker.logScreenView(yi13nScreenView)
    }
}
