/*
 * Builds the stock screener list screen: a fragment hosts a Compose UI with a two-page pager of
 * saved and predefined screeners, and drives refresh, screen tracking and the alert bell menu.
 * ScreenerScreen collects the ScreenerViewModel flows and chooses the edit dialog, snackbars,
 * popups, feature cue and pager position; SavedScreen and PredefinedScreen turn a Loading, Error
 * or Success state into a loader, an empty view or a list of ScreenerItem rows. The fragment keeps
 * menuNotificationSettingIv, which onCreateMenu sets and which the bell toggle and the alert
 * feature cue later read, so both depend on the menu having been created first. The bell toggle
 * flips two StockPreferenceManager flags and subscribes or unsubscribes the SCREENER message tag.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.MenuProvider
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNotificationPermissionPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager.SubscribeTag
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment.ScreenerTab
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerAlertTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import com.yahoo.mobile.client.android.twstock.util.extraRequired

/**
 * Its view is a single ComposeView; menu, resume refresh, fragment results and activity results
 * are handled here, while the screen content comes from a composable built around this fragment.
 */
class ScreenerFragment : StockBaseFragment() {

    /**
     * Declaration order is the pager order: index 0 is Saved and index 1 is Predefined, which
     * logScreen(Int), the save-result listener and the tab row all rely on. Each title is resolved
     * by string() once, when the enum class is initialized.
     */
    @Parcelize
    enum class ScreenerTab(val title: String) : Parcelable {
        Saved(string(R.string.screener_saved)),
        Predefined(string(R.string.screener_predefined));
    }

