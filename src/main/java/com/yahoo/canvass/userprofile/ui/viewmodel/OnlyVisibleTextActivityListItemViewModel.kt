/*
 * A data-free activity list row whose type is the fixed ONLY_VISIBLE_TEXT value; any two such rows
 * count as the same item with equal contents, and no other row kind matches.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

internal class OnlyVisibleTextActivityListItemViewModel : ActivityListItemViewModel() {

    override val type: String? = ONLY_VISIBLE_TEXT

    override fun areItemsTheSame(viewModel: ActivityListItemViewModel): Boolean =
        viewModel is OnlyVisibleTextActivityListItemViewModel

    override fun areContentsTheSame(viewModel: ActivityListItemViewModel): Boolean =
        viewModel is OnlyVisibleTextActivityListItemViewModel

    companion object {
        const val ONLY_VISIBLE_TEXT = "ONLY_VISIBLE_TEXT"
    }

}
