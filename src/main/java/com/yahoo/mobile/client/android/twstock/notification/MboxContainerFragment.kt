/*
 * Shows the MBox message inbox in a fragment. A single tab host configuration is built when the
 * fragment is constructed and is then rendered through a ComposeView. On each composition the
 * inbox is themed from StockTheme colors. A tapped message's GCM data is turned into a
 * NotificationPayload whose command runs on the hosting Navigator. MboxHelper's unseen-message
 * count is cleared when the list reports it is ready and updated again when the fragment is
 * destroyed.
 */
package com.yahoo.mobile.client.android.twstock.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxColorModeConfig
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxColorsConfig
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxDrawables
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxStylesConfig
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxTheme
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxThemeConfig
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeEmptyColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageListColors
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxMessageTitleStyle
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxThemeMessageStyle
import com.yahoo.mobile.client.android.mbox.compose.ui.MboxTabHostCompose
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostUiSpec
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload
import com.yahoo.mobile.client.android.twstock.util.optJsonPrimitive
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.launch

/**
 * Implement MBox tab host with Jetpack Compose
 */
class MboxContainerFragment : StockBaseFragment() {
    /**
     * Built during fragment construction, so MboxHelper must already hold user info. If
     * getUserInfo returns null, an IllegalArgumentException is thrown and the fragment cannot be
     * created. There is one tab, the tab bar is hidden, and isDarkTheme is false.
     */
    private val tabHostConfig = MboxTabHostConfig.Builder()
        .addTab(
            MboxTabConfig.Builder()
                .setAppId("publishhistory.twstock")
                .apply {
                    // Adds every category in MboxHelper.categories in iteration order. An empty
                    // collection adds none.
                    MboxHelper.categories.forEach {
                        addCategory(it)
                    }
                }
                .setTags(MboxHelper.subscribedTags)
                .build()
        )
        .setUserInfo(MboxHelper.getUserInfo() ?: throw IllegalArgumentException("missing MboxUserInfo"))
        .setUiSpec(MboxTabHostUiSpec(showTabBar = false, isDarkTheme = false))
        .setSpaceIdConfig(MBoxConst.spaceIdConfig)
        .build()

    /**
     * A getter, so a new IconToolbar with the localized title and a close icon is built on every
     * access.
     */
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            getString(R.string.mbox_title),
            R.drawable.ic_close
        )

    /**
     * Creates a new ComposeView for each view creation. The composition strategy is set from
     * inside the content, not before setContent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                StockTheme(darkTheme = true) {
                    // Sets a process-wide Mbox theme on each composition of this content. It must
                    // stay inside StockTheme because the overrides read StockTheme.colors. The
                    // colors start from the dark defaults (white message text) and apply the two
                    // fixed StockPalette colors to the refresh indicator; the same set serves the
                    // light and the dark mode.
                    val colors = MboxColorsConfig.createDarkDefault().copy(
                        empty = MboxThemeEmptyColors.createDarkDefault().copy(
                            buttonBgColor = StockTheme.colors.buttonPrimaryBackground,
                            emptyTextColor = StockTheme.colors.textSecondary
                        ),
                        message = MboxThemeMessageColors.createDarkDefault().copy(
                            bgClicked = StockTheme.colors.backgroundLevel2,
                            bg = StockTheme.colors.backgroundLevel1
                        ),
                        messageList = MboxThemeMessageListColors.createDarkDefault().copy(
                            background = StockTheme.colors.backgroundLevel1,
                            divider = StockTheme.colors.dividerPrimary,
                            refreshLoading = StockPalette.black,
                            refreshLoadingBg = StockPalette.grayHair,
                            progressColor = StockTheme.colors.backgroundHighlightPurple
                        )
                    )
                    // Besides the colors, the only changes from library defaults are message
                    // titles capped at two lines and the empty-state icon swapped for the app
                    // drawable. All other styles and drawables stay at their defaults.
                    MboxEnvironment.themeConfig =
                        MboxThemeConfig.createDefault().copy(colors = MboxColorModeConfig(light = colors, dark = colors), styles = MboxStylesConfig.createDefault().copy(message = MboxThemeMessageStyle.createDefault().copy(
                            titleStyle = MboxMessageTitleStyle.createDefault().copy(maxLines = 2)
                        )), drawables = MboxDrawables.createDefault().copy(
                            mboxEmptyIcon = R.drawable.ic_mbox_default
                        ))
                    // Receives false from the uiSpec built above, so MboxTheme is not put in dark
                    // mode even though the surrounding StockTheme is dark.
                    MboxTheme(tabHostConfig.uiSpec.isDarkTheme) {
                        MboxTabHostCompose(
                            mboxTabHostConfig = tabHostConfig,
                            onMessageClicked = { message ->
                                Log.d(TAG, message.toString())
                                message.data?.gcm?.data?.let { data ->
                                    val universalLink = data.optJsonPrimitive("universalLink")
                                        ?: data.optJsonPrimitive("universal_link")

                                    // universalLink is read from the camelCase key first, with
                                    // snake_case as the fallback. Gson parses the whole data
                                    // object, then copy replaces universalLink with that
                                    // primitive's string, or with null when neither key exists. A
                                    // message with no gcm data produces no payload.
                                    val payload = Gson().fromJson(data, NotificationPayload::class.java)
                                        .copy(universalLink = universalLink?.asString)

                                    // toCommand runs in a coroutine on the view lifecycle scope,
                                    // so unfinished work is cancelled when the fragment's view is
                                    // destroyed.
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        // No navigation happens if toCommand returns null or if
                                        // the host activity does not implement Navigator.
                                        payload.toCommand()?.let {
                                            (activity as? Navigator)?.execute(it)
                                        }
                                    }
                                }
                            },
                            onLoadReady = {
                                MboxHelper.clearUnseenMessagesCount()
                            }
                        )
                        // Runs on each recomposition of this block. The composition is disposed
                        // when the view tree's lifecycle owner is destroyed, not when the view is
                        // detached from its window.
                        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    }
                }
            }
        }
    }

    /**
     * Runs when the fragment itself is destroyed, which can come later than view destruction. The
     * count is updated before the superclass teardown.
     */
    override fun onDestroy() {
        MboxHelper.updateUnseenMessagesCount()
        super.onDestroy()
    }

    companion object {
        /**
         * Used as the log tag when a tapped message is logged.
         */
        val TAG: String = MboxContainerFragment::class.java.simpleName

        /**
         * Takes no arguments; the configuration is built in the constructor rather than read from
         * a Bundle.
         */
        @JvmStatic
        fun newInstance(): MboxContainerFragment {
            return MboxContainerFragment()
        }
    }
}
