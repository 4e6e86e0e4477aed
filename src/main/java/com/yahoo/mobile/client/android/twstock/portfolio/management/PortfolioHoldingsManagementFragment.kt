/*
 * Shows the holdings of one portfolio and lets the user reorder them by dragging, delete them
 * after a confirm dialog, or open search to add more. The list comes from a ConcatAdapter whose
 * first adapter holds the holdings and whose second is an add-holding footer, and several methods
 * fetch them by those indexes. Every onResume asks the view model to load holdings, and flows for
 * the holdings and the title are collected while the view is resumed. User actions go to the view
 * model, which reports back through callbacks set in onViewCreated.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import kotlinx.coroutines.launch

/**
 * Displays and edits holding list of a portfolio.
 */
class PortfolioHoldingsManagementFragment : Fragment(), PortfolioHoldingsManagementAdapter.EventListener, FooterAdapter.EventListener {
    // Required argument; throws IllegalArgumentException when missing
    private val portfolioId: Int by lazy {
        // The lookup is lazy, so it runs on first use, such as when the view model factory is
        // built; a value that is present but not an Int also fails the check.
        requireNotNull(arguments?.get(ARG_PORTFOLIO_ID) as? Int) { ARG_PORTFOLIO_ID }
    }
    /**
     * The factory is built with portfolioId, so the first access to viewModel also reads the
     * fragment arguments.
     */
    private val viewModel: PortfolioHoldingsManagementViewModel by viewModels {
        PortfolioHoldingsManagementViewModel.Factory(portfolioId)
    }