    companion object {

        val TAG = ScreenerFragment::class.java.simpleName

        /**
         * Bundle key that newInstance writes and initialialLandingTab reads back.
         */
        private const val ARG_LANDING_TAB = "LANDING_TAB"

        const val MAX_SCREENER_COUNT = 10
        const val MAX_SCREENER_NAME_LENGTH = 20
        const val MAX_SCREENER_DESC_LENGTH = 54

        /**
         * The landing tab travels as a Parcelable argument so it survives fragment recreation;
         * initialLandingTab reads this key, so a fragment built without these arguments has no
         * landing tab to read.
         */
        fun newInstance(landingTab: ScreenerTab = ScreenerTab.Saved): ScreenerFragment =
            ScreenerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LANDING_TAB, landingTab)
                }
            }
    }

    /**
     * Scoped to this fragment, so it lives across view recreation and is shared by the menu code,
     * the result callbacks and the composables that receive it.
     */
    internal val viewModel: ScreenerViewModel by viewModels()

    internal val initialLandingTab: ScreenerTab by extraRequired(ARG_LANDING_TAB)
    /**
     * Pager index to log; stays null until something assigns it, and while it is null logScreen
     * logs nothing.
     */
    internal var currentLandingTab: Int? = null

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(title = string(R.string.more_item_title_screener))

    /**
     * Logs only once a tab index is known; index 0 logs the Saved title and any other value logs
     * the Predefined title.
     */
    override fun logScreen() {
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
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so a
            // fragment whose view is destroyed while it sits on the back stack releases its
            // composition with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme {
                    // The content object is built with this fragment and invoked inside
                    // StockTheme, so every composable below it reads theme colors and typography.
                    ScreenerFragmentOnCreateViewContent(this@ScreenerFragment).invoke()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so lists changed on other screens are current when the user
        // comes back; the screen view is then logged for the tab index known at that time.
        viewModel.refresh()
        logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the save flow reports success, the pager is sent to the Saved tab (index 0) and a
        // snackbar is shown; a bundle without the flag reads as false and changes nothing.
        setFragmentResultListener("SAVE_SCREENER_REQUEST") { _, bundle ->
            val success = bundle.getBoolean("SAVE_SCREENER_SUCCESS")
            if (success) {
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
            // Stored in the fragment field so onMenuItemSelected and showScreenerAlertFeatureCue
            // can reach the bell; it stays null if the menu has no such item or its action view
            // lacks the icon.
            menuNotificationSettingIv =
                notificationSettingItem?.actionView?.findViewById(R.id.iv_alert_action_item_icon)

            // handle menu item UI
            if (notificationSettingItem != null && menuNotificationSettingIv != null) {
                val context = menuNotificationSettingIv!!.context
                // The solid bell needs all three: system notifications allowed, the screener
                // preference on and the VIP-checked flag on. For example, with the preference on
                // but system notifications turned off, the outline bell is shown.
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                    && StockPreferenceManager.isScreenerNotificationEnabled
                    && StockPreferenceManager.isScreenerNotificationVipUserChecked
                ) {
                    menuNotificationSettingIv!!.setImageResource(R.drawable.ic_bell_solid)
                } else {
                    menuNotificationSettingIv!!.setImageResource(R.drawable.ic_bell)
                }
                // A custom action view takes its own clicks, so the click is forwarded to
                // onMenuItemSelected by hand to reach the same toggle logic.
                menuNotificationSettingIv!!.setOnClickListener {
                    onMenuItemSelected(
                        notificationSettingItem
                    )
                }
            }

            // Swallows any failure of the level check, so an error leaves the cue unshown instead
            // of crashing the menu setup.
            val handler = CoroutineExceptionHandler { _, _ ->
                /* Do nothing */
            }
            // Runs in the view lifecycle scope so it is cancelled with the view; the RESUMED check
            // after the suspend skips the cue if the fragment left the foreground while the level
            // was being fetched.
            viewLifecycleOwner.lifecycleScope.launch(handler) {
                // Make sure the subscription level is known before showing the alert feature cue
                SubscriptionManager.checkLevelIfNotExist()
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showScreenerAlertFeatureCue()
                }
            }
        }

        // Decision order: log the tap; a logged-out user is sent to login; a logged-in user
        // without a subscription gets the VIP popup; a subscriber with system notifications off
        // gets the permission popup and nothing else changes; otherwise the alert preference is
        // toggled. It returns true for every item, including other ids.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_fragment_screener_notification_setting) {

                Tracker.logEvent(ScreenerAlertTap())
                if (!AccountHelper.isUserLoggedIn()) {
                    AccountHelper.requestLogin(requireActivity()) {
                        // onLoginSucceeded suspends, so the login callback starts it in the view
                        // lifecycle scope, which also cancels it if the view is gone.
                        viewLifecycleOwner.lifecycleScope.launch {
                            onLoginSucceeded(this@ScreenerFragment)
                        }
                    }
                } else {
                    if (!SubscriptionManager.isSubscribed()) {
                        viewModel.showPopup(ScreenerViewModel.Popup.Notification)
                    } else {
                        val context = ContextRegistry.applicationContext
                        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            viewModel.showNotificationPermissionPopup()
                            return true
                        }

                        // Flips the alert preference and copies the result into the VIP-checked
                        // flag so the two never disagree; after enabling, both are true, which
                        // with system permission is what onCreateMenu needs to draw the solid
                        // bell.
                        StockPreferenceManager.isScreenerNotificationEnabled =
                            !StockPreferenceManager.isScreenerNotificationEnabled

                        StockPreferenceManager.isScreenerNotificationVipUserChecked =
                            StockPreferenceManager.isScreenerNotificationEnabled

                        // Keeps the server-side SCREENER tag in step with the new preference
                        // value.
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

        // Does nothing when there is no account or the account has no cookies; subscribe passes
        // the tag enum while unsubscribe passes its value.
        private fun subscribeUserTag() {
            val account = AccountHelper.account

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

    /**
     * Written only by onCreateMenu; readers use safe calls because it is null before the menu
     * exists.
     */
    internal var menuNotificationSettingIv: ImageView? = null

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires; only RESULT_OK shows the success snackbar
     * and any other result is ignored.
     */
    internal val createScreenerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.showCreateScreenerSuccessSnackbar()
            }
        }

    /**
     * The alert cue shows only if it has not been shown and the predefined cue is not pending, so
     * the two cues never appear together. It waits for the bell's next pre-draw so the icon is
     * laid out, and does nothing if the fragment is detached or the bell is missing.
     */
    internal fun showScreenerAlertFeatureCue() {
        if (!viewModel.hasShownAlertFeatureCue && !viewModel.shouldShowPredefinedFeatureCue) {
            val context = context ?: return
            menuNotificationSettingIv?.let { bellIcon ->
                OneShotPreDrawListener.add(
                    bellIcon,
                    ScreenerAlertFeatureCueRunnable(bellIcon, context)
                )
            }
        }
    }

    /**
     * Maps the pager index the same way as the tab enum: 0 logs Saved, any other value logs
     * Predefined, always as a bottom-navigation screen.
     */
    private fun logScreen(pagerIndex: Int) {
        Tracker.logScreenView(
            ScreenerScreenView.create(
                ScreenerScreenView.PSubSec.ScreenerList,
                if (pagerIndex == 0) ScreenerTab.Saved.title
                else ScreenerTab.Predefined.title
            ),
            isInBottomNavigation = true
        )
    }
}

