/*
 * Builds a PortfolioManagementAdapter whose listener records the id of each row that starts a
 * drag. It submits a default portfolio and two others. Moving the last row to position 1 changes
 * the order; a move onto position 0 is refused. Then rows 0 and 1 are bound, and a touch-down is
 * sent to each drag handle. Only the non-default row starts a drag. Because submitList applies
 * lists asynchronously, each order check polls currentList.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class PortfolioManagementAdapterTest {

    /**
     * Ids of the rows whose drag handle started a drag, in touch order.
     */
    private val dragStarts = mutableListOf<Int>()

    private val adapter = PortfolioManagementAdapter(object : PortfolioManagementAdapter.EventListener {
        override fun onDeleteClicked(item: PortfolioListItem) = Unit
        override fun onEditClicked(item: PortfolioListItem) = Unit
        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            // The cast to the adapter's own ViewHolder gives access to the bound item's id.
            dragStarts += (viewHolder as PortfolioManagementAdapter.ViewHolder).item.id
        }
    })

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun reorderMovesRowsButTheDefaultPortfolioStaysFirstAndCannotBeDragged() {
        adapter.submitList(
            listOf(
                PortfolioListItem(1, "default", isDefault = true),
                PortfolioListItem(2, "tech"),
                PortfolioListItem(3, "finance"),
            )
        )

        // From [1, 2, 3], the row at position 2 (id 3) moves to position 1, giving [1, 3, 2].
        adapter.onRowMoved(2, 1)
        awaitList(listOf(1, 3, 2))

        // A drop onto the default row is refused.
        adapter.onRowMoved(1, 0)
        // awaitList returns as soon as the list matches, so this check passes at once if the
        // refused move changed nothing.
        awaitList(listOf(1, 3, 2))

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        listOf(0, 1).forEach { position ->
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, position)
            // A bare ACTION_DOWN at (0, 0) with no meta state is dispatched straight to the drag
            // handle, not to the whole row.
            val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0)
            holder.itemView.findViewById<android.view.View>(R.id.iv_listitem_portfolio_management_drag).dispatchTouchEvent(down)
        }
        // Position 0 is the default portfolio (id 1) and starts no drag; position 1 holds id 3
        // after the reorder.
        assertEquals(listOf(3), dragStarts)
    }

    /** submitList diffs on a background thread and then posts the new list to the main thread. */
    private fun awaitList(expectedIds: List<Int>) {
        // Polls until the adapter's ids match the expected ids in order.
        BackendTestSupport.awaitTrue { adapter.currentList.map { it.id } == expectedIds }
    }
}
