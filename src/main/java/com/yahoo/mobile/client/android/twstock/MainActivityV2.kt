/*
 * Runs the app's main screen: one TabContainerFragment per bottom-navigation tab, a toolbar
 * reshaped by the top fragment's ToolbarConfig, a Compose sidebar drawer, and a chain of one-time
 * prompts. onCreate builds the views, restores or creates the tab container, then either shows the
 * force-upgrade dialog or hands the launch intent to dispatchIntent. Every navigation request goes
 * through execute(Command), which pushes into the current container, launches an activity or
 * switches tab. Back presses are handled by three callbacks whose enabled flags follow the drawer
 * state, the selected tab and the container's back stack. onResume runs the region check and
 * config load, then showManyThings.
 */
package com.yahoo.mobile.client.android.twstock

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.account.AccountTrapsHandler
import com.yahoo.mobile.client.android.twstock.article.ArticleSDKHelper
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.developer.DeveloperSettingsActivity
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.model.NewFeature
import com.yahoo.mobile.client.android.twstock.model.RegionBlockCheck
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.notification.MboxHelper
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.qsp.QspSwipeTutorialInterface
import com.yahoo.mobile.client.android.twstock.qsp.QspSwipeTutorialView
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment
import com.yahoo.mobile.client.android.twstock.sidebar.SidebarOption
import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.subscription.isVip
import com.yahoo.mobile.client.android.twstock.tracking.PerformanceUtils
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n
import com.yahoo.mobile.client.android.twstock.tracking.events.BottomNavigationClick
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchTap
import com.yahoo.mobile.client.android.twstock.tracking.events.SidebarScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SidebarTap
import com.yahoo.mobile.client.android.twstock.ui.BannerPromotionPopupWindow
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.StockImageLoader
import com.yahoo.mobile.client.android.twstock.util.isBetween
import com.yahoo.mobile.client.android.twstock.util.isNetworkConnected
import com.yahoo.mobile.client.android.twstock.util.launchAppStore
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.util.sendFeedbackMail
import com.yahoo.mobile.client.android.twstock.view.TutorialDialogFragment
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Fragments and other parts route navigation here through the Navigator interface, and containers
 * report top-fragment changes through FragmentChangedListener. Toolbar owners ask for a refresh
 * through InvalidHandler, and the quote pages drive the swipe tutorial overlay through
 * QspSwipeTutorialInterface.
 */
