/*
 * Loads screener criteria groups once through the repository, converts them into UI models and
 * keeps them in a shared in-memory cache. The conversion turns every criteria's dimensions into
 * two lists: one preselected option per dimension, and all options per dimension. Saved criteria
 * values are then matched by id against that cache to rebuild criteria with the chosen options.
 * The cache must be filled by getCriteriaGroups first, or the rebuild returns an empty list.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.model.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup as CriteriaGroupUiModel

object ScreenerCriteriaManager {

    private val TAG = ScreenerCriteriaManager::class.java.simpleName

    private val repository = ScreenerRepository()
    /**
     * Shared cache read by toCriteriaList; stays null until the first fetch completes.
     */
    var groups: List<CriteriaGroupUiModel>? = null

    suspend fun getCriteriaGroups(): List<CriteriaGroupUiModel> {

        // Reuse the cached groups unless they are missing or empty
        return groups?.takeIf { it.isNotEmpty() } ?: run {
            // An empty fetch result is still stored, so the next call fetches again.
            repository.getScreenerCriteria().toCriteriaGroupUiModel().also {
                groups = it
            }
        }

    }

}

fun List<CriteriaGroup>.toCriteriaGroupUiModel(): List<CriteriaGroupUiModel> {
    return map { group ->
        CriteriaGroupUiModel(
            group.name,
            group.categoryList.map { category ->
                CriteriaGroupUiModel.Category(
                    category.name,
                    category.criteriaList.map { criteria ->
                        val (matrices, matrixList) = criteria.matrix.map { matrixList ->
                            val default = matrixList.find { it.isDefault } ?: matrixList.first()
                            CriteriaGroupUiModel.Category.Criteria.Matrix(default.id, default.name) to matrixList.map { matrix ->
                                CriteriaGroupUiModel.Category.Criteria.Matrix(matrix.id, matrix.name)
                            }
                        }.unzip()
                        CriteriaGroupUiModel.Category.Criteria(
                            criteria.id,
                            criteria.title,
                            criteria.isSubscribed,
                            matrices,
                            matrixList
                        )
                    }
                )
            }
        )
    }
}

fun List<CriteriaValues>.toCriteriaList(): List<CriteriaGroupUiModel.Category.Criteria> {
    // Without loaded groups no saved criteria can be matched.
    val groups = ScreenerCriteriaManager.groups ?: return listOf()

    val criteriaList = mutableListOf<CriteriaGroupUiModel.Category.Criteria>()
    for (criteriaValues in this) {
        // After a match, the search moves on to the next criteria values
        loop@for (group in groups) {
            for (category in group.categories) {
                for (criteria in category.criteriaList) {
                    if (criteria.id == criteriaValues.id) {
                        // No saved values keeps the criteria with its default selections.
                        if (criteriaValues.values.isEmpty()) {
                            criteriaList.add(criteria)
                        } else {
                            val selectedMatrices = mutableListOf<CriteriaGroupUiModel.Category.Criteria.Matrix>()
                            // Value i is an option id looked up in option list i, so values
                            // ["a","b"] select id "a" from dimension 0 and "b" from dimension 1;
                            // an id with no match adds nothing.
                            criteriaValues.values.forEachIndexed { index, matrixId ->
                                criteria.matrices[index].filterTo(selectedMatrices) { matrix ->
                                    matrix.id == matrixId
                                }
                            }
                            criteriaList.add(criteria.copy(currentMatrices = selectedMatrices))
                        }
                        // Only the first criteria with a matching id is used.
                        break@loop
                    }
                }
            }
        }
    }

    return criteriaList
}
