/*
 * Covers two sector features. The first test loads the Tai root's child sectors, takes the first
 * sector index, and opens its symbols in Fundamental mode. Once every row carries fundamentals,
 * the landscape table must keep one row per symbol. The second test pins a sector while editing
 * the Two root's grid. Leaving editing commits the change and clears isChanged, and the test waits
 * for the pin to reach StockPreferenceManager. A fresh view model for the same root then lists
 * exactly that sector as pinned.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sectors page: a sector's fundamentals table, and the grid's pinned sectors (from the back-end stand-in). */
@RunWith(RobolectricTestRunner::class)
class SectorsTest {

    @Before
    fun start() = BackendTestSupport.start()

    /**
     * A sector's symbols in the landscape table's fundamentals (the grid to a sector's quotes is MoreTabTest's):
     * a row needs the symbol's fundamentals from the server.
     */
    @Test
    fun aSectorsFundamentalsTableHasARowForEachOfItsSymbols() {
        val grid = SectorsGridViewModel(RootSector.Tai, null)
        grid.loadChildSectors()
        // awaitValue polls until the block returns non-null and hands back that value.
        val sector = awaitValue { grid.uiState.value.getOrNull()?.filterIsInstance<SectorItem.Grid.SectorIndex>()?.firstOrNull() }

        val symbols = SectorSymbolsViewModel(sector.baseSector)
        symbols.updateMode(SectorSymbolsFragment.Mode.Fundamental)
        // Rows can appear before their fundamentals arrive from the server. An empty list, or any
        // row still lacking fundamentals, yields null and keeps the wait going.
        val fundamentals = awaitValue { symbols.uiState.value.getOrNull()?.takeIf { list -> list.isNotEmpty() && list.all { it.symbolWithFundamentals != null } } }
        assertEquals(fundamentals.size, fundamentals.toTableRowData(SectorSymbolsFragment.Mode.Fundamental, isLandscape = true, withStar = true).size)
    }

    @Test
    fun aSectorPinnedWhileEditingLeadsTheGridWhenItIsOpenedAgain() {
        val grid = SectorsGridViewModel(RootSector.Two, null)
        grid.loadChildSectors()
        awaitValue { grid.uiState.value.getOrNull() }
        grid.toggleEditingStatus()
        // Cast to Grid, which throws if the first item is of another kind.
        val sector = grid.uiState.value.getOrNull()!!.first() as SectorItem.Grid
        grid.addItem(sector)
        // Adding while editing marks the grid changed. Toggling editing off below commits it, and
        // isChanged returns to false.
        assertTrue(grid.isChanged())
        grid.toggleEditingStatus()
        assertFalse(grid.isChanged())
        // Waits on the preferences keyed by the root's name, so that the reopened grid reads the
        // stored pin.
        awaitValue { StockPreferenceManager.pinnedSectorsMap[RootSector.Two.name]?.takeIf { it.isNotEmpty() } }

        val reopened = SectorsGridViewModel(RootSector.Two, null)
        reopened.loadChildSectors()
        awaitValue { reopened.uiState.value.getOrNull() }
        val pinned = reopened.userPinnedListState.value.filterIsInstance<SectorItem.Grid>()
        // Exactly one pinned sector is expected, and it must match the one added.
        assertEquals(listOf(sector.baseSector.sectorName), pinned.map { it.baseSector.sectorName })
    }
}
