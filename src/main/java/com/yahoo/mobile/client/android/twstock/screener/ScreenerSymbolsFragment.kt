/*
 * Shows the stocks returned by one screener in a Compose view and drives the toolbar's edit and
 * save actions. The screener id, the predefined flag and the subscription capacity come from
 * `newInstance` arguments. They pick which menu item shows, block editing when capacity is
 * exceeded and are passed to the view model factory. While resumed, the view model's UI state is
 * collected to rebuild the menu and to log the screen once the title is known. Edit results return
 * through an activity-result launcher, and star callbacks from portfolio screens are forwarded to
 * the view model to refresh stars and show snackbars.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment.ScreenerTab
import com.yahoo.mobile.client.android.twstock.screener.ScreenerSymbolsViewModel.Popup
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity.Mode
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerEditTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerSaveAsTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView.PSubSec
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.twstock.util.extraRequired

class ScreenerSymbolsFragment : StockBaseFragment(), StarClickListener,
    MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {

    companion object {
        val TAG: String = ScreenerSymbolsFragment::class.java.simpleName

        private const val ARG_SCREENER_ID = "ARG_SCREENER_ID"
        private const val ARG_IS_PREDEFINED = "ARG_IS_PREDEFINED"
        private const val ARG_CAPACITY_STATE = "ARG_CAPACITY_STATE"

        const val SAVE_SCREENER_SUCCESS = "SAVE_SCREENER_SUCCESS"
        const val SAVE_SCREENER_REQUEST = "SAVE_SCREENER_REQUEST"

        /**
         * Builds the fragment with its arguments bundle. The `extraRequired` delegates below read
         * these same keys lazily, so the fragment must be created through this method.
         */
        fun newInstance(
            screenerId: String,
            isPredefined: Boolean = false,
            capacityState: SubscriptionManager.CapacityState
        ) = ScreenerSymbolsFragment().apply {
            arguments = bundleOf(
                ARG_SCREENER_ID to screenerId,
                ARG_IS_PREDEFINED to isPredefined,
                ARG_CAPACITY_STATE to capacityState
            )
        }
    }

    /**
     * Each delegate reads the arguments bundle on first access, so none of these values may be
     * touched before arguments are set.
     */
    private val screenerId: String by extraRequired(ARG_SCREENER_ID)
    internal val isPredefined: Boolean by extraRequired(ARG_IS_PREDEFINED)
    private val capacityState: SubscriptionManager.CapacityState by extraRequired(
        ARG_CAPACITY_STATE
    )

    /**
     * Registered as a property initializer so the launcher exists before the fragment is started,
     * as the activity result API requires. Only `RESULT_OK` refreshes the list and shows the
     * success snackbar; any other result code, such as a cancel, does nothing.
     */
    private val editScreenerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            when (activityResult.resultCode) {
                Activity.RESULT_OK -> {
                    viewModel.refresh()
                    viewModel.showEditScreenerSuccessSnackbar()
                }
            }
        }

    /**
     * Scoped to this fragment; the factory gets the screener id and predefined flag, so each
     * screener shown gets its own view model.
     */
    internal val viewModel: ScreenerSymbolsViewModel by viewModels {
        ScreenerSymbolsViewModel.Factory(screenerId, isPredefined)
    }

    override val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_screener_symbols, menu)

            // Setup edit menu
            val editMenu = menu.findItem(R.id.menu_fragment_screener_symbols_edit)
            // Edit is shown only for non-predefined screeners and save only for predefined ones,
            // so at most one of the two items is visible at a time.
            editMenu?.setVisible(!isPredefined)
            // These items use a custom action view whose TextView takes the tap, so its click
            // listener routes the tap to `onMenuItemSelected` itself.
            editMenu?.actionView?.findViewById<TextView>(R.id.tv_menu_text_action_item)?.let { tv ->
                tv.text = string(R.string.action_edit)
                tv.setOnClickListener { onMenuItemSelected(editMenu) }
            }

            // Setup save menu
            val saveMenu = menu.findItem(R.id.menu_fragment_screener_symbols_save)
            // Read once per menu build. `onViewCreated` invalidates the menu on every state
            // change, so a move from loading to `Success` rebuilds this item as enabled with the
            // normal text colour.
            val isLoaded = viewModel.screenerSymbolsUiState.value is State.Success
            saveMenu?.setVisible(isPredefined)
            saveMenu?.setEnabled(isLoaded)
            saveMenu?.actionView?.findViewById<TextView>(R.id.tv_menu_text_action_item)?.let { tv ->
                tv.text = string(R.string.screener_symbols_predefined_save)
                val context = tv.context
                val styledAttrs = context.getStyledAttrs()
                // The text colour is the visible enabled cue. The click listener below is set
                // whether or not the state is loaded, and `saveScreener` returns early when no
                // screener has loaded.
                tv.setTextColor(
                    if (isLoaded) {
                        styledAttrs.getColor(R.attr.ysButtonSecondaryText)
                    } else {
                        styledAttrs.getColor(R.attr.ysButtonSecondaryTextDisabled)
                    }
                )
                tv.setOnClickListener { onMenuItemSelected(saveMenu) }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
            when (menuItem.itemId) {
                R.id.menu_fragment_screener_symbols_edit -> {
                    // Over capacity, editing is replaced by a popup. The edit tap is logged in
                    // both branches.
                    if (capacityState == SubscriptionManager.CapacityState.Exceed) {
                        viewModel.showPopup(Popup.ForbidEditing)
                    } else {
                        val editIntent =
                            ScreenerCreateActivity.createIntent(Mode.Edit(screenerId, viewModel.getScreenerTitle()))
                        editScreenerLauncher.launch(editIntent)
                    }

                    Tracker.logEvent(ScreenerEditTap.create(viewModel.getScreenerTitle()))
                    true
                }

                R.id.menu_fragment_screener_symbols_save -> {
                    // When logged out, `saveScreener` runs from `requestLogin`'s callback,
                    // launched in the view's lifecycle scope. The save tap is logged right away,
                    // before any login completes.
                    if (!AccountHelper.isUserLoggedIn()) {
                        AccountHelper.requestLogin(requireActivity()) {
                            viewLifecycleOwner.lifecycleScope.launch { saveScreener() }
                        }
                    } else {
                        saveScreener()
                    }

                    Tracker.logEvent(ScreenerSaveAsTap.create(viewModel.getScreenerTitle()))
                    true
                }

                else -> false
            }
    }

    private fun createToolbarConfig(): ToolbarConfig {
        return ToolbarConfig.IconToolbar(
            title = viewModel.getScreenerTitle()
        )
    }

    /**
     * The getter rebuilds the config on each access, so the title follows the view model's current
     * screener title after loading.
     */
    override val toolbarConfig: ToolbarConfig
        get() = createToolbarConfig()

    override fun logScreen() {
        // Skipped while the title is still empty, before the screener loads. The second collector
        // in `onViewCreated` logs the screen once loading succeeds.
        if (viewModel.getScreenerTitle().isNotEmpty()) {
            Tracker.logScreenView(
                ScreenerScreenView.create(
                    PSubSec.ScreenerResult,
                    when (isPredefined) {
                        true -> ScreenerTab.Predefined.title
                        false -> ScreenerTab.Saved.title
                    },
                    viewModel.getScreenerTitle()
                ),
                true
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the fragment's view lifecycle is destroyed, so it follows
        // the view rather than window attachment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            StockTheme(true) {
                ScreenerSymbolsContent(this@ScreenerSymbolsFragment).Content()
            }
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol is used, and an empty vararg does nothing, not even the snackbar.
        // Star status is taken from `PortfolioManager` rather than from `isAdded`.
        ysSymbols.firstOrNull()?.let { ysSymbol ->
            viewModel.updateStarStatus(ysSymbol, PortfolioManager.isInPortfolios(ysSymbol))

            snackbarConfig?.let { viewModel.showAddStarResultSnackbar(it) }
        }
    }

    override fun onMultiSelectComplete(
        ysSymbols: List<YSSymbol>,
        isSuccess: Boolean,
        snackbarConfig: StockSnackbarConfig?
    ) {
        // All stars are refreshed, because a multi-select can change several symbols at once.
        // `ysSymbols` and `isSuccess` are not read here.
        viewModel.updateAllStarStatus()

        snackbarConfig?.let { viewModel.showAddStarResultSnackbar(it) }
    }

    override fun onResume() {
        super.onResume()
        logScreen()

        // Portfolios may change on other screens while this one is paused, so stars are re-synced
        // on every resume.
        viewModel.updateAllStarStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuild the menu whenever the screener state changes
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the fragment drops below `RESUMED` and restarts on the next
            // resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.screenerSymbolsUiState.collect {
                    requireActivity().invalidateMenu()
                }
            }
        }

        // Log the screen once the screener has loaded
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // onResume has already logged the screen when the title was known at resume
                if (viewModel.getScreenerTitle().isEmpty()) {
                    // Suspends until the first `Success` state. Because `onResume` already logs
                    // when the title is known, this runs only while the title is still empty, so
                    // each resume logs once.
                    viewModel.screenerSymbolsUiState.first { it is State.Success }
                    logScreen()
                }
            }
        }
    }

    internal fun saveScreener() {
        // Returns silently unless the UI state holds a loaded screener.
        val defaultScreener = viewModel.screenerSymbolsUiState.value.getOrNull()?.screener ?: return

        // Example: a predefined screener with `hasSubscribedCriteria == true` and no subscription
        // shows the subscription popup. `null` criteria, a user screener or a subscribed user all
        // get the naming dialog.
        if (isPredefined && defaultScreener.hasSubscribedCriteria == true && !viewModel.isSubscribed()) {
            viewModel.showPopup(Popup.SubscribedScreener)
        } else {
            viewModel.showNamingDialog()
        }
    }

}
