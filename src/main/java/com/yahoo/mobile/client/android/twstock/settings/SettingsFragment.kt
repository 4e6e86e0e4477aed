/*
 * Renders the settings screen in Compose inside a Hilt fragment and sends its taps and switch
 * changes through permission and VIP checks. The fragment keeps the notification permission in a
 * MutableStateFlow, which onResume refreshes. onCreateView collects it as a State and hands it to
 * SettingsContent, which turns row clicks and switch changes into fragment methods. Those methods
 * either navigate, update the view model, or call viewModel.showPopup; SettingsScreen observes
 * that popup state and draws the matching dialog above a scrolling list. The list holds an
 * optional permission tip, the notification items with dividers, and a privacy row.
 */
package com.yahoo.mobile.client.android.twstock.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.SettingsScreenView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNotificationPermissionPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.manager.StockPrivacyManager
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionActivity
import com.yahoo.mobile.client.android.twstock.util.launchNotificationSetting
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    @Inject
    lateinit var quoteAlertManager: QuoteAlertManager

    /**
     * Internal so the top-level composables and extension functions in this package can reach it;
     * viewModels() scopes it to this fragment.
     */
    internal val viewModel: SettingsViewModel by viewModels()
    /**
     * Starts false and is written only in onResume, so a permission change made in system settings
     * shows up when the user returns.
     */
    private val isNotificationEnabled = MutableStateFlow(false)

    /**
     * The parameter shadows the field and carries the value SettingsContent read at click time.
     * The VIP gate runs first, so a non-subscriber sees the VIP popup even when notifications are
     * also off.
     */
    internal fun openCalendarNotificationSetting(isNotificationEnabled: Boolean) {
        if (!SubscriptionManager.isPortfolioCalendarEnabled()) {
            viewModel.showPopup(SettingsViewModel.Popup.VipPortfolioCalendar)
            return
        }

        // With the VIP check passed but notifications blocked, the permission popup shows instead
        // of the calendar page.
        if (!isNotificationEnabled) {
            viewModel.showPopup(SettingsViewModel.Popup.NotificationPermission)
        } else {
            // The push goes through the hosting activity; if that activity is not a Navigator, the
            // safe call makes the click do nothing.
            val fragment = CalendarNotificationSettingsFragment.newInstance()
            (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(fragment)
                    .build()
            )
        }
    }

    internal fun openQuoteAlertPage() {
        // Returns without navigating when the fragment is not attached to a context.
        val context = context ?: return
        (activity as? Navigator)?.execute(
            Navigator.Command.LaunchActivity(
                QuoteAlertActivity.createListPageIntent(context)
            )
        )
    }

    /**
     * A getter, so the title string is resolved each time the toolbar config is read.
     */
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            string(R.string.navigation_title_setting),
            R.drawable.ic_back
        )

    override fun logScreen() {
        Tracker.logScreenView(SettingsScreenView.create())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built in code, so no layout is inflated and the inflater and container are
        // not used.
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed, not
            // when the view is detached, which matches a fragment view that can be detached and
            // reattached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collects only while the lifecycle is at least STARTED, and hands a State down so
                // readers see the latest value at the time of use.
                val notificationEnabled = isNotificationEnabled.collectAsStateWithLifecycle()
                StockTheme(true) {
                    // The ComposeView is passed so the permission tip can open system settings
                    // from its context.
                    SettingsContent(this@SettingsFragment, this, notificationEnabled)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // When there is no activity, the old permission value stays.
        val context = activity ?: return
        // Read on every resume, because the user can change the permission in system settings
        // while this screen is in the background.
        isNotificationEnabled.value = NotificationManagerCompat.from(context)
            .areNotificationsEnabled()
    }

    companion object {
        /**
         * Built from the class's simple name.
         */
        val TAG: String = SettingsFragment::class.java.simpleName
        fun newInstance() = SettingsFragment()
    }
}

/**
 * Joins the settings screen to its fragment: switches go through the VIP and notification
 * permission checks, detail rows open their pages, the privacy row opens the privacy settings.
 */