@AndroidEntryPoint
class MainActivityV2 : Hilt_MainActivityV2(), TabContainerFragment.FragmentChangedListener, Navigator,
    ToolbarConfig.InvalidHandler, QspSwipeTutorialInterface {
    companion object {
        internal val TAG = MainActivityV2::class.java.simpleName
        /**
         * Bundle key under which onSaveInstanceState stores the current tab's tag;
         * initFragmentContainer reads it back after recreation.
         */
        const val KEY_CURRENT_TAB_TAG = "KEY_CURRENT_TAB_TAG"
    }

    /**
     * Fetched at most once per activity instance: onResume retries only while it is still null.
     * showBannerPopup reads the banner from it.
     */
    var appConfig: AppConfig? = null
    /**
     * The visible tab container, assigned only in switchTabContainerFragment; most navigation
     * commands act on it and do nothing while it is null.
     */
    private var currentContainerFragment: TabContainerFragment? = null
    /**
     * Holds a single PushFragment or ReplaceBottomFragment that arrived before the container's
     * bottom fragment existed. A newer deferred command overwrites an older one. It is replayed in
     * onStart and cleared once executed.
     */
    private var pendingCommand: Navigator.Command? = null
    internal var currentTab: Tab? = null
    /**
     * Cached after the first successful fetch; a failed fetch leaves it null, so the next resume
     * asks the server again.
     */
    private var regionBlockCheck: RegionBlockCheck? = null

    private val viewModel: MainViewModel by viewModels()

    @Inject
    lateinit var quoteAlertManager: QuoteAlertManager

    /**
     * These view delegates resolve from the content view, so they may only be read after
     * setContentView in onCreate.
     */
    private val sidebarDrawer: DrawerLayout by view(R.id.sidebar_drawer)
    private val sidebarCloseIv: ImageView by view(R.id.iv_sidebar_header_close)

    private val sidebarComposeView: ComposeView by view(R.id.compose_sidebar)
    private val bottomNavigationView: BottomNavigationView by view(R.id.bottom_nav_view)
    /**
     * Assigned in initToolbar from the inflated toolbar_content layout, then updated by
     * onToolbarInvalid.
     */
    private lateinit var toolbarTitleTv: TextView
    private lateinit var searchIcon: ImageView
    private lateinit var searchText: TextView
    private lateinit var searchIndicator: View

    /**
     * One container per tab, created lazily on first selection. After recreation it is refilled
     * from the fragment manager by tag, so existing containers are reused rather than added a
     * second time.
     */
    private val tabContainerMap = mutableMapOf<Tab, TabContainerFragment>()

    /**
     * While this overlay is visible, bottom-navigation selections are rejected and reselections
     * ignored.
     */
    private val swipeTutorial: QspSwipeTutorialView by view(R.id.qsp_swipe_tutorial_activity_main)
    private val featureAnnouncement: ComposeView by view(R.id.compose_feature_announcement)
    private val debugComposeView: ComposeView by view(R.id.compose_debug_registering_symbols)
    internal val accountTrapsHandler = AccountTrapsHandler(this)
    override val shouldCheckSubscriptionOnResume: Boolean = true

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started.
     */
    private val requestPostNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        }

    /**
     * Set to true from the sidebar option or from showManyThings; the FeatureAnnouncement content,
     * which is given this activity, observes it.
     */
    internal val showFeatureAnnouncement = MutableStateFlow(false)
    /**
     * Cleared once the feature announcement or the VIP tutorial has been shown, so later resumes
     * of this instance show no further prompt. The permission prompt and the banner leave it set.
     */
    private var shouldShowManyThings = true

    /**
     * Enabled by the bottom-navigation listener only when a tab other than Home is selected, so
     * back returns to Home instead of leaving the activity.
     */
    private val onSecondaryTabBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (bottomNavigationView.selectedItemId != Tab.Home.menuId) {
                    bottomNavigationView.selectedItemId = Tab.Home.menuId
                }
            }
        }

    /**
     * Enabled by onFragmentChanged only while the current container can pop, so back pops a pushed
     * fragment first.
     */
    private val onSecondaryFragmentBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                currentContainerFragment?.onBackPressed()
            }
        }

    /**
     * Enabled by the drawer listener only while the sidebar is open.
     */
    private val onSidebarOpenedBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            with(sidebarDrawer) {
                if (isDrawerOpen(Gravity.START)) {
                    closeDrawer(Gravity.START)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The dispatcher tries the most recently added enabled callback first. This order
        // therefore gives an open sidebar priority over popping a fragment, and popping priority
        // over returning to Home.
        with(onBackPressedDispatcher) {
            addCallback(this@MainActivityV2, onSecondaryTabBackPressedCallback)
            addCallback(this@MainActivityV2, onSecondaryFragmentBackPressedCallback)
            addCallback(this@MainActivityV2, onSidebarOpenedBackPressedCallback)
        }

        // The composition is disposed with the view tree's lifecycle. It recomposes whenever the
        // subscription status changes, which switches the VIP variant of the announcement.
        featureAnnouncement.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    val subStatus by viewModel.subscriptionStatus.collectAsStateWithLifecycle()
                    FeatureAnnouncement(this@MainActivityV2, isUserVip = subStatus.isVip)
                }
            }
        }

        // The registered-symbols debug panel exists only when that feature flag is opted in;
        // otherwise the view keeps its layout visibility.
        if (Feature.ShowQuoteRegistrations.isOptIn()) {
            debugComposeView.isVisible = true
            debugComposeView.apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ComposableSingletonsMainActivityV2.registeredSymbolsLog()
                }
            }
        }

        // The toolbar views are set up before the first container is added, because container
        // changes come back through onFragmentChanged and onToolbarInvalid, which write to those
        // views.
        initToolbar()
        initSidebar()
        initFragmentContainer(savedInstanceState)

        // Returning false rejects the selection and the highlighted item stays. For example,
        // picking Portfolios enables the back-to-Home callback, while picking Home disables it.
        bottomNavigationView.setOnItemSelectedListener { item ->
            if (swipeTutorial.isVisible) {
                return@setOnItemSelectedListener false
            }
            // A menu id that matches no Tab is rejected.
            val selectedTab = Tab.values().find { item.itemId == it.menuId }
                ?: return@setOnItemSelectedListener false
            onSecondaryTabBackPressedCallback.isEnabled = selectedTab.menuId != Tab.Home.menuId
            logBottomNavigationClick(selectedTab)
            switchTabContainerFragment(selectedTab)
            return@setOnItemSelectedListener true
        }
        // Reselecting a tab first collapses the container's back stack to its bottom fragment.
        // Only when nothing can be popped is the top fragment asked, if it implements
        // ReselectToTopHandler, to react to the reselect.
        bottomNavigationView.setOnItemReselectedListener {
            if (swipeTutorial.isVisible) {
                return@setOnItemReselectedListener
            }
            val currentContainerFragment = currentContainerFragment
            if (currentContainerFragment != null && currentContainerFragment.canPopFragment()) {
                currentContainerFragment.clearBackStack()
            } else {
                (currentContainerFragment?.getTopFragment() as? ReselectToTopHandler)?.onNavigationReselected()
            }
        }

        // repeatOnLifecycle cancels the collection on pause and starts it again on each resume, so
        // the login or logout handler runs for whatever value the flow delivers on each new
        // collection.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AccountHelper.loginStateFlow.collect { isLoggedIn ->
                    if (isLoggedIn) {
                        onUserLogin()
                    } else {
                        onUserLogout()
                    }
                }
            }
        }

        // Refreshes the unseen-message count each time the activity reaches RESUMED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                MboxHelper.updateUnseenMessagesCount()
            }
        }

        // When online, a force-upgrade dialog takes precedence. If one is shown, the launch intent
        // is dispatched only when the user skips an ignorable upgrade. When offline, the same
        // check runs only after the user confirms the no-network dialog.
        if (isNetworkConnected()) {
            if (!tryShowCheckForceUpgradeDialog()) {
                dispatchIntent(intent)
            }
        } else {
            AlertDialog.Builder(this)
                .setTitle(string(R.string.jalnorel_string_activity_start_notexit_network_title))
                .setMessage(string(R.string.jalnorel_string_activity_start_notexit_network_no_witfi))
                .setPositiveButton(R.string.jalnorel_string_confirm) {
                        // Startup continues from the confirm button with the same
                        // upgrade-check-then-dispatch step as the online path.
                        _: DialogInterface?, _: Int ->
                    if (!tryShowCheckForceUpgradeDialog()) {
                        dispatchIntent(intent)
                    }
                }
                .show()
        }
    }

    /**
     * The sidebar content recomposes on subscription status changes and routes option and terms
     * taps back to this activity.
     */
    private fun initSidebar() {
        sidebarComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val subStatus by viewModel.subscriptionStatus.collectAsStateWithLifecycle()
                StockTheme(true) {
                    SidebarView(
                        subStatus,
                        onOptionTap = { option -> onSidebarItemClicked(option) },
                        onTermsTap = { onSidebarTermsClicked() }
                    )
                }
            }
        }

        sidebarCloseIv.setOnClickListener {
            sidebarDrawer.closeDrawer(Gravity.START)
        }

        // Keeps the sidebar back callback in step with the drawer state and logs each opening.
        sidebarDrawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                onSidebarOpenedBackPressedCallback.isEnabled = false
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                onSidebarOpenedBackPressedCallback.isEnabled = true
                Tracker.logEvent(
                    Yi13n.SidebarOpen,
                    buildMap {
                        // The screen name is attached only when the tracker knows a current
                        // screen; otherwise the event is logged with an empty parameter map.
                        Tracker.currentScreen?.screenName?.let {
                            put(Yi13n.SidebarOpen.Sn, Yi13n.SidebarOpen.Sn.Screen(it))
                        }
                    }
                )
                Tracker.logScreenView(SidebarScreenView.create())
            }
        })
    }

    /**
     * Logs the tap, performs the option, then closes the drawer for every option. Settings is
     * pushed into the current container and may be deferred through pendingCommand.
     */
    private fun onSidebarItemClicked(option: SidebarOption) {
        logSidebarItemClick(option)
        when (option) {
            SidebarOption.Setting -> {
                execute(Navigator.Command.PushFragment.Builder(SettingsFragment.newInstance()).build())
            }

            SidebarOption.IssueFeedback -> {
                sendFeedbackMail()
            }

            SidebarOption.Faq -> {
                launchChromeTabsIntent("https://help.example/kb/stock-tw-app#topic=TOP_INSTRUCT")
            }

            SidebarOption.FeatureAnnouncement -> {
                showFeatureAnnouncement.value = true
            }

            SidebarOption.Rating -> {
                launchAppStore(packageName)
            }

            SidebarOption.DeveloperSettings -> {
                execute(
                    Navigator.Command.LaunchActivity(
                        Intent(ContextRegistry.getApplicationContext(), DeveloperSettingsActivity::class.java)
                    )
                )
            }
        }
        sidebarDrawer.closeDrawer(Gravity.START)
    }

    /**
     * The chosen row is matched by its text, and the last row, cancel, falls to the else branch.
     * For example, which = 4 selects the cancel string and just dismisses the dialog.
     */
    private fun onSidebarTermsClicked() {
        val items = arrayOf(
            getString(R.string.sidebar_logo_terms),
            getString(R.string.sidebar_logo_privacy),
            getString(R.string.sidebar_logo_cite),
            getString(R.string.sidebar_logo_stock_app_terms),
            getString(R.string.sidebar_logo_cancel)
        )
        val dialog = AlertDialog.Builder(this)
            .setItems(items) { dialogInterface, which ->
                when (items[which]) {
                    getString(R.string.sidebar_logo_terms) -> {
                        val intent = LegalInformation.IntentBuilder().build(this@MainActivityV2, 100)
                        execute(Navigator.Command.LaunchActivity(intent))
                    }

                    getString(R.string.sidebar_logo_privacy) -> {
                        val intent = LegalInformation.IntentBuilder().build(this@MainActivityV2, 101)
                        execute(Navigator.Command.LaunchActivity(intent))
                    }

                    getString(R.string.sidebar_logo_cite) -> {
                        // Opens a page bundled in the app's assets, titled with the same string as
                        // the menu row.
                        val intent = WebViewActivity.createIntent(
                            "file:///android_asset/credit.html",
                            getString(R.string.sidebar_logo_cite)
                        )
                        execute(Navigator.Command.LaunchActivity(intent))
                    }

                    getString(R.string.sidebar_logo_stock_app_terms) -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The terms link comes from a string resource and is opened by whichever
                        // app handles ACTION_VIEW for it.
                        intent.data = Uri.parse(getString(R.string.sidebar_link_stock_app_terms))
                        execute(Navigator.Command.LaunchActivity(intent))
                    }

                    else -> dialogInterface.dismiss()
                }
            }
            .create()
        dialog.show()
    }

    /**
     * Refreshes the unseen count and reloads the avatar only when the current toolbar shows one.
     * It restores the portfolio-news switch from the value the user last chose. Account sync and
     * portfolio setup run only for an active account with a non-blank guid.
     */
    internal fun onUserLogin() {
        MboxHelper.updateUnseenMessagesCount()
        if (currentContainerFragment?.isAvatarToolbar() == true) {
            loadAvatar()
        }
        with(StockPreferenceManager) {
            isPortfolioNewsNotificationEnabled = isPortfolioNewsNotificationUserChecked
        }
        AccountHelper.account?.let { account ->
            if (account.isActive && !account.guid.isNullOrBlank()) {
                // A failed sync is only logged; the handler keeps the exception from reaching the
                // activity's scope.
                lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                    Log.e(TAG, "$throwable")
                }) {
                    AccountHelper.syncAccount(account)
                }
                // Runs on every login emission for a qualifying account, with this activity's
                // lifecycle scope.
                PortfolioManager.init(lifecycleScope)
            }
        }
    }

    /**
     * Turns both notification switches off but leaves isPortfolioNewsNotificationUserChecked
     * untouched, so the next login can restore the user's choice.
     */
    internal fun onUserLogout() {
        MboxHelper.clearUnseenMessagesCount()
        if (currentContainerFragment?.isAvatarToolbar() == true) {
            loadAvatar()
        }
        with(StockPreferenceManager) {
            isPortfolioNewsNotificationEnabled = false
            isScreenerNotificationEnabled = false
        }
    }

    private fun restorePurchaseIfNeeded() {
        viewModel.restorePurchaseIfNeeded()
    }

    private fun initToolbar() {
        // When the layout has no toolbar, setup stops here and no action bar is installed.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        val inflater = LayoutInflater.from(this)
        inflater.inflate(R.layout.toolbar_content, toolbar)
        toolbarTitleTv = toolbar.findViewById(R.id.toolbar_content_title)
        searchIcon = toolbar.findViewById(R.id.toolbar_search_icon)
        searchText = toolbar.findViewById(R.id.toolbar_search_text)
        searchIndicator = toolbar.findViewById(R.id.toolbar_search_indicator)
        // The search indicator reacts only while the top fragment's config is Search.
        // SearchActivity is started for a result, and onActivityResult turns the picked symbol
        // into a quote page.
        searchIndicator.setOnClickListener {
            val topFragment = currentContainerFragment?.getTopFragment()
            val toolbarConfig = (topFragment as? NavigationFragmentConfigProvider)?.toolbarConfig
            if (toolbarConfig is ToolbarConfig.Search) {
                logSearchIndicatorClick()
                execute(
                    Navigator.Command.LaunchActivity(
                        SearchActivity.createIntent(),
                        SearchActivity.REQUEST_CODE
                    )
                )
            }
        }
    }

    /**
     * Without an avatar URL the profile icon is shown. Otherwise a 24dp image with a 1dp white
     * border is loaded; at a density of 3, for example, that is 72 by 72 pixels with a 3 pixel
     * border.
     */
    private fun loadAvatar() {
        if (AccountHelper.avatarUrl.isNullOrEmpty()) {
            // User isn't logged in
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_profile)
        } else {
            StockImageLoader.loadImage(
                AccountHelper.avatarUrl ?: "",
                Size(24.dpInt, 24.dpInt),
                ImageLoader.Config(
                    placeHolder = R.drawable.ic_avatar_placeholder,
                    borderColor = ContextCompat.getColor(this, R.color.text_white),
                    borderWidth = 1.dpInt.toFloat()
                ),
                object : ImageLoader.SimpleStatusListener<Drawable>() {
                    // The load finishes asynchronously, so both callbacks check again that the
                    // current toolbar still shows an avatar before replacing the home indicator.
                    override fun onLoadFailed(throwable: Throwable?) {
                        if (currentContainerFragment?.isAvatarToolbar() == true) {
                            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_avatar_placeholder)
                        }
                    }

                    override fun onLoadComplete(view: ImageView?, resource: Drawable) {
                        if (currentContainerFragment?.isAvatarToolbar() == true) {
                            supportActionBar?.setHomeAsUpIndicator(resource)
                        }
                    }
                }
            )
        }
    }

    private fun dispatchIntent(intent: Intent?) {
        // Deep link comes from the intent data or the DEEP_LINK_URI extra
        val deepLinkUri = intent?.data?.toString() ?: intent?.extras?.getString("DEEP_LINK_URI")
        // A deep link is parsed into a command; without one, a notification payload in the
        // extras is.
        lifecycleScope.launch {
            // An empty deep-link string is passed as null.
            dispatchIntentCoroutine(deepLinkUri?.takeIf { it.isNotEmpty() }, intent)
        }
    }

    /**
     * Opens the link in a custom tab from the activity's lifecycle scope.
     */
    override fun execute(link: String) {
        lifecycleScope.launch {
            launchChromeTabsIntent(link)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Intents delivered to the running activity are routed the same way as the launch intent,
        // without the network or upgrade checks.
        dispatchIntent(intent)
    }

    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is AccountListFragment) {
            // Each account list fragment attached to this activity gets a switcher callback.
            fragment.setAccountSwitcherListener(AccountSwitcherCallback())
        }
    }

    /**
     * The home button pops when the container has a back stack; otherwise it opens the sidebar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (currentContainerFragment?.canPopFragment() == true) {
                    // Goes through the dispatcher rather than popping directly, so whichever back
                    // callback is enabled handles the press. onFragmentChanged enables the
                    // fragment callback whenever a pop is possible.
                    onBackPressedDispatcher.onBackPressed()
                } else {
                    sidebarDrawer.openDrawer(Gravity.START)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Account list results are consumed first and nothing else runs for them.
        if (AccountHelper.handleAccountListActivityResult(requestCode)) {
            return
        }
        // Only a successful search result is handled: a YSSymbol under the symbol extra opens its
        // quote page, and any other result is ignored.
        if (requestCode == SearchActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            (data?.extras?.get("symbol") as? YSSymbol)?.let { symbol ->
                execute(Navigator.Command.LaunchActivity(QspFactory.createIntent(symbol)))
            }
        }
    }

    /**
     * Fragments without a toolbar config leave the toolbar and drawer unchanged. Otherwise the
     * toolbar is refreshed and the drawer is locked closed while a pushed fragment is showing.
     */
    override fun onFragmentChanged(fragment: Fragment) {
        val toolbarConfig = (fragment as? NavigationFragmentConfigProvider)?.toolbarConfig
        if (toolbarConfig == null) {
            return
        }
        onToolbarInvalid()

        sidebarDrawer.setDrawerLockMode(
            if (currentContainerFragment?.canPopFragment() == true) {
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            } else {
                DrawerLayout.LOCK_MODE_UNLOCKED
            }
        )

        // The back arrow wins over the config's own indicator. Otherwise Avatar loads the avatar,
        // Icon shows its icon or hides the home button when homeIcon is null, and any other config
        // hides the home button.
        if (currentContainerFragment?.canPopFragment() == true) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        } else if (toolbarConfig is ToolbarConfig.Avatar) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            loadAvatar()
        } else if (toolbarConfig is ToolbarConfig.Icon) {
            toolbarConfig.homeIcon?.let { homeIcon ->
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(homeIcon.toInt())
            } ?: supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        // Re-synced after every change so that back pops only while the container has something to
        // pop.
        onSecondaryFragmentBackPressedCallback.isEnabled =
            currentContainerFragment?.canPopFragment() ?: false
    }

    /**
     * Each resume shows billing in-app messages and restores purchases. It then runs the region
     * check, which only happens when that feature is opted in. A blocked region gets the blocking
     * dialog; otherwise the app config is loaded, the VIP module is updated and the prompt chain
     * runs.
     */
    override fun onResume() {
        super.onResume()
        PerformanceUtils.logColdStartDisplayTime()

        BillingClientManager.showInAppMessages(this)
        restorePurchaseIfNeeded()

        lifecycleScope.launch {
            val blockCheck = if (Feature.RegionBlock.isOptIn()) {
                regionBlockCheck ?: try {
                    ApiClient.getRegionBlockCheck().also {
                        regionBlockCheck = it
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Get regionBlockCheck failed $e")
                    null
                }
            } else {
                null
            }
            if (blockCheck?.block == true) {
                val dialog = TutorialDialogFragment.Builder()
                    .tutorials(
                        Tutorial(
                            drawableRes = null,
                            title = string(R.string.region_block_title),
                            desc = string(R.string.region_block_description)
                        )
                    )
                    .actionTitle(string(R.string.region_block_leave)) {
                        // Leaving ends the whole process rather than just finishing this activity.
                        Runtime.getRuntime().exit(0)
                    }
                    .apply {
                        // The learn-more button is added only when the response carries a
                        // non-empty URL.
                        val blockUrl = blockCheck.blockUrl
                        if (blockUrl?.isNotEmpty() == true) {
                            secondaryActionTitle(string(R.string.region_block_learn_more)) {
                                launchChromeTabsIntent(
                                    blockUrl
                                )
                            }
                        }
                    }
                    .cancelable(false)
                    .dimAmount(1f)
                    .build()
                // The dialog is shown only if the activity is still at least started after the
                // network call. If it was stopped meanwhile, the next resume checks again using
                // the cached result.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    dialog.show(supportFragmentManager, "RegionBlockDialog")
                }
            } else {
                // A failed config load is logged and the chain still runs; with a null config the
                // banner step simply returns.
                if (appConfig == null) {
                    try {
                        appConfig = ApiClient.getConfig()
                    } catch (e: Exception) {
                        Log.e(TAG, "Get AppConfig failed $e")
                    }
                }
                SubscriptionManager.updateCmsVipModule()
                showManyThings()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The tag is written before super so it is part of the saved state.
        outState.putString(KEY_CURRENT_TAB_TAG, currentTab?.tag)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Replays a command deferred by execute. If the bottom fragment still does not exist,
        // execute stores it again.
        pendingCommand?.run { execute(this) }
    }

    /**
     * Needs the banner and all of its link, name, start time and end time. It is skipped when the
     * same name was already shown, when the current time is outside the window, or for a "target"
     * banner when the first installed version differs from the literal.
     */
    private fun showBannerPopup() {
        val banner = appConfig?.banner ?: return
        val link = banner.link ?: return
        val bannerName = banner.name ?: return
        val startTime = banner.startTime ?: return
        val endTime = banner.endTime ?: return
        with(StockPreferenceManager) {
            if (bannerPopupLastShownName == bannerName) {
                return
            }
            // isBetween can return null, and null counts as outside the window.
            if (isBetween(startTime, endTime) != true) {
                return
            }
            if (banner.type == "target" && firstInstallVersion != "2.68.0") {
                return
            }
            // Adds a stock_palette_black_50 color drawable sized to the root view's current width
            // and height to the root overlay while the popup is up, and clears the overlay on
            // dismiss.
            val rootView = window.decorView.rootView
            BannerPromotionPopupWindow.newInstance(this@MainActivityV2, banner) {
                launchChromeTabsIntent(link)
            }.apply {
                setOnDismissListener {
                    rootView?.overlay?.clear()
                }
                showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
                rootView?.overlay?.apply {
                    val drawable = ColorDrawable(color(R.color.stock_palette_black_50))
                    drawable.bounds = Rect(0, 0, rootView.width, rootView.height)
                    add(drawable)
                }
                // Mark as shown
                bannerPopupLastShownName = bannerName
            }
        }
    }

    /**
     * Shows at most one prompt per call, in priority order: notification permission, feature
     * announcement, VIP tutorial, banner. Nothing is shown until both onboarding and the
     * disclaimer have been seen, and the resumed check matters because the caller runs after
     * network calls.
     */
    private fun showManyThings() {
        if (!shouldShowManyThings) {
            return
        }
        // Only show prompts while the activity is resumed
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            with(StockPreferenceManager) {
                if (!hasShownOnboarding) {
                    return@with
                }
                if (!hasShownDisclaimer) {
                    return@with
                }
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). The flag
                // is set right after the request, so the prompt is made once whatever the user
                // answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !this.hasShownNotificationPermissionPromptAfterOnboarding &&
                    baseContext.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPostNotificationPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    this.hasShownNotificationPermissionPromptAfterOnboarding = true
                } else if (this.lastFeatureAnnouncementDisplayedVersion != "2.68.0".substringBeforeLast(
                        "."
                    )
                    &&
                    NewFeature.currentVersionFeatures.isNotEmpty()
                ) {
                    showFeatureAnnouncement.value = true
                    this.lastFeatureAnnouncementDisplayedVersion =
                        "2.68.0".substringBeforeLast(".")
                    // Shouldn't show anything anymore
                    shouldShowManyThings = false
                } else if (SubscriptionManager.shouldShowVipTutorial()) {
                    SubscriptionManager.showVipTutorial(this@MainActivityV2)
                    // Shouldn't show anything anymore
                    shouldShowManyThings = false
                } else {
                    showBannerPopup()
                }
            }
        }
    }

    /**
     * Hides the current container, then shows the tab's existing one or adds a new one under the
     * tab's tag. commitAllowingStateLoss lets this run from listeners even after state has been
     * saved.
     */
    private fun switchTabContainerFragment(tab: Tab) {
        currentTab = tab

        supportFragmentManager.beginTransaction().apply {
            currentContainerFragment?.also {
                hide(it)
            }

            // Containers are added under tab.tag so initFragmentContainer can find them again
            // after recreation.
            var fragment = tabContainerMap[tab]
            if (fragment == null) {
                fragment = TabContainerFragment.newInstance(tab)
                add(R.id.fragment_container, fragment, tab.tag)
                tabContainerMap[tab] = fragment
            } else {
                show(fragment)
            }
            commitAllowingStateLoss()

            currentContainerFragment = fragment
        }
        // Applies the transaction immediately, so a ChangeTab follow-up command already runs
        // against the new container.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Returns false when there is no force-upgrade config or it has no title, and the caller then
     * dispatches the intent itself. Returning true means the dialog took over: the intent is
     * dispatched only through the cancel button or cancellation of an ignorable upgrade, while
     * confirming opens the store and ends the process.
     */
    private fun tryShowCheckForceUpgradeDialog(): Boolean {
        val forceUpgrade = StockConfigManager.forceUpgrade ?: return false
        val title = forceUpgrade.title ?: return false
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(forceUpgrade.message)
            .setPositiveButton(forceUpgrade.confirm) { _, _ ->
                launchAppStore(packageName)
                Runtime.getRuntime().exit(0)
            }
        if (forceUpgrade.ignorable) {
            builder.setNegativeButton(R.string.action_cancel) { _, _ -> dispatchIntent(intent) }
            builder.setOnCancelListener {
                dispatchIntent(intent)
            }
        }
        // A non-ignorable upgrade can't be cancelled, so confirm is its only way out.
        builder.setCancelable(forceUpgrade.ignorable).show()
        return true
    }

    /**
     * After recreation, containers already in the fragment manager are re-registered by tag. The
     * target tab is the saved one; a missing or unknown tag falls back to Home.
     */
    private fun initFragmentContainer(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            Tab.values().forEach { tab ->
                (supportFragmentManager.findFragmentByTag(tab.tag) as? TabContainerFragment)?.also {
                    tabContainerMap[tab] = it
                }
            }
        }
        var targetTab = Tab.Home
        savedInstanceState?.run {
            getString(KEY_CURRENT_TAB_TAG)?.let { tag ->
                targetTab = Tab.values().find { it.tag == tag } ?: Tab.Home
            }
        }
        switchTabContainerFragment(targetTab)
    }

    private fun logBottomNavigationClick(tab: Tab) {
        // This when has no else branch, so every Tab must map to a page and a new Tab value forces
        // a new branch here.
        val page = when (tab) {
            Tab.Home -> BottomNavigationClick.Page.Home
            Tab.Portfolios -> BottomNavigationClick.Page.Portfolio
            Tab.News -> BottomNavigationClick.Page.News
            Tab.More -> BottomNavigationClick.Page.More
        }
        Tracker.logEvent(BottomNavigationClick.create(page))
    }

    private fun logSearchIndicatorClick() {
        Tracker.logEvent(SearchTap.create(SearchTap.Section.Home))
    }

    private fun logSidebarItemClick(option: SidebarOption) {
        // DeveloperSettings, and any other option without a mapping, produces no tap event.
        val function = when (option) {
            SidebarOption.Setting -> SidebarTap.Function.Setting
            SidebarOption.IssueFeedback -> SidebarTap.Function.ReportBug
            SidebarOption.Faq -> SidebarTap.Function.Faq
            SidebarOption.FeatureAnnouncement -> SidebarTap.Function.NewFeature
            SidebarOption.Rating -> SidebarTap.Function.Rating
            else -> null
        }
        function?.let {
            Tracker.logEvent(SidebarTap.create(function))
        }
    }

    // Swipe Tutorial
    override fun showTutorial(listener: QspSwipeTutorialView.FakeDragEventListener?) {
        // The listener is attached before the overlay appears, so it is in place once the overlay
        // is shown.
        swipeTutorial.setFakeDragEventListener(listener)
        swipeTutorial.show()
    }

    override fun closeTutorial() {
        swipeTutorial.close()
    }

    /**
     * Same visibility condition that makes the bottom-navigation listeners ignore taps.
     */
    override fun isShowingTutorial(): Boolean = swipeTutorial.visibility == View.VISIBLE

    /**
     * Reads the top fragment's config; nothing changes when the top fragment provides none. Title
     * and Quote show the title text, Search shows the search indicator, and every other config
     * hides both.
     */
    override fun onToolbarInvalid() {
        val config = (
            currentContainerFragment?.getTopFragment() as? NavigationFragmentConfigProvider
            )?.toolbarConfig ?: return
        val isTitle = config is ToolbarConfig.Title
        val isQuote = config is ToolbarConfig.Quote
        val isSearch = config is ToolbarConfig.Search
        toolbarTitleTv.isVisible = isTitle || isQuote
        searchIndicator.isVisible = isSearch
        when (config) {
            is ToolbarConfig.Title -> toolbarTitleTv.text = config.title
            is ToolbarConfig.Quote -> toolbarTitleTv.text = config.spannable
            is ToolbarConfig.Search -> {
                searchIcon.contentDescription = string(R.string.navigation_search_hint)
                searchText.text = string(R.string.navigation_search_hint)
            }
            else -> {}
        }
    }

    /**
     * Push and replace wait until the container's bottom fragment is created and otherwise become
     * pendingCommand. Pops act at once and do nothing without a container. LaunchActivity uses
     * startActivityForResult only when it has a request code.
     */
    override fun execute(command: Navigator.Command) {
        when (command) {
            is Navigator.Command.PushFragment -> {
                // Defer until the container's bottom fragment is created
                if (currentContainerFragment?.isBottomFragmentCreated() == true) {
                    // Cleared so onStart does not replay a command that has already run.
                    pendingCommand = null
                    currentContainerFragment?.pushFragment(command)
                } else {
                    pendingCommand = command
                }
            }

            is Navigator.Command.ReplaceBottomFragment -> {
                // Defer until the container's bottom fragment is created
                if (currentContainerFragment?.isBottomFragmentCreated() == true) {
                    pendingCommand = null
                    currentContainerFragment?.replaceBottomFragment(command.fragment)
                } else {
                    pendingCommand = command
                }
            }

            is Navigator.Command.PopFragment -> currentContainerFragment?.popFragment()
            is Navigator.Command.PopAllFragment -> currentContainerFragment?.clearBackStack()
            is Navigator.Command.LaunchActivity -> {
                val requestCode = command.requestCode
                if (requestCode == null) {
                    startActivity(command.intent)
                } else {
                    startActivityForResult(command.intent, requestCode)
                }
            }

            is Navigator.Command.ChangeTab -> {
                // Setting the selected item runs the selection listener, which switches
                // containers. If the swipe tutorial is visible, the listener rejects the change
                // and the follow-up runs on the current container.
                bottomNavigationView.selectedItemId = command.tab.menuId
                command.followUpCommand?.run { execute(this) }
            }

            is Navigator.Command.ShowArticle -> {
                val id = command.id
                val url = command.url
                // An article id takes precedence over a URL; with neither, the command does
                // nothing.
                val intent = if (id != null) {
                    StockArticleActivity.createIntent(
                        id,
                        command.isMute
                    )
                } else if (url != null) {
                    StockArticleActivity.createIntentByUrl(
                        url,
                        command.isMute
                    )
                } else {
                    return
                }
                execute(Navigator.Command.LaunchActivity(intent))
            }

            is Navigator.Command.ShowNewArticle -> ArticleSDKHelper.launchArticleWebView(this, command.url)
        }
    }
}
