package com.yahoo.mobile.client.android.twstock.screener

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.MenuProvider
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager.SubscribeTag
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerAlertTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class ScreenerFragment : StockBaseFragment() {

    /**
     * Parcelable so the tab can travel in the arguments bundle. Declaration order is also the
     * pager index order.
     */
    @Parcelize
    enum class ScreenerTab(val title: String) : Parcelable {
        Saved(string(R.string.screener_saved)),
        Predefined(string(R.string.screener_predefined));
    }

    companion object {

        val TAG = ScreenerFragment::class.java.simpleName

        private const val ARG_LANDING_TAB = "LANDING_TAB"

        const val MAX_SCREENER_COUNT = 10
        const val MAX_SCREENER_NAME_LENGTH = 20
        const val MAX_SCREENER_DESC_LENGTH = 54

        fun newInstance(landingTab: ScreenerTab = ScreenerTab.Saved): ScreenerFragment =
            ScreenerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LANDING_TAB, landingTab)
                }
            }
    }

    internal val viewModel: ScreenerViewModel by viewModels()

    internal val initialLandingTab: ScreenerTab by extraRequired(ARG_LANDING_TAB)
    private var currentLandingTab: Int? = null

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(title = string(R.string.more_item_title_screener))

    override fun logScreen() {
        // No screen view is logged until a tab index is known.
        if (currentLandingTab != null) {
            logScreen(currentLandingTab!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // Disposes the composition along with the fragment's view, so it is rebuilt each time
            // the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(withSurface = true) {
                    ScreenerFragmentContent(this@ScreenerFragment)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including returns from other screens.
        viewModel.refresh()
        logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request and result keys must match the ones used by the screen that sends the
        // result.
        setFragmentResultListener("SAVE_SCREENER_REQUEST") { _, bundle ->
            val success = bundle.getBoolean("SAVE_SCREENER_SUCCESS")
            if (success) {
                // The index comes from enum order, so Saved gives 0, the tab where a newly saved
                // screener appears.
                viewModel.setPagerIndex(ScreenerTab.entries.indexOf(ScreenerTab.Saved))
                viewModel.showCreateScreenerSuccessSnackbar()
            }
        }
    }

    override val menuProvider: MenuProvider = object : MenuProvider {

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_screener, menu)
            val notificationSettingItem =
                menu.findItem(R.id.menu_fragment_screener_notification_setting)
            menuNotificationSettingIv =
                notificationSettingItem?.actionView?.findViewById(R.id.iv_alert_action_item_icon)
                    as ImageView?

            // handle menu item UI
            if (notificationSettingItem != null && menuNotificationSettingIv != null) {
                val context = menuNotificationSettingIv!!.context
                // The solid bell needs all three: system notifications allowed, alerts enabled and
                // the VIP check set. Any one missing shows the outline bell.
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                    && StockPreferenceManager.isScreenerNotificationEnabled
                    && StockPreferenceManager.isScreenerNotificationVipUserChecked
                ) {
                    menuNotificationSettingIv!!.setImageResource(R.drawable.ic_bell_solid)
                } else {
                    menuNotificationSettingIv!!.setImageResource(R.drawable.ic_bell)
                }
                // The custom action view takes the clicks, so they are sent on to
                // onMenuItemSelected by hand.
                menuNotificationSettingIv!!.setOnClickListener {
                    onMenuItemSelected(
                        notificationSettingItem
                    )
                }
            }

            // Failures from the level check are swallowed, so the alert feature cue is simply not
            // shown.
            val handler = CoroutineExceptionHandler { _, _ ->
                /* Do nothing */
            }
            viewLifecycleOwner.lifecycleScope.launch(handler) {
                // Make sure the subscription level is known before showing the alert feature cue
                SubscriptionManager.checkLevelIfNotExist()
                // The level check may suspend, so the cue is shown only if the fragment is still
                // resumed when it returns.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showScreenerAlertFeatureCue()
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_fragment_screener_notification_setting) {

                Tracker.logEvent(ScreenerAlertTap())
                // The login path returns before any icon update and hands off to onLoginSucceeded
                // after login.
                if (!AccountHelper.isUserLoggedIn()) {
                    AccountHelper.requestLogin(requireActivity()) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            onLoginSucceeded(this@ScreenerFragment)
                        }
                    }
                } else {
                    // Non-subscribers get the popup. The preference is not toggled, and the icon
                    // below is redrawn from its current value.
                    if (!SubscriptionManager.isSubscribed()) {
                        viewModel.showPopup(ScreenerViewModel.Popup.Notification)
                    } else {
                        val context = ContextRegistry.applicationContext
                        // Without system permission, only the permission popup is shown. The
                        // preference and the icon stay unchanged.
                        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            viewModel.showNotificationPermissionPopup()
                            return true
                        }

                        StockPreferenceManager.isScreenerNotificationEnabled =
                            !StockPreferenceManager.isScreenerNotificationEnabled

                        // The VIP-checked flag always follows the enabled flag, so turning alerts
                        // off clears both and the solid bell needs both set again.
                        StockPreferenceManager.isScreenerNotificationVipUserChecked =
                            StockPreferenceManager.isScreenerNotificationEnabled

                        if (StockPreferenceManager.isScreenerNotificationEnabled) {
                            subscribeUserTag()
                        } else {
                            unsubscribeUserTag()
                        }
                    }

                    // handle screener notification view
                    if (StockPreferenceManager.isScreenerNotificationEnabled) {
                        menuNotificationSettingIv?.setImageResource(R.drawable.ic_bell_solid)
                    } else {
                        menuNotificationSettingIv?.setImageResource(R.drawable.ic_bell)
                    }
                }
            }
            return true
        }

        private fun subscribeUserTag() {
            val account = AccountHelper.account

            // With no account or no cookies, nothing is subscribed or unsubscribed, although the
            // preference has already been toggled.
            account?.cookies?.let {
                MessageSdkManager.subscribeUserTag(
                    SubscribeTag.SCREENER,
                    it
                )
            }
        }

        private fun unsubscribeUserTag() {
            val account = AccountHelper.account

            account?.cookies?.let {
                MessageSdkManager.unsubscribeUserTag(
                    SubscribeTag.SCREENER.value,
                    it
                )
            }
        }
    }

    internal var menuNotificationSettingIv: ImageView? = null

    internal val createScreenerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.showCreateScreenerSuccessSnackbar()
            }
        }

    internal fun showScreenerAlertFeatureCue() {
        // The alert cue is skipped once it has been shown and while the predefined cue is still
        // due.
        if (!viewModel.hasShownAlertFeatureCue && !viewModel.shouldShowPredefinedFeatureCue) {
            val context = context ?: return
            // Waits for the next pre-draw so the bell icon has been laid out before the cue is
            // placed. The listener runs once and then removes itself.
            menuNotificationSettingIv?.let { bellIcon ->
                OneShotPreDrawListener.add(
                    bellIcon,
                    alertFeatureCuePreDrawListener(bellIcon, context)
                )
            }
        }
    }

    /**
     * Index 0 maps to Saved and any other index to Predefined, so this depends on Saved being the
     * first enum entry.
     */
    private fun logScreen(pagerIndex: Int) {
        Tracker.logScreenView(
            ScreenerScreenView.create(
                ScreenerScreenView.PSubSec.ScreenerList,
                if (pagerIndex == 0) ScreenerTab.Saved.title
                else ScreenerTab.Predefined.title
            ),
            pageTracking = true
        )
    }
}
