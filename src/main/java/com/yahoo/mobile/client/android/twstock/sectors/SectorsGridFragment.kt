/*
 * Shows a three-column grid of sectors or categories under a root sector or a label taken from the
 * fragment arguments, with data and editing state held in SectorsGridViewModel. One ConcatAdapter
 * holds two SectorListAdapters. The first is fed the user's pinned list and the second is fed the
 * loaded items from uiState. onResume loads the children and starts observing, and onPause or
 * hiding stops observing. The edit menu item and the back key switch editing mode and report it to
 * a parent ChildEditEventListener, while taps either edit the pinned list or open
 * SectorSymbolsFragment.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.SectorsEdit
import com.yahoo.mobile.client.android.twstock.tracking.events.SectorsScreenView
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SectorsGridFragment : StockBaseFragment() {

    /**
     * newInstance puts only one of these two keys in the arguments, so the other value is null;
     * onResume and logScreen use that to pick a mode.
     */
    private val rootSector by lazy { arguments?.get(ARG_ROOT_SECTOR) as? RootSector }
    private val label by lazy { arguments?.get(ARG_ROOT_LABEL) as? Label }

    /**
     * These views are looked up lazily through requireView(), so they may only be touched while
     * the fragment's view exists.
     */
    private val recyclerView by ViewFinder<RecyclerView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rv_fragment_sectors_grid_view)
    }
    private val loader by ViewFinder<View>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_fragment_sectors_grid)
    }
    private val emptyView by ViewFinder<EmptyView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_fragment_sectors_grid)
    }

    private val viewModel: SectorsGridViewModel by viewModels {
        SectorsGridViewModel.Factory(rootSector, label)
    }

    private val onSectorClick = object : SectorListAdapter.EventListener {
        override fun onSectorClick(sectorItem: SectorItem.Grid) {
            // While editing, a tap adds or removes the item by its actionState, and an item in
            // state None ignores taps.
            if (viewModel.isEditing) {
                when (sectorItem.actionState) {
                    SectorItem.Grid.ActionState.Addable -> viewModel.addItem(sectorItem)
                    SectorItem.Grid.ActionState.Removable -> viewModel.removeItem(sectorItem)
                    SectorItem.Grid.ActionState.None -> { /* do nothing */ }
                }
            } else {
                (activity as? Navigator)?.let { navigator ->
                    val fragment = when (val baseSector = sectorItem.baseSector) {
                        is Sector -> SectorSymbolsFragment.newInstance(baseSector)
                        is Category -> SectorSymbolsFragment.newInstance(baseSector)
                    }
                    navigator.execute(Navigator.Command.PushFragment.Builder(fragment).build())
                }
            }
        }
    }

    /**
     * Lets callers such as a parent fragment ask whether the edited list differs from its starting
     * state.
     */
    val isChanged
        get() = viewModel.isChanged()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sectors_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The span size comes from mapping the merged view type back to its
                        // SectorItem class. This works because isolated view types are off, so the
                        // child adapters' own types come through. A header fills the row of 3 and
                        // every other known type takes one cell. An unmapped class throws, so a
                        // new SectorItem type needs a case here.
                        return when (
                            val clazz = (
                                    adapter as ConcatAdapter
                                    ).getItemViewType(position).run {
                                SectorItem.getClazzFromViewType(this)
                            }
                        ) {
                            SectorItem.PlaceHolder::class.java -> 1
                            SectorItem.Grid.SectorBasic::class.java -> 1
                            SectorItem.Grid.SectorIndex::class.java -> 1
                            SectorItem.Header::class.java -> 3
                            else -> throw IllegalStateException("")
                        }
                    }
                }
            }
            // The adapter order is fixed: index 0 takes the pinned list and index 1 takes the
            // loaded data, and both collectors below rely on those indexes.
            adapter = ConcatAdapter(
                ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(false)
                    .build(),
                List(2) { SectorListAdapter(onSectorClick) }
            )
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        (recyclerView.layoutManager as? GridLayoutManager)?.let { manager ->
                            val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                            // Each scroll reports the last visible position to the view model.
                            viewModel.updateScrollPosition(lastVisibleItemPosition)
                        }
                    }
                }
            )
        }

        // The scroll decision is computed before submitList, while the first adapter still holds
        // the old list. Example: an empty old list and three new pinned items give true, so the
        // grid jumps to the top. A non-empty old list never scrolls.
        viewModel.userPinnedListState.onEach { list ->
            val shouldScrollToTop =
                list.isNotEmpty() &&
                    (((recyclerView.adapter as? ConcatAdapter)?.adapters?.get(0) as? SectorListAdapter)?.currentList?.isEmpty() ?: true)
            (recyclerView.adapter as? ConcatAdapter)?.adapters?.get(0)?.let { adapter ->
                (adapter as? SectorListAdapter)?.submitList(list)
            }
            // The short delay plus post lets the submitted list be laid out before scrolling, and
            // the view check skips the scroll if the view was destroyed meanwhile.
            delay(10L)
            recyclerView.post {
                if (shouldScrollToTop && this@SectorsGridFragment.view != null) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Exactly one of loader, empty view and grid is visible for each state.
        viewModel.uiState.onEach { state ->
            loader.isVisible = state is State.Loading
            emptyView.isVisible = state is State.Error
            recyclerView.isVisible = state is State.Success

            // Only Success replaces the second adapter's list, so during Loading the grid keeps
            // its old items while hidden.
            when (state) {
                is State.Loading -> Unit
                is State.Error -> emptyView.applyError(state.error)
                is State.Success -> (
                    (
                        recyclerView.adapter as? ConcatAdapter
                        )?.adapters?.get(
                            1
                        ) as? SectorListAdapter
                    )?.submitList(state.data)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * A hidden fragment skips loading and observing. When both arguments are present, rootSector
     * wins over label, and the children are reloaded on every visible resume.
     */
    override fun onResume() {
        super.onResume()
        if (isHidden) {
            return
        } else {
            if (rootSector != null) {
                viewModel.loadChildSectors()
            } else if (label != null) {
                viewModel.loadChildCategories()
            }
            viewModel.startObserving()
            logScreen()
        }
    }

    override fun onPause() {
        viewModel.stopObserving()
        super.onPause()
    }

    /**
     * Unhiding restarts observing only when already resumed; otherwise the coming onResume starts
     * it, so it is not started twice.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.startObserving()
        }
    }

    /**
     * Logs a screen view for rootSector, or else label, and nothing if both are null or create
     * yields no event.
     */
    override fun logScreen() {
        (rootSector ?: label)?.let { tabProvider ->
            SectorsScreenView.create(tabProvider)?.let { screenView ->
                Tracker.logScreenView(screenView)
            }
        }
    }

    /**
     * While editing, back is consumed. With unsaved changes the parent is asked to show a cancel
     * dialog and editing stays on; with none, editing ends and the parent is told. Outside editing
     * the base class decides.
     */
    override fun onBackPressed(): Boolean {
        return if (viewModel.isEditing) {
            val changed = viewModel.isChanged()
            if (changed) {
                (parentFragment as? ChildEditEventListener)?.showCancelDialog()
            } else {
                toggleEditingStatus()
                (parentFragment as? ChildEditEventListener)?.setEditing(false)
            }
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The menu is cleared and re-inflated on each rebuild. The custom action view's click is
     * forwarded to onOptionsItemSelected, and its text shows "complete" or "edit" for the current
     * mode.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.fragment_sectors, menu)
        menu.findItem(R.id.menu_fragment_sectors_edit)?.let { menuItem ->
            menuItem.actionView?.findViewById<TextView>(R.id.tv_menu_text_action_item)?.let { actionView ->
                actionView.setOnClickListener { onOptionsItemSelected(menuItem) }
                actionView.text = string(
                    if (viewModel.isEditing) R.string.sectors_complete
                    else R.string.sectors_edit
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_fragment_sectors_edit) {
            // The logged label is taken before toggling, so it names the action the user tapped.
            Tracker.logEvent(
                SectorsEdit.create(
                    string(
                        if (viewModel.isEditing) R.string.sectors_complete
                        else R.string.sectors_edit
                    )
                )
            )
            // The parent receives the mode after the toggle.
            toggleEditingStatus()
            (parentFragment as? ChildEditEventListener)?.setEditing(viewModel.isEditing)
        }

        // The base result is returned even when the edit item was handled here.
        return super.onOptionsItemSelected(item)
    }

    fun restoreContent() {
        viewModel.restoreList()
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again so the action text follows
     * the new mode.
     */
    fun toggleEditingStatus() {
        viewModel.toggleEditingStatus()
        activity?.invalidateOptionsMenu()
    }

    companion object {

        private val TAG = SectorsGridFragment::class.java.simpleName

        private const val ARG_ROOT_SECTOR = "sector"
        private const val ARG_ROOT_LABEL = "label"

        fun newInstance(rootSector: RootSector) = SectorsGridFragment().apply {
            arguments = bundleOf(ARG_ROOT_SECTOR to rootSector)
        }

        fun newInstance(label: Label) = SectorsGridFragment().apply {
            arguments = bundleOf(ARG_ROOT_LABEL to label)
        }
    }

    /**
     * Expected to be implemented by the parent fragment; this fragment calls setEditing and
     * showCancelDialog on it.
     */
    interface ChildEditEventListener {
        fun isEditing(): Boolean

        fun setEditing(isEditing: Boolean)

        fun showCancelDialog()
    }
}