@Composable
internal fun SettingsContent(
    fragment: SettingsFragment,
    composeView: ComposeView,
    notificationEnabled: State<Boolean>
) {
    // This scope is tied to the composition, so checks launched from switch changes are cancelled
    // if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The VIP dialog's subscribe button closes the popup first and then opens the subscription
    // activity.
    SettingsScreen(
        viewModel = fragment.viewModel,
        permissionGranted = notificationEnabled.value,
        onPermissionTipClicked = { composeView.context.launchNotificationSetting() },
        onNotifyItemClick = { item ->
            when (item.type) {
                // Reads the State when the row is clicked, not when the lambda was built, so the
                // check uses the current permission.
                SettingItem.Type.PortfolioCalendar -> fragment.openCalendarNotificationSetting(notificationEnabled.value)
                SettingItem.Type.QuoteAlert -> fragment.openQuoteAlertPage()
                else -> Unit
            }
        },
        onCheckedChanged = { item, checked ->
            coroutineScope.launch {
                // Only the Screener switch needs the suspending subscription check, which is why
                // every switch change runs inside a coroutine. All other switches go straight to
                // the permission check.
                if (item.type == SettingItem.Type.Screener) {
                    fragment.checkSubscriptionAndUpdate(item, checked, notificationEnabled)
                } else {
                    fragment.checkPermissionUpdateSwitch(item, checked, notificationEnabled)
                }
            }
        },
        onPrivacyItemClick = { StockPrivacyManager.prepareSettingsViewBuilder().show(fragment.requireActivity()) },
        onSubscribeButtonClick = {
            fragment.viewModel.dismissPopup()
            fragment.startActivity(SubscriptionActivity.createIntent())
        },
    )
}

/** A switch turns only while notifications are allowed; otherwise the permission popup shows. */
internal fun SettingsFragment.checkPermissionUpdateSwitch(
    settingItem: SettingItem,
    checked: Boolean,
    notificationEnabled: State<Boolean>
) {
    // While notifications are blocked the stored setting is left as it is, and the permission
    // popup shows instead.
    if (!notificationEnabled.value) {
        viewModel.showPopup(SettingsViewModel.Popup.NotificationPermission)
        return
    }
    viewModel.updateSwitchSetting(settingItem, checked)
}

/**
 * Stateless apart from the view model's flows. All navigation and checks come in through the
 * callbacks, so it can be hosted without the fragment.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    permissionGranted: Boolean,
    onPermissionTipClicked: () -> Unit,
    onNotifyItemClick: (SettingItem) -> Unit,
    onCheckedChanged: (SettingItem, Boolean) -> Unit,
    onPrivacyItemClick: () -> Unit,
    onSubscribeButtonClick: () -> Unit,
) {
    // Recomposes whenever the view model publishes a new item list.
    val NotificationSettingItems =
        viewModel.notificationSettingItems.collectAsStateWithLifecycle().value

    // The popup is drawn as part of this composition. Dismissing it goes back through
    // viewModel.dismissPopup, and any other popup value draws nothing.
    when (val popup = viewModel.popup.collectAsStateWithLifecycle().value) {
        // Both VIP popups share one dialog, and only the description text differs.
        SettingsViewModel.Popup.VipScreener,
        SettingsViewModel.Popup.VipPortfolioCalendar,
            -> {
            val subscriptionMessageResId: Int = when (popup) {
                SettingsViewModel.Popup.VipPortfolioCalendar -> {
                    R.string.calendar_notification_setting_subscription_message
                }

                SettingsViewModel.Popup.VipScreener -> {
                    R.string.subscription_screener_has_notification
                }

                else -> {
                    // The outer branch only lets the two VIP values through, so this fallback only
                    // satisfies the inner when.
                    R.string.data_empty
                }
            }
            StockVipFeaturePopup(
                title = stringResource(R.string.subscription_functionality),
                description = stringResource(subscriptionMessageResId),
                onDismissRequest = { viewModel.dismissPopup() },
                yi13nScreenView = SettingsScreenView.create(),
                onPrimaryButtonClick = onSubscribeButtonClick,
            )
        }

        SettingsViewModel.Popup.NotificationPermission -> {
            StockNotificationPermissionPopup(
                yi13nScreenView = SettingsScreenView.create(),
                onDismissRequest = { viewModel.dismissPopup() },
            )
        }

        else -> {}
    }

    // The column scrolls, so a long item list does not push the privacy section off screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shown only while permission is missing, and its button opens the system notification
        // settings.
        if (!permissionGranted) {
            StockFeatureTip(
                message = stringResource(R.string.setting_notification_permission_banner),
                image = R.drawable.img_feature_tip_notification,
                primaryButtonText = stringResource(R.string.setting_go_to_settings),
                onPrimaryButtonClicked = onPermissionTipClicked,
                modifier = Modifier.padding(vertical = 16.dp),
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    // Header leading alignment
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 8.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.setting_header_notification),
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )
        }

        // A divider goes between items but not after the last one; for example, three items get
        // two dividers, at indices 0 and 1.
        NotificationSettingItems.forEachIndexed { index, item ->
            NotificationSettingItem(
                item = item,
                permissionGranted = permissionGranted,
                onCheckedChange = { isChecked ->
                    onCheckedChanged(item, isChecked)
                },
                onClick = { onNotifyItemClick(item) },
            )
            if (index != NotificationSettingItems.lastIndex) {
                StockDivider()
            }
        }

        // Full width with no indent and 8 dp tall, so it acts as a section break rather than an
        // item divider.
        StockDivider(
            modifier = Modifier.height(8.dp),
            startIndent = 0.dp,
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    // Header leading alignment
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 8.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.setting_header_privacy),
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )
        }

        // The row title comes from StockPrivacyManager, not from a string resource.
        PrivacyItem(StockPrivacyManager.getPrivacySettingsViewTitle(), onPrivacyItemClick)
    }
}

/**
 * A SwitchItem gets the permission flag and the check callback, and a DetailItem gets only the
 * click callback. Any other kind draws nothing.
 */
