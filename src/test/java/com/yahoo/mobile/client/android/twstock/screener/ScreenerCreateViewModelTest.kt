package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.SavedStateHandle
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Making a screener: criteria picked from the back end's list give its results; it is saved, and edited later with one more criterion. */
@RunWith(RobolectricTestRunner::class)
class ScreenerCreateViewModelTest {

    @Before
    fun signIn() = SignedInBackend.start()

    private fun screen(mode: ScreenerCreateActivity.Mode) =
        ScreenerCreateViewModel(SavedStateHandle(mapOf(ScreenerCreateActivity.ARG_MODE to mode)), ScreenerRepository(), ScreenerCriteriaManager)
            .also { creator -> SignedInBackend.awaitUntil { creator.criteriaSelectUiState.value is State.Success } }

    /** Picks a criterion from the list, with its default values, and waits for the count of the symbols it matches. */
    private fun ScreenerCreateViewModel.pick(id: String) {
        val shown = criteriaSelectUiState.value
        selectCriteria((shown as State.Success).data.displayGroups.flatMap { it.categories }.flatMap { it.criteriaList }.first { it.id == id })
        SignedInBackend.awaitUntil { criteriaSelectUiState.value !== shown && criteriaSelectUiState.value is State.Success }
    }

    private fun ScreenerCreateViewModel.resultCount(): Int {
        refreshScreenerResult()
        SignedInBackend.awaitUntil { screenerResultUiState.value !is State.Loading }
        return (screenerResultUiState.value as State.Success).data.tableData.rowDataList.size
    }

    @Test
    fun aScreenerIsMadeFromCriteriaSavedAndEditedWithOneMore() {
        val creator = screen(ScreenerCreateActivity.Mode.Create)
        creator.pick("yield")
        val byYield = creator.resultCount()
        assertTrue(byYield > 0)
        var saved = false
        creator.saveScreener("高息", null) { saved = true }
        SignedInBackend.awaitUntil { saved }

        val id = runBlocking { ScreenerRepository().getScreenerSavedList() }.single { it.title == "高息" }.screenerId!!
        val editor = screen(ScreenerCreateActivity.Mode.Edit(id, "高息"))
        SignedInBackend.awaitUntil { editor.selectedCriteriaCount == 1 }
        editor.pick("per")
        var updated = false
        editor.updateScreener { updated = true }
        SignedInBackend.awaitUntil { updated }

        assertEquals(listOf("yield", "per"), runBlocking { ScreenerRepository().getScreenerSaved(id) }.criteria!!.map { it.id })
        assertTrue(editor.resultCount() <= byYield)
    }
}
