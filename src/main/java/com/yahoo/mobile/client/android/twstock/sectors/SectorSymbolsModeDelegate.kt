/*
 * Connects a popup of SectorSymbolsFragment modes to the fragment, labelling each mode by its
 * title and, on selection, passing the mode to the view model and then logging the screen.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.ui.SelectionPopupWindow

class SectorSymbolsModeDelegate(private val fragment: SectorSymbolsFragment) : SelectionPopupWindow.Delegate<SectorSymbolsFragment.Mode> {
    override val getTitle: (SectorSymbolsFragment.Mode) -> String = { it.title }

    override fun onItemSelected(item: SectorSymbolsFragment.Mode) {
        fragment.viewModel.updateMode(item)
        fragment.logScreen()
    }
}
