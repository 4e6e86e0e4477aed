/*
 * Shows a swipeable pager of quote pages, one per symbol, and runs the shared toolbar for
 * whichever page is visible. newInstance puts the entry symbol, the list to page through and an
 * optional landing tab into the arguments, and QspPagerAdapter turns each list position into a
 * child fragment. The visible child is found by the tag "f" plus its position, and toolbar, share
 * and back actions are passed to it through QspInterface. Each page change invalidates the options
 * menu, so onCreateOptionsMenu rebuilds it for the new symbol and refreshes the star icon. The
 * notification popup is driven by the popup state flow, which a ComposeView reads, and one-time
 * hints are gated by preference flags and hasShownAnyFeatureCue.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNotificationPermissionPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteSwipeEvent
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import com.yahoo.mobile.client.android.twstock.util.showFeatureCue
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.AndroidEntryPoint
import java.util.ConcurrentModificationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Field injection fills quoteAlertManager, which is read only from the overflow menu code, after
 * the fragment is attached.
 */
@AndroidEntryPoint
class QspMainFragment :
    Hilt_QspMainFragment(),
    ToolbarInvalidateListener,
    StarClickListener {

    @Inject
    lateinit var quoteAlertManager: QuoteAlertManager

    /**
     * The entry symbol is required; the first read, in onViewCreated, throws
     * IllegalArgumentException carrying the key name if newInstance was bypassed.
     */
    private val ysSymbol: YSSymbol
        by lazy {
            arguments?.get(ARG_YSSYMBOL) as? YSSymbol
                ?: throw IllegalArgumentException(ARG_YSSYMBOL)
        }

    /**
     * This cast is unchecked, so the list is only as typed as what newInstance stored; an empty
     * list gives the pager zero pages.
     */
    private val ysSymbolList: List<YSSymbol>
        by lazy {
            arguments?.get(ARG_YSSYMBOL_LIST) as? List<YSSymbol>
                ?: throw IllegalArgumentException(ARG_YSSYMBOL_LIST)
        }

    /**
     * This is null when no landing tab was passed; only the entry symbol's page receives it.
     */
    private val landing: QspFragment.Landing? by lazy {
        arguments?.get(ARG_LANDING_INFO_TAB) as? QspFragment.Landing
    }

    /**
     * This relies on FragmentStateAdapter tagging each child "f" plus its item id, which by
     * default is the position, so position 2 is found as "f2". It is null before that child is
     * attached or when it does not implement QspInterface.
     */
    private val currentFragment: QspInterface?
        get() = childFragmentManager.findFragmentByTag("f${pager.currentItem}") as? QspInterface

    /**
     * This falls back to the entry symbol when the pager index is outside the list; for example,
     * an empty list with currentItem 0 gives getOrNull null, so ysSymbol is used.
     */
    private val currentSymbol: YSSymbol
        get() = ysSymbolList.getOrNull(pager.currentItem) ?: ysSymbol

    /**
     * This is re-read from the system on every onResume. It decides the bell icon and whether the
     * notification item opens the permission popup instead of settings.
     */
    private val isNotificationEnabled = MutableStateFlow(false)
    /**
     * A null value means no popup. The notification menu item sets Notification, and the popup's
     * dismiss callback sets it back to null.
     */
    internal val popup = MutableStateFlow<QspMainFragment.Popup?>(null)

    /**
     * The view is looked up through requireView, so it is only usable while the fragment's view
     * exists.
     */
    private val pager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_qsp_main)
    }

    private val bottomPrompt: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)
    ) { requireView().findViewById<ComposeView>(R.id.compose_qsp_main_bottom_prompt) }

    private val popupComposeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)
    ) { requireView().findViewById<ComposeView>(R.id.compose_popup) }

    /**
     * This is false until the first onPageSelected, which reports where the pager was placed
     * rather than a user swipe. It is reset in onViewCreated for each new view.
     */
    private var pagerInitialized = false
    /**
     * This is set once the portfolio cue is actually drawn. It stops that cue from repeating and
     * blocks the swipe tutorial for the rest of this instance.
     */
    private var hasShownAnyFeatureCue = false

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Invalidating the menu makes onCreateOptionsMenu run again, so the toolbar matches the
        // new symbol. An open swipe tutorial is closed because the page under it has changed.
        override fun onPageSelected(position: Int) {
            activity?.invalidateOptionsMenu()
            (activity as? QspSwipeTutorialInterface)?.let {
                if (it.isShowingTutorial()) {
                    it.closeTutorial()
                }
            }
            // Only selections after the first count as swipes: they are logged, the new child logs
            // its tab screen, and the tutorial flag is cleared because the user has already
            // swiped.
            if (pagerInitialized) {
                Tracker.logEvent(QuoteSwipeEvent.create())
                currentFragment?.logCurrentTabScreen()
                StockPreferenceManager.needToShowQspSwipeTutorial = false
            } else {
                pagerInitialized = true
            }
        }
    }

    // region Toolbar menu
    private var menuOverflowIv: ImageView? = null
    /**
     * This holds the star icon of the current menu's portfolio action view, used for status
     * updates and as the feature cue anchor; it stays null if no menu was inflated.
     */
    private var menuPortfolioIv: ImageView? = null
    private var menuNotificationSettingIv: ImageView? = null

    /**
     * This is registered when the fragment is built, as the Activity Result API requires before
     * the fragment is created. Only RESULT_OK shows the success snackbar, and nothing is shown if
     * the view is already gone.
     */
    private val quoteAlertLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Quote alert setting saved, show snackbar
            val view = view ?: return@registerForActivityResult
            StockSnackbarConfig(StockSnackbarStyle.Success,
                string(R.string.symbol_quote_alert_setting_success)
            ).showSnackbar(view) {}
        }
    }

    /**
     * This is keyed by the item's title string resource. For the notification item, disabled
     * system notifications open the permission popup; when no migration is pending, login is
     * checked first; otherwise settings open at once so the migration can run.
     */
    private val onPopupMenuItemClickListener: (Int) -> Unit = { itemRes ->
        when (itemRes) {
            R.string.qsp_menu_share -> currentFragment?.shareQsp()
            R.string.qsp_menu_notification_setting -> {
                currentFragment?.logClickQuoteAlert()
                if (!isNotificationEnabled.value) {
                    popup.value = Popup.Notification
                } else if (!quoteAlertManager.needToMigrate) {
                    activity?.let { activity ->
                        // Navigate to Symbol Quote Alert Setting after login
                        AccountHelper.checkLoginAndDo(activity) { showNotificationSettingActivity() }
                    }
                } else {
                    // Migrate Quote Alert Settings first
                    showNotificationSettingActivity()
                }
            }
        }
    }

    /**
     * Each pair is an icon and a title; the title also serves as the click key, so titles must
     * stay distinct.
     */
    private val popupMenuItems = listOf(
        /*icon*/ R.drawable.ic_bell to /*title*/ R.string.qsp_menu_notification_setting,
        /*icon*/ R.drawable.ic_share to /*title*/ R.string.qsp_menu_share
    )
    // endregion

    override val toolbarConfig: ToolbarConfig
        get() = currentFragment?.toolbarConfig ?: ToolbarConfig.IconToolbar()

    /**
     * Turns swiping between symbols on or off, so that a child view can take horizontal drags.
     */
    fun enablePager(enable: Boolean) {
        pager.isUserInputEnabled = enable
    }

    /**
     * The tutorial is closed first, then the current child may consume back, then super decides.
     * When the activity does not implement QspSwipeTutorialInterface, only super is asked.
     */
    override fun onBackPressed(): Boolean {
        return (activity as? QspSwipeTutorialInterface)?.run {
            if (isShowingTutorial()) {
                closeTutorial()
                true
            } else if (currentFragment?.onBackPressed() == true) {
                true
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    /**
     * This runs again after every invalidateOptionsMenu, so the menu layout is picked from the
     * symbol on screen at that moment; a null layout leaves the menu without these items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val menuRes = getMenuLayout(currentSymbol) ?: return super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(menuRes, menu)

        // Action views receive their own clicks, so each forwards its MenuItem to
        // onOptionsItemSelected. The icon views are kept as update targets and as popup or cue
        // anchors.
        menuOverflowIv = menu.findItem(R.id.menu_qsp_overflow)?.let {
            it.actionView?.let { actionView ->
                actionView.setOnClickListener { view -> onOptionsItemSelected(it) }
                actionView.findViewById<ImageView>(R.id.iv_overflow_action_item_icon)
            }
        }

        menuPortfolioIv = menu.findItem(R.id.menu_qsp_portfolio)?.let {
            it.actionView?.let { actionView ->
                actionView.setOnClickListener { view -> onOptionsItemSelected(it) }
                actionView.findViewById<ImageView>(R.id.iv_star_action_item_icon)
            }
        }

        menu.findItem(R.id.menu_qsp_share)?.let {
            it.actionView?.let { actionView ->
                actionView.setOnClickListener { view -> onOptionsItemSelected(it) }
                actionView.findViewById<ImageView>(R.id.iv_share_action_item_icon)
            }
        }

        // The star is refreshed before the cue is considered, and both need menuPortfolioIv, which
        // is assigned above.
        updateMenuPortfolioStatus()
        showFeatureCues()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qsp_main, container, false)
    }

    /**
     * A hidden fragment can miss portfolio changes made elsewhere, so the star is recomputed when
     * it is shown again; the view check keeps the pager lookup from running without a view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (view != null && !hidden) {
            updateMenuPortfolioStatus()
        }
    }

    /**
     * This is called back by StarClickHelper after a star click. A non-null isAdded is used as is,
     * while null makes updateMenuPortfolioStatus query PortfolioManager.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        updateMenuPortfolioStatus(isAdded)

        if (view != null && snackbarConfig != null) {
            // The snackbar is anchored to the pager, and only when the view still exists and a
            // config was given.
            StarClickHelper.showSnackbar(pager, snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }

    /**
     * This returns true for every item, known or not, so the activity never handles these menu
     * clicks itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_qsp_overflow -> showOverflowPopupMenu()

            R.id.menu_qsp_portfolio -> {
                // The first tap on the star counts as having seen the portfolio hint, so the cue
                // is not shown later.
                if (StockPreferenceManager.needToShowQspPortfolioHint) {
                    StockPreferenceManager.needToShowQspPortfolioHint = false
                }
                showAddToPortfolioDialog(currentSymbol)
            }

            R.id.menu_qsp_share -> currentFragment?.shareQsp()
        }
        return true
    }

    /**
     * Page callbacks stop while the fragment is paused, so swipes made while it is not resumed are
     * not logged.
     */
    override fun onPause() {
        pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Removed first so the callback registered in onViewCreated is not added twice.
        pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        pager.registerOnPageChangeCallback(onPageChangeCallback)
        // The user may have changed notification permission in system settings while away, so it
        // is re-read on each resume.
        isNotificationEnabled.value = NotificationManagerCompat.from(ContextRegistry.applicationContext).areNotificationsEnabled()
    }

    override fun onToolbarInvalidate(ysSymbol: YSSymbol) {
        // Every child reports for its own symbol; only the visible page triggers a toolbar redraw,
        // so off-screen pages cannot change it.
        if (ysSymbol == currentSymbol) {
            (activity as? ToolbarConfig.InvalidHandler)?.onToolbarInvalid()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view gets a new first onPageSelected, which must again be treated as placement
        // rather than a swipe.
        pagerInitialized = false
        pager.reduceDragSensitivity(1.5f)
        // The adapter takes the view lifecycle, so it can only be built once the view exists.
        pager.adapter = QspPagerAdapter(this, ysSymbolList, ysSymbol, landing)
        pager.registerOnPageChangeCallback(onPageChangeCallback)
        // A symbol missing from the list gives -1, which is coerced to 0; with [A, B, C] and entry
        // C, the pager starts at 2.
        val positionOfSymbol = ysSymbolList.indexOf(ysSymbol).coerceAtLeast(0)
        // On restore, the pager brings back its own saved position, so the entry position is
        // applied only on a fresh creation.
        if (savedInstanceState == null) {
            pager.setCurrentItem(positionOfSymbol, false)
        }
        // Posting waits until after the first layout pass, so the pages exist before the tutorial
        // fake-drags them.
        pager.post {
            showQspSwipeTutorialIfNeeded()
        }
        popupComposeView.apply {
            // Both compositions are disposed with the view tree's lifecycle, so they do not
            // outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val popup = popup.collectAsStateWithLifecycle()
                StockTheme(true) {
                    popupContent(popup = popup)
                }
            }
        }
        bottomPrompt.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { QspMainBottomPrompt() }
        }
    }

    /**
     * The result comes back through the listener's onHoldingsUpdate; nothing happens when the
     * fragment is detached.
     */
    private fun showAddToPortfolioDialog(
        ysSymbol: YSSymbol,
        starClickListener: StarClickListener = this@QspMainFragment,
    ) {
        activity?.let {
            StarClickHelper.onStarClick(
                activity = it,
                ysSymbol = ysSymbol,
                fragmentManager = childFragmentManager,
                callback = starClickListener,
                section = QuoteFollow.Section.Quote
            )
        } ?: return
    }

    private fun showFeatureCues() {
        // The cue is shown at most once per instance, only while the entry symbol's page is
        // visible and the preference still asks for it.
        if (!hasShownAnyFeatureCue
            && currentSymbol == ysSymbol
            && StockPreferenceManager.needToShowQspPortfolioHint
        ) {
            showQspPortfolioFeatureCue()
        }
    }

    /**
     * Navigate to Symbol Quote Alert Setting without login
     */
    private fun showNotificationSettingActivity() {
        val activity = context ?: return
        // The intent is built for the symbol on screen at click time; the result arrives in
        // quoteAlertLauncher.
        quoteAlertLauncher.launch(QuoteAlertActivity.createSymbolPageIntent(activity, currentSymbol))
    }

    /**
     * A new PopupWindow and item views are built on every tap, so the bell state is read fresh
     * each time.
     */
    private fun showOverflowPopupMenu() {
        val activity = context ?: return

        val popupMenuView = LayoutInflater.from(activity).inflate(R.layout.layout_qsp_toolbar_popup_menu, null, false)
        val popupMenuItemsLayout = popupMenuView.findViewById<LinearLayout>(R.id.ll_qsp_popup_menu)

        val popupWindow = PopupWindow(activity).apply {
            popupMenuItems.forEach { (iconRes, titleRes) -> // build menu item
                val item = (LayoutInflater.from(popupMenuView.context)
                    .inflate(R.layout.layout_popup_menu_item, popupMenuView as ViewGroup, false) as ViewGroup).apply {
                        findViewById<TextView>(R.id.tv_popup_menu_item).text = string(titleRes)
                        val icon = findViewById<ImageView>(R.id.iv_qsp_popup_menu_icon).also {
                            it.setImageResource(iconRes)
                        }
                        // Only the notification row's icon is switched to reflect the alert state;
                        // the other rows keep the icons from popupMenuItems.
                        if (titleRes == R.string.qsp_menu_notification_setting) {
                            updateMenuNotificationSettingStatus(icon)
                        }
                        menuNotificationSettingIv = icon
                        setOnClickListener {
                            // The handler runs before the window is dismissed; the popup may open
                            // another screen or the permission popup.
                            onPopupMenuItemClickListener.invoke(titleRes)
                            dismiss()
                        }
                    }

                popupMenuItemsLayout.addView(item) // add menu item
            }
        }

        // Measuring with UNSPECIFIED gives the menu's natural width before it is shown; that width
        // becomes the negative x offset, shifting the window left by its own width.
        popupMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val xOffsetDp = -(popupMenuView.measuredWidth)
        val yOffsetDp = 8.dpInt
        popupWindow.apply {
            setContentView(popupMenuView)
            // Outside touch and focus let a tap elsewhere or back dismiss the window, and the
            // transparent background leaves only the inflated layout visible.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(menuOverflowIv, xOffsetDp, yOffsetDp, Gravity.END)
        }
    }

    private fun showQspPortfolioFeatureCue() {
        val activity = context ?: return
        // With no portfolio icon in the current menu, no cue is shown and the flags are left
        // unchanged.
        menuPortfolioIv?.let { anchorView ->
            // waiting menu icon to be initialized
            anchorView.doOnPreDraw {
                showFeatureCue(activity, anchorView,
                    string(R.string.qsp_tutorial_portfolio)
                )
                StockPreferenceManager.needToShowQspPortfolioHint = false
                hasShownAnyFeatureCue = true
            }
        }
    }

    private fun showQspSwipeTutorialIfNeeded() {
        // The tutorial needs at least two symbols to swipe between, and it yields to a pending
        // portfolio hint or to a cue already shown.
        if (!hasShownAnyFeatureCue &&
            !StockPreferenceManager.needToShowQspPortfolioHint &&
            StockPreferenceManager.needToShowQspSwipeTutorial &&
            ysSymbolList.size > 1) {
            // Hard code swipe to next
            val coroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
                Log.e(TAG, e)
            }
            // The coroutine is tied to the fragment's lifecycleScope and ends when that scope is
            // cancelled; failures are logged through the handler instead of crashing.
            lifecycleScope.launch(coroutineExceptionHandler) {
                (activity as? QspSwipeTutorialInterface)?.let { i ->
                    i.showTutorial(object : QspSwipeTutorialView.FakeDragEventListener {
                        override fun beginFakeDrag() {
                            // This guard keeps an active fake drag from being started again.
                            if (!pager.isFakeDragging) {
                                pager.beginFakeDrag()
                            }
                        }

                        override fun endFakeDrag() {
                            pager.endFakeDrag()
                        }

                        override fun fakeDragBy(offsetPxFloat: Float) {
                            pager.fakeDragBy(offsetPxFloat)
                        }
                    })
                    // The flag is cleared once the tutorial starts, and the tutorial is closed
                    // after the display time, currently 7000 ms.
                    StockPreferenceManager.needToShowQspSwipeTutorial = false
                    delay(SWIPE_TUTORIAL_DISPLAY_MILLIS)
                    i.closeTutorial()
                }
            }
        }
    }

    private fun updateMenuNotificationSettingStatus(menuIcon: ImageView) {
        // International symbols skip the status check and keep the icon set from popupMenuItems.
        if (currentSymbol.isIntl) return
        val isPushEnabled = isNotificationEnabled.value
        // With system notifications off, the outline bell shows whatever alerts are saved.
        if (!isPushEnabled) {
            menuIcon.setImageResource(R.drawable.ic_bell)
            return
        }
        // A symbol counts as added by matching originalId against the server list, or, while a
        // migration is pending, against the local list's enable flag; a null local list means not
        // added.
        val isAdded = if (!quoteAlertManager.needToMigrate) {
            quoteAlertManager.symbols.value.any { it.symbol == currentSymbol.originalId }
        } else {
            quoteAlertManager.localQuoteAlertSymbols
                ?.find { it.symbol.originalId == currentSymbol.originalId }
                ?.enable ?: false
        }
        if (isAdded) {
            menuIcon.setImageResource(R.drawable.ic_bell_solid)
        } else {
            menuIcon.setImageResource(R.drawable.ic_bell)
        }
    }

    private fun updateMenuPortfolioStatus(
        added: Boolean? = null
    ) {
        // A caller-supplied value avoids re-querying right after a change. A
        // ConcurrentModificationException during the lookup is reported as handled and shown as
        // not added.
        val isAdded = added
            ?: try {
                PortfolioManager.isInPortfolios(currentSymbol)
            } catch (e: ConcurrentModificationException) {
                YCrashManager.logHandledException(e)
                false
            }

        menuPortfolioIv?.let {
            if (isAdded) {
                it.setImageResource(R.drawable.ic_star_solid)
            } else {
                it.setImageResource(R.drawable.ic_star_border)
            }
        }
    }

    private fun getCurrentSymbolName(): String {
        // This gives an empty string when no child is currently found.
        return currentFragment?.symbolName ?: ""
    }

    private fun getMenuLayout(symbol: YSSymbol): Int? {
        // The when covers every ServiceType, so adding a new type will not compile until it is
        // given a menu choice here.
        return when (symbol.serviceType) {
            ServiceType.Shse, ServiceType.Szse -> {
                R.menu.fragment_qsp_basic
            }
            ServiceType.Hkse -> {
                R.menu.fragment_qsp_basic
            }
            ServiceType.Usse -> {
                R.menu.fragment_qsp_basic
            }
            ServiceType.Twse -> {
                when (symbol.twSymbolType) {
                    // Taiwan indexes and convertible bonds get the basic menu, ETFs get their own
                    // menu, and every other Taiwan symbol gets the full symbol menu.
                    TwSymbolType.MarketIndex, TwSymbolType.Index, TwSymbolType.ConvertibleBond -> {
                        R.menu.fragment_qsp_basic
                    }
                    TwSymbolType.Etf -> {
                        R.menu.fragment_qsp_twse_etf
                    }
                    else -> R.menu.fragment_qsp_twse_symbol
                }
            }
            ServiceType.Index -> {
                R.menu.fragment_qsp_basic
            }
            ServiceType.ForeignExchange -> {
                R.menu.fragment_qsp_basic
            }
            // These types get no toolbar menu at all.
            ServiceType.Emerging, ServiceType.Fusa, ServiceType.TwOption -> null
            ServiceType.Undefined -> {
                R.menu.fragment_qsp_basic
            }
        }
    }

    companion object {
        val TAG: String = QspMainFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"
        private const val ARG_LANDING_INFO_TAB = "LANDING_INFO_TAB"
        /**
         * This is how long the swipe tutorial stays on screen: seven seconds, or 7000 ms.
         */
        private val SWIPE_TUTORIAL_DISPLAY_MILLIS = TimeUnit.SECONDS.toMillis(7)

        /**
         * JvmOverloads gives Java callers the shorter forms. The default list holds only the entry
         * symbol, so the pager has one page and the swipe tutorial never runs.
         */
        @JvmOverloads
        fun newInstance(
            ysSymbol: YSSymbol,
            ysSymbolList: List<YSSymbol> = listOf(ysSymbol),
            landing: QspFragment.Landing? = null
        ) = QspMainFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                // The list is copied into an ArrayList because putParcelableArrayList takes that
                // type.
                putParcelableArrayList(ARG_YSSYMBOL_LIST, ArrayList(ysSymbolList))
                putParcelable(ARG_LANDING_INFO_TAB, landing)
            }
        }
    }

    /**
     * The adapter uses the host's child fragment manager and view lifecycle, so child pages are
     * kept, saved and restored by the pager.
     */
    class QspPagerAdapter(
        val fragment: Fragment,
        private val ysSymbolList: List<YSSymbol>,
        private val enterSymbol: YSSymbol,
        private val landing: QspFragment.Landing?
    ) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

        override fun createFragment(position: Int): Fragment {
            val symbol = ysSymbolList[position]
            val coroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
                Log.e(TAG, e)
            }
            // The ticker is cached in the background on the host's scope; creating the page does
            // not wait for it, and failures are only logged.
            fragment.lifecycleScope.launch(coroutineExceptionHandler) {
                TickerListManager.tryCacheTickerEntity(symbol)
            }

            // International symbols get their own page type with no landing tab.
            return if (symbol.isIntl) {
                QspIntlFragment.newInstance(symbol)
            } else {
                QspFragment.newInstance(
                    ysSymbol = symbol,
                    landing = if (position == ysSymbolList.indexOf(enterSymbol)) landing else null
                )
            }
        }

        override fun getItemCount(): Int {
            return ysSymbolList.size
        }
    }

    /**
     * Each value is one popup that popupContent can show.
     */
    internal enum class Popup { Notification }

    @Composable
    private fun popupContent(popup: State<Popup?>) {
        // Reading the State inside composition recomposes when the flow changes; dismissing writes
        // null, which removes the popup.
        when (popup.value) {
            Popup.Notification -> StockNotificationPermissionPopup(
                yi13nScreenView = QuoteScreenView.createForMain(),
                onDismissRequest = { this.popup.value = null }
            )
            null -> {}
        }
    }
}

/**
 * The VIP bottom prompt of the quote page; its body is the composable lambda in
 * ComposableSingletonsQspMainFragmentKt.
 */
@Composable
private fun QspMainBottomPrompt() = ComposableSingletonsQspMainFragmentKt.`lambda-1`()
