/*
 * Defines the header row model that holds the total result count.
 */
package com.valsatec.android.podcast.ui.search.searchresult.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class SearchHeaderUIModel(
    val resultsTotal: Int
): PCTUIModel