/**
 * Loading shows a full-size loader, Error shows an empty view whose action retries, Success shows
 * the list; an Error state with no error value draws nothing.
 */
@Composable
internal fun PredefinedScreen(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
    onRetry: () -> Unit,
) {
    when (state) {
        is State.Loading -> {
            StockLoader(modifier = Modifier.fillMaxSize())
        }

        is State.Error -> {
            state.errorOrNull()?.let {
                StockEmptyView(
                    it,
                    modifier = Modifier.fillMaxSize(),
                    { onRetry() },
                )
            }
        }

        is State.Success -> {
            PredefinedScreenerList(
                state,
                onItemClick,
            )
        }
    }
}

@Composable
private fun PredefinedScreenerList(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            Modifier
                .weight(1f)
                .background(StockTheme.colors.backgroundLevel1),
        ) {
            // A Success state without data ends the list early, so an empty list is drawn rather
            // than a crash.
            val screeners = state.getOrNull() ?: return@LazyColumn
            // Rows are keyed by screenerId so Compose keeps row state across reloads; LazyColumn
            // needs unique keys, so two screeners with the same id would fail.
            items(
                screeners,
                key = {
                    it.screenerId
                },
            ) {
                ScreenerItem(
                    screener = it,
                    onItemClick,
                )
            }
        }
    }
}

/**
 * After a login from the alert menu the subscription level is refreshed, the saved list that
 * needed the login is reloaded and the menu is redrawn for the new account.
 */
internal suspend fun onLoginSucceeded(fragment: ScreenerFragment) {
    // The level is checked before the list reloads, so the reload and the redrawn menu see the new
    // account's subscription; recreating the menu runs onCreateMenu again, which redraws the bell
    // and repeats the alert cue check.
    SubscriptionManager.checkLevel()
    fragment.viewModel.loadSavedList()
    fragment.activity?.invalidateOptionsMenu()
}

/**
 * Each error picks its own empty-view action: NoData opens screener creation, NoLogin requests
 * login and any other error retries. For example, a logged-out user sees the NoLogin view whose
 * button starts login.
 */
@Composable
internal fun SavedScreen(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
    onCreateScreenerClick: () -> Unit,
    onErrorRetry: () -> Unit,
    onSubscriptionInfoClick: () -> Unit,
    onLoginClick: () -> Unit,
) {
    when (state) {
        is State.Loading -> {
            StockLoader(modifier = Modifier.fillMaxSize())
        }

        is State.Error -> {
            // An Error state with no error value returns early, so the page is blank.
            val error = state.errorOrNull() ?: return
            val action = when (error) {
                ScreenerViewModel.NoData -> onCreateScreenerClick
                ScreenerViewModel.NoLogin -> onLoginClick
                else -> onErrorRetry
            }
            StockEmptyView(
                error,
                modifier = Modifier.fillMaxSize(),
                action,
            )
        }

        is State.Success -> {
            // A Success state without data still shows the footer and the add button, with no rows
            // above them.
            val screeners = state.getOrNull() ?: emptyList()
            SavedScreenerList(
                screeners,
                onCreateScreenerClick,
                onItemClick,
                onSubscriptionInfoClick,
            )
        }
    }
}

/**
 * The list takes weight(1f), so the add button stays pinned below it and the list scrolls in the
 * space left over; the edit footer is the last entry inside the list.
 */
@Composable
private fun SavedScreenerList(
    screeners: List<ScreenerItem>,
    onCreateScreenerClick: () -> Unit,
    onItemClick: (ScreenerItem) -> Unit,
    onSubscriptionInfoClick: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            Modifier
                .weight(1f)
                .background(StockTheme.colors.backgroundLevel1),
        ) {
            items(
                screeners,
                key = {
                    it.screenerId
                },
            ) {
                ScreenerItem(
                    screener = it,
                    onItemClick,
                )
            }
            // The footer is added after all screener rows, so it scrolls with the list and comes
            // after the last saved screener.
            item {
                with(SavedScreenerEditItemContent(onSubscriptionInfoClick)) { invoke() }
            }
        }
        // Label for the add button, which always starts the same create flow whether or not the
        // list is empty.
        val listTest = stringResource(R.string.screener_add)
        StockButton(
            listTest,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            size = StockButtonSize.Large,
            enabled = true,
            onClick = { onCreateScreenerClick() },
        )
    }
}