@Composable
private fun NotificationSettingItem(
    item: SettingItem,
    permissionGranted: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    when (item) {
        is SettingItem.SwitchItem ->
            NotificationSwitchItem(item, permissionGranted, onCheckedChange)

        is SettingItem.DetailItem -> NotificationDetailItem(item, onClick)
    }
}

@Composable
private fun NotificationSwitchItem(
    item: SettingItem.SwitchItem,
    permissionGranted: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Top alignment keeps the switch level with the title when the subtitle wraps onto more lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = StockTheme.colors.backgroundLevel1)
            .heightIn(min = 56.dp)
            .padding(
                horizontal = 20.dp,
                vertical = 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = item.title,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                )
                // VIP items get a badge after the title with an 8 dp gap.
                if (item.isVip) {
                    Spacer(Modifier.width(8.dp))
                    StockVipIcon(Modifier.size(20.dp))
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = item.subtitle,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }

        // The switch shows as on only when both the stored value and the permission are true. For
        // example, a stored true with permission off shows as off, and tapping it sends true,
        // which the permission check turns into the popup.
        StockSwitch(checked = item.checked && permissionGranted, onCheckedChange = { onCheckedChange(it) })
    }
}

@Composable
private fun NotificationDetailItem(
    item: SettingItem.DetailItem,
    onClick: () -> Unit,
) {
    // The clickable comes after the padding, so the touch area is the padded content and not the
    // outer 20 dp and 16 dp margins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = StockTheme.colors.backgroundLevel1)
            .heightIn(min = 56.dp)
            .padding(
                horizontal = 20.dp,
                vertical = 16.dp,
            )
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = item.title,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                )
                if (item.isVip) {
                    Spacer(Modifier.width(8.dp))
                    StockVipIcon(Modifier.size(20.dp))
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = item.subtitle,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
        // A decorative chevron with no content description.
        Icon(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.padding(
                start = 16.dp,
            ),
            tint = StockTheme.colors.iconSecondary,
        )
    }
}

@Composable
private fun PrivacyItem(title: String, onClick: () -> Unit) {
    // Built like the detail row but without a subtitle or VIP badge, and with the same padded
    // click area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = StockTheme.colors.backgroundLevel1)
            .heightIn(min = 56.dp)
            .padding(
                horizontal = 20.dp,
                vertical = 16.dp,
            )
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the title take the remaining width, so the chevron stays at the end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = title,
                fontSize = 18.sp,
                color = StockTheme.colors.textPrimary,
            )
        }
        Icon(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.padding(
                start = 16.dp,
            ),
            tint = StockTheme.colors.iconSecondary,
        )
    }
}