    companion object {
        const val ARG_PORTFOLIO_ID = "ARG_PORTFOLIO_ID"
        /**
         * Used for the header text, such as "12/50", and to mark the footer full once the list
         * reaches 50 or more items.
         */
        const val PORTFOLIO_HOLDING_SIZE_LIMIT = 50

        val TAG = PortfolioHoldingsManagementFragment::class.java.simpleName

        /**
         * The id is stored in the arguments Bundle rather than a field, and portfolioId reads it
         * back from there.
         */
        fun newInstance(portfolioId: Int): PortfolioHoldingsManagementFragment {
            val args = Bundle()
            args.putInt(ARG_PORTFOLIO_ID, portfolioId)

            val fragment = PortfolioHoldingsManagementFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /* View References */
    private val titleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        // Each view is found through requireView(), so these properties are only valid while the
        // fragment's view exists.
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_holdings_management_title)
    }
    private val holdingSizeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_holdings_management_holding_size)
    }
    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_portfolio_holdings_management)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_portfolio_holdings_management)
    }

    /**
     * Rows can only be dragged up or down; swipe directions are 0, so onSwiped is never expected
     * to do anything.
     */
    private val itemTouchCallback =
        object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

            // Drag & Drop
            override fun isLongPressDragEnabled(): Boolean {
                // Long-press drag is off, so a drag starts only when the adapter calls
                // onStartDrag.
                return false
            }

            // Each step of a drag is passed to the holdings adapter at index 0 as a pair of
            // binding positions; dragging row 2 over row 1 calls onRowMoved(2, 1). Returning true
            // tells ItemTouchHelper the move was accepted.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                (recyclerView.adapter as? ConcatAdapter)
                    ?.adapters?.get(0)
                    ?.let {
                        (it as? PortfolioHoldingsManagementAdapter)
                            ?.onRowMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                    }

                return true
            }

            // When a gesture ends the state turns idle, and the full reordered list is sent to the
            // view model once, not once per move. This uses the fragment's recyclerView property,
            // since this method gets no RecyclerView parameter.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    (recyclerView.adapter as? ConcatAdapter)
                        ?.adapters?.get(0)
                        ?.let {
                            (it as? PortfolioHoldingsManagementAdapter)?.currentList?.let { currentList ->
                                viewModel.reorderHoldings(currentList)
                            }
                        }
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }

    /**
     * Lazy, so the fragment keeps a single helper; it is attached in onViewCreated and also used
     * by onStartDrag.
     */
    private val touchHelper by lazy { ItemTouchHelper(itemTouchCallback) }

    // View Event
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_portfolio_holdings_management, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init RecyclerView
        recyclerView.adapter = ConcatAdapter(
            PortfolioHoldingsManagementAdapter(this),
            FooterAdapter(this)
        )
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val verticalMarginDividerDecoration =
            DividerDecoration(
                dividerHeight = 4.getDp()
            )
        recyclerView.addItemDecoration(verticalMarginDividerDecoration)

        // Drag gesture
        touchHelper.attachToRecyclerView(recyclerView)

        // EmptyView
        emptyView.builder()
            .icon(R.drawable.ic_empty)
            .title(R.string.portfolio_holdings_management_empty_message)
            .apply()

        // Collect holdingsList
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below, so updates are only applied while the screen is resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.holdingsListItemState.collect { holdingsList ->
                    val baseAdapter =
                        ((recyclerView.adapter as? ConcatAdapter)?.adapters?.get(0) as? PortfolioHoldingsManagementAdapter)
                    // first enter page, scroll to top
                    var shouldScrollToTop = false
                    // Scroll only on the first fill. If the adapter is empty and 3 items arrive,
                    // it scrolls; going from 3 to 4 items does not.
                    if (holdingsList.isNotEmpty() && (baseAdapter?.currentList.isNullOrEmpty())) {
                        shouldScrollToTop = true
                    }
                    baseAdapter?.submitList(holdingsList)

                    // Header - update portfolio holdings size
                    holdingSizeTv.text = "${holdingsList.size}/${PORTFOLIO_HOLDING_SIZE_LIMIT}"

                    // Empty view display
                    if (holdingsList.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }

                    // Scroll to top
                    kotlinx.coroutines.delay(10)
                    // The short delay and the post let the new list be laid out before scrolling.
                    // The view check skips the scroll if the view was destroyed before the posted
                    // code ran.
                    recyclerView.post {
                        if (shouldScrollToTop && (this@PortfolioHoldingsManagementFragment.view != null)) {
                            recyclerView.scrollToPosition(0)
                        }
                    }

                    ((recyclerView.adapter as? ConcatAdapter)?.adapters?.get(1) as? FooterAdapter)?.isCapacityFull =
                        holdingsList.size >= PORTFOLIO_HOLDING_SIZE_LIMIT
                }
            }
        }

        // Collect Title
        viewLifecycleOwner.lifecycleScope.launch {
            // The title is collected the same way, only while the view is resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.portfolioTitleStateFlow.collect { portfolioTitle ->
                    titleTv.text = portfolioTitle
                }
            }
        }

        // Register callbacks
        viewModel.notifyParentUpdateCallback = {
            (parentFragment as? EventListener)?.onPortfolioHoldingsUpdated(portfolioId)
        }
        // Only Toast-type errors are shown, as a snackbar, and only while a view exists; other
        // present types are ignored. These callbacks are assigned again each time a view is
        // created.
        viewModel.errorHandler = { error ->
            when (val errorPresentType = error.presentType) {
                is Error.PresentType.Toast -> {
                    this@PortfolioHoldingsManagementFragment.view?.let { currentView ->
                        errorPresentType.text.showSnackbar(
                            currentView,
                            type = SnackbarUtils.SnackbarType.Error,
                            hasBottomNavigation = false
                        )
                    }
                }
                else -> {}
            }
        }

        // The re-login dialog is shown only when the fragment is attached to an activity.
        viewModel.onAccountInvalid = {
            activity?.let {
                showReloginAlertDialog(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume refreshes the list after returning from the search screen or the
        // background.
        viewModel.loadHoldings()
        logScreen()
    }

    private fun showSearchActivity() {
        // Nothing happens if the portfolio or its type cannot be found, or if the activity is not
        // a Navigator.
        PortfolioManager.getPortfolio(portfolioId)?.portfolioType?.let { portfolioType ->
            val intent =
                SearchActivity.createIntentFromPortfolio(portfolioId, portfolioType)
            (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent, SearchActivity.REQUEST_CODE))
        }
    }

    private fun showConfirmToDeleteDialog(item: PortfolioHoldingsManagementViewModel.HoldingsListItem) {
        // The holding is deleted only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder(requireContext(), R.style.StockAlertDialogAlertOnPositiveStyle)
            .setTitle(string(R.string.portfolio_holdings_management_delete_confirm_dialog_title, item.name))
            .setPositiveButton(R.string.action_delete) { _, _ ->
                viewModel.deleteHolding(item)
            }
            .setNegativeButton(R.string.action_cancel) { _, _ -> }
            .show()
    }

    // Adapter Interaction
    override fun onDeleteClicked(item: PortfolioHoldingsManagementViewModel.HoldingsListItem) {
        // Deletion always goes through the confirm dialog and is not done here directly.
        showConfirmToDeleteDialog(item)
    }

    override fun onAddHoldingClick() {
        showSearchActivity()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // Drags start here, from the adapter's handle, because long-press dragging is off.
        touchHelper.startDrag(viewHolder)
    }

    // delete portfolio
    fun onPortfolioDeleted(portfolioId: Int) {
        // Only a matching id triggers a reload; deletions of other portfolios are ignored.
        if (portfolioId == this.portfolioId) {
            // reload
            viewModel.loadHoldings()
        }
    }

    /**
     * Implemented by the parent fragment; if the parent does not implement it, the update notice
     * is dropped.
     */
    interface EventListener {
        fun onPortfolioHoldingsUpdated(portfolioId: Int)
    }

    private fun logScreen() {
        // Runs on every onResume, so each return to this screen logs another screen view.
        Tracker.logScreenView(PortfolioScreenView.create(PortfolioScreenView.PSubSec.Editing, PortfolioScreenView.PD.Pfv2))
    }
}
