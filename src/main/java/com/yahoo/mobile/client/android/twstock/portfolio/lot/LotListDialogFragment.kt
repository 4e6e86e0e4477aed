/*
 * Shows one holding's lots in a full-screen dialog and opens the edit dialog to add or change a
 * lot. The arguments come from newBundle and are read lazily. The view model is built from the
 * portfolio id and holding, and exposes flows for load state, capacity and subscription state,
 * capacity text and title; onViewCreated collects these into the views for as long as the view
 * lives. Taps on create are gated by the current capacity state. Results from the edit dialog come
 * back as an Event in this destination's saved state handle, which triggers a reload and a
 * snackbar and is then reset to Event.None.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotEditDialogFragment.Event
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioLotScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.navigateSafe
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LotListDialogFragment : DialogFragment() {
    /**
     * Read on first access; a missing or wrongly typed argument throws IllegalArgumentException
     * with the key as its message, so the fragment must be created with arguments from newBundle.
     */
    private val portfolioId: Int by lazy {
        arguments?.get(ARG_PORTFOLIO_ID) as? Int ?: throw IllegalArgumentException(ARG_PORTFOLIO_ID)
    }
    private val portfolioType: Portfolio.PortfolioType by lazy {
        arguments?.get(ARG_PORTFOLIO_TYPE) as? Portfolio.PortfolioType
            ?: throw IllegalArgumentException(ARG_PORTFOLIO_TYPE)
    }
    private val holding: Holding by lazy {
        arguments?.get(ARG_HOLDING) as? Holding ?: throw IllegalArgumentException(ARG_HOLDING)
    }

    /**
     * The factory reads portfolioId and holding, so the first use of viewModel also forces those
     * arguments and fails the same way if they are absent.
     */
    private val viewModel: LotListViewModel by viewModels {
        LotListViewModel.Factory(portfolioId, holding)
    }

    /**
     * Each lookup calls requireView, which throws when the fragment has no view, so these
     * properties are only usable while the view exists.
     */
    private val content: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.content_fragment_lot_list)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_lot_list)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_lot_list)
    }
    private val closeIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_lot_list_close)
    }
    private val titleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_title)
    }
    private val createTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_create)
    }
    private val capacityTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_capacity)
    }
    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_lot_list)
    }
    private val fullCapacityHintTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_full_capacity_hint)
    }
    private val transactionRecordTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_transaction_record)
    }
    private val subscriptionVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_fragment_lot_list_subscription)
    }
    private val subscribeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_lot_list_subscribe)
    }

    /**
     * Reused when an edit result is logged and when the subscription dialog is built.
     */
    private val yi13nScreenView by lazy {
        PortfolioLotScreenView.create(PortfolioLotScreenView.PSubSec.Listing)
    }

    /**
     * Resolved on every access rather than cached.
     */
    private val navController: NavController
        get() = findNavController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_DialogWhenLarge)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_lot_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null base currency falls back to the data_empty string so the label is still
        // formatted.
        transactionRecordTv.text = string(
            R.string.portfolio_lot_list_transaction_record,
            holding.baseCurrency ?: string(R.string.data_empty)
        )

        closeIv.setOnClickListener { navController.navigateUp() }
        createTv.setOnClickListener {
            // Reads the current pair synchronously: Normal opens the add flow; Full or Exceed
            // opens the subscription dialog only for non-subscribers, so a subscriber tapping in
            // Exceed gets no action.
            val (state, isSubscription) = viewModel.capacitySubscriptionState.value
            when (state) {
                SubscriptionManager.CapacityState.Normal -> createLot()
                SubscriptionManager.CapacityState.Full,
                SubscriptionManager.CapacityState.Exceed -> {
                    if (!isSubscription) {
                        showSubscriptionDialog()
                    }
                }
                else -> Unit
            }
        }
        subscribeTv.setOnClickListener {
            SubscriptionManager.openSubscriptionPage(it.context)
            Tracker.logEvent(
                SubscribeTap.create(
                    PortfolioLotScreenView.create(PortfolioLotScreenView.PSubSec.Listing),
                    string(R.string.subscription_action)
                )
            )
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = LotListAdapter(object : LotListAdapter.EventListener {
            override fun onLotClicked(lot: Lot) {
                // The lot opens with editing enabled only when capacity is Normal; in Full or
                // Exceed it is passed false.
                val state = viewModel.capacitySubscriptionState.value.first
                navController.navigateSafe(
                    R.id.action_lot_list_to_edit,
                    LotEditDialogFragment.newBundle(
                        portfolioId,
                        portfolioType,
                        viewModel.latestHoldingValue,
                        LotEditDialogFragment.Mode.Edit,
                        lot,
                        state == SubscriptionManager.CapacityState.Normal,
                    )
                )
            }
        })
        // middleOnlyPredicate decides as usual, but when the adapter holds exactly
        // PortfolioManager.MAX_LOT items the predicate returns true for every child.
        recyclerView.addItemDecoration(DividerDecoration(drawDividerPredicate = { child, parent ->
            val itemCount = (parent.adapter as LotListAdapter).itemCount
            DividerDecoration.middleOnlyPredicate(child, parent) || itemCount == PortfolioManager.MAX_LOT
        }))

        // Collected in the view lifecycle scope so collection stops when the view is destroyed and
        // never reaches views through requireView afterwards.
        viewModel.state
            .onEach {
                when (it) {
                    is State.Error -> showErrorView(it.error)
                    is State.Loading -> showLoader()
                    is State.Success -> showListing(it.data)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.capacitySubscriptionState
            .onEach { (state, isSubscription) ->
                when (state) {
                    // Normal and Exceed keep create enabled and hide the full hint; the
                    // subscription banner shows only for non-subscribers.
                    SubscriptionManager.CapacityState.Normal,
                    SubscriptionManager.CapacityState.Exceed -> {
                        createTv.isEnabled = true
                        fullCapacityHintTv.isVisible = false
                        subscriptionVg.isVisible = !isSubscription
                    }
                    // In Full, create is disabled only for subscribers; non-subscribers keep it
                    // enabled so their tap can reach the subscription dialog.
                    SubscriptionManager.CapacityState.Full -> {
                        createTv.isEnabled = !isSubscription
                        fullCapacityHintTv.isVisible = true
                        subscriptionVg.isVisible = !isSubscription
                    }
                    else -> {
                        createTv.isEnabled = true
                        fullCapacityHintTv.isVisible = false
                        subscriptionVg.isVisible = false
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.lotCapacity
            .onEach {
                capacityTv.text = it
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.symbolIdNamePairDisplayFlow
            .onEach {
                setToolbarTitle(it.first, it.second)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // activity can be null once the fragment is detached, in which case no dialog is shown.
        viewModel.onAccountInvalid = {
            activity?.let { showReloginAlertDialog(it) }
        }

        // Uses this destination's own back stack entry, so an Event stored under Event.KEY there
        // reaches this observer.
        val backStackEntry = findNavController().getBackStackEntry(R.id.lot_list_fragment)
        backStackEntry.savedStateHandle.getLiveData<Event>(Event.KEY)
            .observe(viewLifecycleOwner) { event ->
                if (event == Event.None) return@observe

                Tracker.logScreenView(yi13nScreenView)

                refresh()
                // Posted so the snackbar is shown on a later pass of the view's message queue; the
                // reset to None happens inside the same post.
                view.post {
                    when (event) {
                        Event.LotAdded -> string(R.string.portfolio_lot_edit_add_success).showSnackbar(view)
                        Event.LotUpdated -> string(R.string.portfolio_lot_edit_update_success).showSnackbar(view)
                        Event.LotDeleted -> string(R.string.portfolio_lot_edit_delete_success).showSnackbar(
                            view,
                            SnackbarUtils.SnackbarType.Error,
                            R.drawable.ic_delete_trash_can
                        )
                        else -> Unit
                    }
                    // mark the event as handled
                    backStackEntry.savedStateHandle.getLiveData<Event>(Event.KEY).value = Event.None
                }
            }
    }

    /**
     * Add mode is always opened editable and uses the view model's latest holding instead of the
     * argument.
     */
    private fun createLot() {
        navController.navigateSafe(
            R.id.action_lot_list_to_edit,
            LotEditDialogFragment.newBundle(
                portfolioId = portfolioId,
                portfolioType = portfolioType,
                holding = viewModel.latestHoldingValue,
                mode = LotEditDialogFragment.Mode.Add,
                enableEditing = true
            )
        )
    }

    private fun refresh() {
        // The result arrives through viewModel.state, which switches the view between loader, list
        // and error.
        viewModel.getLots()
    }

    private fun setToolbarTitle(symbolId: String, symbolName: String) {
        // With symbolId "ABC" and name "Name" the text is "ABC Name": "ABC" at 16sp in the
        // secondary text color, then a space and the name in the view's own style.
        titleTv.text = SpannableStringBuilder()
            .inSpans(AbsoluteSizeSpan(16.spInt, false)) {
                inSpans(ForegroundColorSpan(titleTv.context.getStyledAttrs().getColor(R.attr.ysTextSecondary))) {
                    append(symbolId)
                }
            }
            .append(" $symbolName")
    }

    /**
     * The three show methods each leave exactly one of loader, content and emptyView visible.
     */
    private fun showListing(data: List<Lot>) {
        loader.isVisible = false
        content.isVisible = true
        emptyView.isVisible = false

        (recyclerView.adapter as LotListAdapter).submitList(data)
    }

    private fun showLoader() {
        loader.isVisible = true
        content.isVisible = false
        emptyView.isVisible = false
    }

    private fun showErrorView(error: Error) {
        loader.isVisible = false
        content.isVisible = false
        emptyView.isVisible = true

        // The empty view's action depends on the error: NoLot means an empty list, so it opens the
        // add flow; any other error reloads.
        emptyView.applyError(error) {
            when (error) {
                is NoLot -> createLot()
                else -> refresh()
            }
        }
    }

    /**
     * Shown on the child fragment manager under a fixed tag.
     */
    private fun showSubscriptionDialog() {
        SubscriptionManager.DialogFactory
            .create(
                requireActivity(),
                R.drawable.img_dialog_subscription,
                string(R.string.subscription_lots_exceed_capacity_title),
                string(R.string.subscription_lots_exceed_capacity_description),
                string(R.string.action_subscribe),
                yi13nScreenView
            )
            .show(childFragmentManager, "SubscriptionDialog")
    }

    /**
     * Error for an empty lot list; showErrorView matches on this object to turn the empty view's
     * action into createLot.
     */
    object NoLot : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.portfolio_lot_list_empty_title),
            string(R.string.portfolio_lot_list_empty_action)
        ),
    )

    companion object {
        private const val ARG_PORTFOLIO_ID = "portfolioId"
        private const val ARG_PORTFOLIO_TYPE = "portfolioType"
        private const val ARG_HOLDING = "holding"

        /**
         * Keys match the lazy reads above, and each value must be of a type that bundleOf accepts.
         */
        fun newBundle(portfolioId: Int, portfolioType: Portfolio.PortfolioType, holding: Holding) = bundleOf(
            ARG_PORTFOLIO_ID to portfolioId,
            ARG_PORTFOLIO_TYPE to portfolioType,
            ARG_HOLDING to holding
        )
    }
}