@Composable
internal fun ScreenerItem(
    screener: ScreenerItem,
    onClick: (ScreenerItem) -> Unit,
) {
    // Modifier order matters: the background and 20dp/16dp padding come before clickable, so the
    // whole row is painted but only the area inside the padding reacts to taps and shows the
    // ripple; the row is at least 64dp tall.
    Column(
        Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .height(IntrinsicSize.Max)
            .heightIn(min = 64.dp)
            .clickable { onClick(screener) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier
                    .heightIn(min = 48.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f, fill = false) lets a long title shrink and ellipsize so the VIP
                    // icon next to it stays visible; the 6dp badge dot is pulled 3dp up and left
                    // onto the title's corner and only appears when the screener has a
                    // notification.
                    BadgedBox(
                        modifier = Modifier.weight(1f, fill = false),
                        badge = {
                            if (screener.hasNotification) {
                                Badge(
                                    Modifier
                                        .size(6.dp)
                                        .offset((-3).dp, (-3).dp),
                                    containerColor = StockTheme.colors.badge,
                                )
                            }
                        },
                    ) {
                        Text(
                            screener.title,
                            modifier = Modifier
                                .heightIn(min = 24.dp)
                                .padding(end = 8.dp),
                            color = StockTheme.colors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = StockTheme.typography.itemTitle,
                        )
                    }
                    // The VIP icon appears only for predefined screeners that use subscribed
                    // criteria; saved screeners never show it here.
                    if (screener.isPredefined && screener.hasSubscribedCriteria) {
                        Spacer(modifier = Modifier.width(8.dp))
                        StockVipIcon(
                            modifier = Modifier.size(20.dp),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // Subtitle formatted from symbolsCount, one line with ellipsis.
                Text(
                    stringResource(R.string.screener_screener_count, screener.symbolsCount),
                    modifier = Modifier.heightIn(min = 20.dp),
                    color = StockTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = StockTheme.typography.itemSubtitle,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painterResource(R.drawable.ic_chevron_right),
                null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(StockTheme.colors.iconSecondary),
            )
        }
        // The description block and its 8dp spacer appear only when desc is neither null nor
        // empty; orEmpty only satisfies the non-null parameter.
        if (!screener.desc.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                screener.desc.orEmpty(),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Collects the view model flows, draws the edit dialog above the scaffold when requested, then the
 * tab row, the pager, the predefined feature cue and at most one VIP popup, with the permission
 * popup checked on its own.
 */
@Composable
internal fun ScreenerScreen(
    model: ScreenerViewModel,
    landingTabIndex: Int,
    onRequestLogin: () -> Unit,
    onItemClick: (ScreenerItem, Boolean) -> Unit,
    onCreateScreenerClick: () -> Unit,
    onShowSubscriptionInfoClick: () -> Unit,
    onEditCriteriaClick: (String, String) -> Unit,
    onTabSelected: (Int) -> Unit,
) {
    val showEditDialog by model.showEditDialog.collectAsStateWithLifecycle()
    // Kept as a State object as well as a delegated value: the delegated value feeds the edit
    // dialog, while the State object is handed to the pager content to read.
    val savedListState = model.uiSavedListState.collectAsStateWithLifecycle()
    val uiSavedState by savedListState
    val snackbarConfig by model.snackbarConfig.collectAsStateWithLifecycle()
    val editSnackbarConfig by model.editSnackbarConfig.collectAsStateWithLifecycle()
    val pagerIndexSetter by model.pagerIndexSetter.collectAsStateWithLifecycle()

    // Closing the dialog logs a Saved-tab screen view, since the user lands back on the saved
    // list.
    if (showEditDialog) {
        ScreenerEditScreen(
            uiSavedState.getOrNull() ?: emptyList(),
            model.capacityState == SubscriptionManager.CapacityState.Exceed,
            editSnackbarConfig,
            {
                model.dismissDialog()
                Tracker.logScreenView(
                    ScreenerScreenView.create(
                        ScreenerScreenView.PSubSec.ScreenerList,
                        ScreenerTab.Saved.title,
                    ),
                    true,
                )
            },
            { screenerId -> model.deleteScreener(screenerId) },
            { model.updateScreenerInfo(it) },
            { from, to -> model.onRowMoved(from, to) },
            { onShowSubscriptionInfoClick() },
        )
    }

    StockScaffold(snackbarConfig = snackbarConfig) { padding ->
        Column(
            modifier = Modifier.padding(padding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            val density = LocalDensity.current
            val scope = rememberCoroutineScope()
            // The pager starts on the landing index and has one page per tab, two in all.
            val pagerState = rememberPagerState(landingTabIndex) { ScreenerTab.entries.size }
            val uiSavedHasNotification by model.uiSavedHasNotification.collectAsStateWithLifecycle()
            val uiPreHasNotification by model.uiPreHasNotification.collectAsStateWithLifecycle()
            // Remembered so the cue's visibility survives recomposition; the model is read only
            // for the first value.
            var showFeatureCue by remember { mutableStateOf(model.shouldShowPredefinedFeatureCue) }
            val popup by model.showPopup.collectAsStateWithLifecycle()
            val showPermPopup by model.showPermPopup.collectAsStateWithLifecycle()
            // distinctUntilChanged stops repeated logs for the same page and drop(1) skips the
            // initial page. For example, landing on page 1 emits 1, which is dropped; swiping to
            // page 0 then calls onTabSelected(0) and logs the Saved title.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }
                    .distinctUntilChanged()
                    .drop(1)
                    .collect {
                        onTabSelected(it)
                        Tracker.logScreenView(
                            ScreenerScreenView.create(
                                ScreenerScreenView.PSubSec.ScreenerList,
                                ScreenerTab.entries[it].title,
                            ),
                            true,
                        )
                    }
            }
            // Acts as a one-shot command: after the animated scroll the setter is cleared to null,
            // so a later request for the same index is a new value and runs again; null does
            // nothing.
            LaunchedEffect(pagerIndexSetter) {
                val pagerIndex = pagerIndexSetter ?: return@LaunchedEffect
                pagerState.animateScrollToPage(pagerIndex)
                model.clearPagerIndexSetter()
            }
            // Tabs come from the enum in order, each with its own notification flag from the
            // model.
            StockPagerTabRow(
                pagerState,
                scope,
                ScreenerTab.entries.map {
                    TabConfig(
                        it.title,
                        when (it) {
                            ScreenerTab.Saved -> uiSavedHasNotification
                            ScreenerTab.Predefined -> uiPreHasNotification
                        },
                    )
                },
                TabStyle.Fixed,
            )
            // The Saved page keeps its subscription rules (capacity, subscribed criteria, edit).
            val pagerContent = ScreenerPagerContent(model, onItemClick, onCreateScreenerClick, onRequestLogin, savedListState)
            HorizontalPager(
                state = pagerState,
            ) {
                // The content is invoked for each page with the pager scope and the page index.
                pagerContent(this, it)
            }

            if (showFeatureCue) {
                // Shift the cue left of the top-end corner and down below the tab row
                val (offsetX, offsetY) = with(density) {
                    -(20.dp.toPx().toInt()) to 40.dp.toPx().toInt()
                }
                StockFeatureCue(
                    stringResource(R.string.screener_predefined_feature_cue),
                    StockFeatureCueArrowPosition.TopCenter,
                    Alignment.TopEnd,
                    IntOffset(offsetX, offsetY),
                ) {
                    // Hides the cue at once through local state and records in the model that it
                    // was shown, which also lets the alert cue appear later.
                    showFeatureCue = false
                    model.setFeatureCueShown()
                }
            }

            // Only one VIP popup shows at a time, chosen by the popup value; any other value,
            // including none, draws nothing.
            when (popup) {
                ScreenerViewModel.Popup.FullCapacity -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_screener_saved_exceed_capacity_title),
                        stringResource(R.string.subscription_screener_saved_exceed_capacity_description),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                    )
                }

                is ScreenerViewModel.Popup.HasSubscribedCriteria -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_title),
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_description),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_secondary_action),
                        {
                            (popup as? ScreenerViewModel.Popup.HasSubscribedCriteria)?.let {
                                // The popup value is read again inside the click lambda and cast,
                                // and only a HasSubscribedCriteria popup passes its screener id
                                // and title to the edit action.
                                onEditCriteriaClick(it.screenerId, it.screenerTitle)
                            }
                        },
                    )
                }

                is ScreenerViewModel.Popup.Notification -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_functionality),
                        stringResource(R.string.subscription_screener_has_notification),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                    )
                }

                else -> {}
            }

            // The permission popup has its own flag, so it is shown independently of the VIP popup
            // choice above.
            if (showPermPopup) {
                StockNotificationPermissionPopup(
                    ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                    { model.dismissNotificationPermissionPopup() },
                )
            }
        }
    }
}
