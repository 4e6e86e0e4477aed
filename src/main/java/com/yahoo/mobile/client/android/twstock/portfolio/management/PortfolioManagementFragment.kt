/*
 * Shows the user's portfolios as a list they can reorder, edit, delete or add to, and gates those
 * actions on the subscription capacity state. The view model supplies the list through LiveData
 * and the capacity state through a flow. The list feeds the adapter, the count label and the empty
 * view, while the capacity state sets which create, full-capacity and subscription views are
 * visible. Taps on rows and results from the edit dialog go back to the view model and to the
 * parent fragment's EventListener. The list is reloaded on every resume and after each create or
 * update.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.edit.PortfolioEditDialogFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 投資組合管理 UI
 */
class PortfolioManagementFragment : Fragment(),
    PortfolioManagementAdapter.EventListener,
    PortfolioEditDialogFragment.EventListener {

    companion object {

        val TAG: String = PortfolioManagementFragment::class.java.simpleName

        fun newInstance() = PortfolioManagementFragment()
    }

    /**
     * Implemented by the parent fragment, which is reached by casting parentFragment; if the
     * parent does not implement it, every notification is silently dropped.
     */
    interface EventListener {
        fun onPortfoliosUpdated()
        fun onPortfolioDeleted(portfolioId: Int)
    }

    /**
     * Each lookup calls requireView(), so these properties may only be read while the fragment has
     * a view, that is from onViewCreated until the view is destroyed.
     */
    private val createdSizeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_management_created_size)
    }

    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_portfolio_management)
    }

    private val createTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_management_create)
    }

    private val fullCapacityTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_management_full_capacity)
    }

    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_portfolio_management)
    }

    private val subscriptionVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_fragment_portfolio_management_subscription)
    }

    private val subscribeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_management_subscribe)
    }

    /**
     * Allows vertical drags only; the swipe directions are 0, so rows cannot be swiped away.
     */
    private val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            (recyclerView.adapter as? PortfolioManagementAdapter)?.onRowMoved(
                viewHolder.bindingAdapterPosition,
                target.bindingAdapterPosition
            )
            // Returning true accepts every move, so the adapter swaps rows live while the finger
            // moves.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // Long-press drag is off, so a drag can only begin through onStartDrag, which runs the
        // capacity check first.
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // The view model gets the new order once, when the drag ends and the state returns to
            // idle, rather than on every intermediate move.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                (recyclerView.adapter as? PortfolioManagementAdapter)?.currentList?.let {
                    viewModel.reorderPortfolios(it)
                }
            }
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

    /**
     * Lazy, so the one helper attached in onViewCreated is the same instance that onStartDrag
     * later uses.
     */
    private val touchHelper by lazy {
        ItemTouchHelper(itemTouchCallback)
    }

    private val viewModel: PortfolioManagementViewModel by viewModels {
        PortfolioManagementViewModel.Factory()
    }


    /**
     * One screen-view event is shared by logScreen and the subscription dialog.
     */
    private val yi13nScreenView by lazy {
        PortfolioScreenView.create(
            pSubSec = PortfolioScreenView.PSubSec.Editing,
            pD = PortfolioScreenView.PD.Pfv2
        )
    }
    private fun logScreen() {
        Tracker.logScreenView(yi13nScreenView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_portfolio_management, container, false)
    }

    /**
     * 確認真的要刪除投資組合
     */
    private fun showConfirmToDeleteDialog(item: PortfolioListItem) {
        // The positive button deletes through the view model; the negative button only dismisses
        // the dialog.
        AlertDialog.Builder(
            requireContext(),
            R.style.StockAlertDialogAlertOnPositiveStyle
        )
            .setTitle(string(R.string.portfolio_management_delete_confirm_dialog_title, item.title))
            .setMessage(R.string.portfolio_management_delete_confirm_dialog_description)
            .setPositiveButton(R.string.action_delete) { _, _ ->
                viewModel.deletePortfolio(item)
            }
            .setNegativeButton(R.string.action_cancel) { _, _ ->
                // do nothing
            }
            .show()
    }

    private fun showCreatePortfolioFragment() {
        // Shown on childFragmentManager, so this fragment is the dialog's parent.
        PortfolioEditDialogFragment.newInstance(PortfolioEditDialogFragment.Mode.Create)
            .show(childFragmentManager, PortfolioEditDialogFragment.TAG)
    }

    private fun showSubscriptionDialog() {
        SubscriptionManager.DialogFactory.create(
            context = requireActivity(),
            image = R.drawable.img_dialog_subscription,
            title = string(R.string.subscription_portfolios_exceed_capacity_title),
            description = string(R.string.subscription_portfolios_exceed_capacity_description),
            actionTitle = string(R.string.action_subscribe),
            yi13nScreenView = yi13nScreenView,
        ).show(childFragmentManager, "SubscriptionDialog")
    }

    /*
     * PortfolioManagementAdapter.EventListener
     */
    override fun onDeleteClicked(item: PortfolioListItem) {
        showConfirmToDeleteDialog(item)
    }

    override fun onEditClicked(item: PortfolioListItem) {
        // The state is a pair of capacity state and subscribing flag; when the capacity is Exceed,
        // editing is blocked and the subscription dialog opens instead.
        if (viewModel.capacitySubscriptionState.value.first == SubscriptionManager.CapacityState.Exceed) {
            showSubscriptionDialog()
            return
        }

        PortfolioEditDialogFragment
            .newInstance(PortfolioEditDialogFragment.Mode.Edit(item.id))
            .show(childFragmentManager, PortfolioEditDialogFragment.TAG)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // The same Exceed gate as editing; when it blocks, the drag is never started, so no
        // reorder is sent.
        if (viewModel.capacitySubscriptionState.value.first == SubscriptionManager.CapacityState.Exceed) {
            showSubscriptionDialog()
            return
        }

        touchHelper.startDrag(viewHolder)
    }

    /*
    * PortfolioEditDialogFragment.EventListener
    */
    override fun onPortfolioCreated(portfolioId: Int) {
        // After a create, the list is reloaded here and the parent is told.
        viewModel.loadPortfolios()
        (parentFragment as? EventListener)?.onPortfoliosUpdated()
    }

    override fun onPortfolioUpdated(portfolioId: Int) {
        // Same reload and parent notification as for a create, after an existing portfolio is
        // edited.
        viewModel.loadPortfolios()
        (parentFragment as? EventListener)?.onPortfoliosUpdated()
    }

    /*
     * Fragment Lifecycle
     */

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made on other screens; the screen view is
        // also logged on each resume.
        viewModel.loadPortfolios()
        logScreen()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = PortfolioManagementAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerDecoration(paddingStart = 4.dp, paddingEnd = 4.dp))
        // Attaching is what lets onStartDrag begin drags on this list.
        touchHelper.attachToRecyclerView(recyclerView)

        subscribeTv.setOnClickListener {
            SubscriptionManager.openSubscriptionPage(it.context)

            // Builds a screen view with the same section and page values as yi13nScreenView rather
            // than reusing that lazy instance.
            Tracker.logEvent(
                SubscribeTap.create(
                    yi13nScreenView = PortfolioScreenView.create(
                        pSubSec = PortfolioScreenView.PSubSec.Editing,
                        pD = PortfolioScreenView.PD.Pfv2
                    ),
                    displayText = string(R.string.subscription_action)
                )
            )
        }

        // The empty view's action button opens the create dialog directly, with no capacity check.
        emptyView.builder()
            .icon(R.drawable.ic_empty)
            .title(R.string.portfolio_management_empty_message)
            .actionText(R.string.portfolio_management_create)
            .onActionButtonClicked { showCreatePortfolioFragment() }
            .apply()

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; a null list is
        // skipped and leaves the previous UI in place.
        viewModel.portfolioListItemLiveData.observe(viewLifecycleOwner, Observer { portfolioList ->
            if (portfolioList == null) {
                return@Observer
            }

            // Shows the used count against the limit, for example 3 portfolios with a limit of 10
            // gives "3/10".
            createdSizeTv.text = "${portfolioList.size}/${PortfolioManager.MAX_PORTFOLIO}"

            (recyclerView.adapter as PortfolioManagementAdapter).submitList(portfolioList)

            emptyView.visibility = if (portfolioList.isEmpty()) View.VISIBLE else View.GONE

        })

        // Collected in the view's lifecycle scope and destructured into capacity state and
        // subscribing flag. In every branch, the subscription banner shows only for users who are
        // not subscribing.
        viewModel.capacitySubscriptionState.onEach { (capacityState, isSubscribing) ->
            when (capacityState) {
                SubscriptionManager.CapacityState.Normal -> {
                    createTv.isVisible = true
                    fullCapacityTv.isVisible = false
                    subscriptionVg.isVisible = !isSubscribing
                }
                // When Full, a subscriber sees the full-capacity label instead of the create
                // button. A non-subscriber still sees create, and tapping it opens the
                // subscription dialog. The next line reads back the visibility just set, so the
                // two views always swap.
                SubscriptionManager.CapacityState.Full -> {
                    createTv.isVisible = !isSubscribing
                    fullCapacityTv.isVisible = !createTv.isVisible
                    subscriptionVg.isVisible = !isSubscribing
                }
                SubscriptionManager.CapacityState.Exceed -> {
                    createTv.isVisible = true
                    fullCapacityTv.isVisible = false
                    subscriptionVg.isVisible = !isSubscribing
                }
                else -> {
                    createTv.isVisible = false
                    fullCapacityTv.isVisible = false
                    subscriptionVg.isVisible = false
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        createTv.setOnClickListener {
            // Reads the current state at tap time instead of keeping a copy from the collector.
            val (capacityState, isSubscribing) = viewModel.capacitySubscriptionState.value

            when (capacityState) {
                SubscriptionManager.CapacityState.Normal -> {
                    showCreatePortfolioFragment()
                }
                // At Full or Exceed, only non-subscribers get the subscription dialog. A
                // subscriber at Exceed, who still sees the create button, gets no response.
                SubscriptionManager.CapacityState.Full,
                SubscriptionManager.CapacityState.Exceed -> {
                    if (!isSubscribing) showSubscriptionDialog()
                }
                else -> {}
            }
        }

        // Each callback is set again every time the view is created, and each forwards to the
        // parent's EventListener when the parent implements it.
        viewModel.notifyParentUpdateCallback = {
            (parentFragment as? EventListener)?.onPortfoliosUpdated()
        }

        viewModel.notifyParentDeleteCallback = {
            (parentFragment as? EventListener)?.onPortfolioDeleted(it)
        }

        // Only errors whose present type is Toast are shown, as an error snackbar. Reading view?
        // means nothing is shown once the view is gone.
        viewModel.errorHandler = {
            val presentType = it.presentType
            if (presentType is Error.PresentType.Toast) {
                this@PortfolioManagementFragment.view?.let { currentView ->
                    presentType.text.showSnackbar(currentView, SnackbarUtils.SnackbarType.Error)
                }
            }
        }

        // Uses activity? so that no relogin dialog is attempted while the fragment is detached.
        viewModel.onAccountInvalid = {
            activity?.let { activity ->
                showReloginAlertDialog(activity)
            }
        }
    }


}
