package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sectors page: a market's sector grid, and a sector's symbols (from the back-end stand-in). */
@RunWith(RobolectricTestRunner::class)
class SectorsTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theTwseGridListsItsSectorsAndASectorListsItsSymbolsAndTheirFundamentals() {
        val grid = SectorsGridViewModel(RootSector.Tai, null)
        grid.loadChildSectors()
        val state = awaitValue { grid.uiState.value.takeIf { it !is State.Loading } }
        val sectors = state.getOrNull().orEmpty().filterIsInstance<SectorItem.Grid.SectorIndex>()
        assertTrue(state.toString(), sectors.isNotEmpty())

        val symbols = SectorSymbolsViewModel(sectors.first().baseSector)
        symbols.updateMode(SectorSymbolsFragment.Mode.Quote)
        val items = awaitValue { symbols.uiState.value.takeIf { it !is State.Loading } }
        assertTrue(items.toString(), items.getOrNull().orEmpty().isNotEmpty())

        // the landscape table's fundamentals: a row needs the symbol's fundamentals from the server
        symbols.updateMode(SectorSymbolsFragment.Mode.Fundamental)
        val fundamentals = awaitValue { symbols.uiState.value.getOrNull()?.takeIf { list -> list.all { it.symbolWithFundamentals != null } } }
        assertEquals(fundamentals.size, fundamentals.toTableRowData(SectorSymbolsFragment.Mode.Fundamental, isLandscape = true, withStar = true).size)
    }

    @Test
    fun aSectorPinnedWhileEditingLeadsTheGridWhenItIsOpenedAgain() {
        val grid = SectorsGridViewModel(RootSector.Two, null)
        grid.loadChildSectors()
        awaitValue { grid.uiState.value.getOrNull() }
        grid.toggleEditingStatus()
        val sector = grid.uiState.value.getOrNull()!!.first() as SectorItem.Grid
        grid.addItem(sector)
        assertTrue(grid.isChanged())
        grid.toggleEditingStatus()
        awaitValue { Unit.takeIf { !grid.isChanged() } }

        val reopened = SectorsGridViewModel(RootSector.Two, null)
        reopened.loadChildSectors()
        awaitValue { reopened.uiState.value.getOrNull() }
        val pinned = reopened.userPinnedListState.value.filterIsInstance<SectorItem.Grid>()
        assertEquals(listOf(sector.baseSector.sectorName), pinned.map { it.baseSector.sectorName })
    }
}
