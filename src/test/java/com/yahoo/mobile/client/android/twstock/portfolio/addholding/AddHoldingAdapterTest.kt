/*
 * Builds an AddHoldingAdapter whose listener records each callback as a string. The test submits
 * three portfolio rows (unadded, added, and disabled because full) and the create-portfolio row.
 * It then creates, binds and clicks a view holder for each position in turn. The recorded events
 * follow the click order: a row asks for the status opposite to its own, the disabled row sends
 * nothing, and the create row reports "create".
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class AddHoldingAdapterTest {

    /**
     * Each entry is "id:Status" for a status request or "create" for the create row, in the order
     * the clicks happen.
     */
    private val events = mutableListOf<String>()

    private val adapter = AddHoldingAdapter(object : AddHoldingAdapter.EventListener {
        override fun onStatusChanged(portfolioId: Int, newStatus: AddHoldingItem.Portfolio.Status) {
            events += "$portfolioId:$newStatus"
        }

        override fun onCreatePortfolioClicked() {
            events += "create"
        }
    })

    @Before
    fun registerContext() {
        // Runs before each test, so the registry holds the application before any row view is
        // created.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun tappingAPortfolioRowAsksForTheOppositeStatusAndFullPortfoliosIgnoreTaps() {
        val items = listOf(
            AddHoldingItem.Portfolio(1, "tech", AddHoldingItem.Portfolio.Status.Unadded, "3/50", 3),
            AddHoldingItem.Portfolio(2, "finance", AddHoldingItem.Portfolio.Status.Added, "4/50", 4),
            AddHoldingItem.Portfolio(3, "full", AddHoldingItem.Portfolio.Status.Disabled, "50/50", 50),
            AddHoldingItem.CreatePortfolio,
        )
        adapter.submitList(items)

        // The rows read icon tints from the app theme that the screens use.
        val themed = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeStockV2)
        val parent = FrameLayout(themed)
        items.indices.forEach { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
        }

        // Portfolio 3 (50 of 50, Disabled) appears nowhere: its click adds no event, so three
        // clicks on portfolio rows give two entries plus "create".
        assertEquals(listOf("1:Added", "2:Unadded", "create"), events)
    }
}
