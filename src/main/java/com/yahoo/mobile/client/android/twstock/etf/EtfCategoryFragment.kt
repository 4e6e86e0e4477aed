/*
 * Shows the ETF category list: the view model's uiState flow decides which of the list, loader and
 * error view is visible, and success data is handed to the adapter. Categories are requested again
 * on every resume. Tapping a category pushes a pager screen built from all categories that share
 * its criteria. The three views are found with findViewById on requireView(), so they can only be
 * read while the fragment has a view.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.EtfCategoryScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
class EtfCategoryFragment : StockBaseFragment() {

    /**
     * The view model is scoped to this fragment and built through its Factory.
     */
    private val viewModel by viewModels<EtfCategoryViewModel> {
        EtfCategoryViewModel.Factory()
    }

    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_etf_category)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_etf_category)
    }
    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_etf_category)
    }

    /**
     * A getter, so the title string is resolved again on each read.
     */
    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.IconToolbar(
        string(R.string.more_item_title_etf)
    )

    override fun logScreen() {
        Tracker.logScreenView(EtfCategoryScreenView.create())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_etf_category, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to this screen requests the
        // categories again and logs another screen view.
        viewModel.getCategoryItems()
        logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = EtfCategoryAdapter(object : EtfCategoryAdapter.EventListener {
                override fun onCategoryClicked(categoryItem: EtfCategoryItem.Category, position: Int) {
                    // Get clicked category's all items
                    val items = viewModel.uiState.value.getOrNull() ?: return
                    // Headers and other item kinds are dropped; categories whose criteria equal
                    // the clicked one's are kept in list order. For example, if three categories
                    // share that criteria, all three go to the pager together with the clicked
                    // one.
                    val groupedCategoryItems = items
                        .filterIsInstance<EtfCategoryItem.Category>()
                        .filter { category ->
                            category.category.criteria == categoryItem.category.criteria
                        }
                    // Open items list screen
                    val navigator = activity as? Navigator ?: return
                    val pagerFragment = EtfCategoryPagerFragment.newInstance(
                        categoryItem.category,
                        groupedCategoryItems.map { it.category }
                    )
                    navigator.execute(
                        Navigator.Command.PushFragment.Builder(pagerFragment)
                            .build()
                    )
                }
            })
            // A row gets a divider only when middleOnlyPredicate allows it and neither this row
            // nor the next is a header. With headers at 0 and 4, rows 0, 3 and 4 get no divider.
            addItemDecoration(
                DividerDecoration(
                    drawDividerPredicate = { child, parent ->
                        val position = parent.getChildAdapterPosition(child)
                        val headerPositions = (parent.adapter as EtfCategoryAdapter).getHeaderPosition()
                        DividerDecoration.middleOnlyPredicate(child, parent) &&
                                position !in headerPositions &&
                                (position + 1) !in headerPositions
                    }
                )
            )
            // Turns off item animations, so submitted lists redraw without animating changes.
            itemAnimator = null
        }
        // Collected in the view lifecycle scope, so collection ends when the view is destroyed.
        // Each of the three states shows exactly one of the three views.
        viewModel.uiState.onEach { uiState ->
            recyclerView.visibility = when (uiState) {
                is State.Success -> View.VISIBLE
                else -> View.GONE
            }
            loader.visibility = when (uiState) {
                is State.Loading -> View.VISIBLE
                else -> View.GONE
            }
            emptyView.visibility = when (uiState) {
                is State.Error -> View.VISIBLE
                else -> View.GONE
            }
            when (uiState) {
                is State.Loading -> { /* NOP */ }
                is State.Error -> {
                    // The retry action calls refresh, not getCategoryItems.
                    emptyView.applyError(uiState.error) {
                        viewModel.refresh()
                    }
                }
                is State.Success -> {
                    (recyclerView.adapter as EtfCategoryAdapter).submitList(uiState.data)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * Takes no arguments; the fragment needs no Bundle.
         */
        fun newInstance(): EtfCategoryFragment = EtfCategoryFragment()
    }
}
