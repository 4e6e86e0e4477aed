package com.yahoo.canvass.userprofile.ui.viewmodel

/**
 * One row of an activity stream; type picks the row's view, and the two checks drive the list's
 * diffing.
 */
abstract class ActivityListItemViewModel {

    abstract val type: String?

    abstract fun areItemsTheSame(viewModel: ActivityListItemViewModel): Boolean

    abstract fun areContentsTheSame(viewModel: ActivityListItemViewModel): Boolean
}
