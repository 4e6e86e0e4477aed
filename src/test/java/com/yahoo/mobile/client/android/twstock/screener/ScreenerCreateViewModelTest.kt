/*
 * Drives ScreenerCreateViewModel against a signed-in test back end. Helpers build the view model
 * in Create or Edit mode, wait for its criteria list, pick criteria by id, count results, and save
 * or update. The id returned by the save helper feeds the edit helper, so each back-end test saves
 * first and then edits. A second result fetch reports changed symbols, which are then handed to
 * ScreenerChangedSymbolsViewModel. The last test drives the real activity through on-screen texts
 * instead.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.runBlocking
import com.yahoo.mobile.client.android.twstock.screener.changed.ScreenerChangedSymbolsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Making a screener: criteria picked from the back end's list give its results; it is saved, and
 * edited later with one more criterion. Opening a saved screener again shows the symbols it has
 * newly matched and those it no longer matches.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenerCreateViewModelTest {

    /**
     * Runs before each test; the expression body just returns start's result.
     */
    @Before
    fun signIn() = SignedInBackend.start()

    /**
     * The mode goes into SavedStateHandle under ARG_MODE. The helper blocks until the criteria
     * list is Success, because pick reads that list.
     */
    private fun screen(mode: ScreenerCreateActivity.Mode) =
        ScreenerCreateViewModel(SavedStateHandle(mapOf(ScreenerCreateActivity.ARG_MODE to mode)), ScreenerRepository(), ScreenerCriteriaManager)
            .also { creator -> BackendTestSupport.awaitTrue { creator.criteriaSelectUiState.value is State.Success } }

    /** Picks a criterion from the list, with its default values, and waits for the count of the symbols it matches. */
    private fun ScreenerCreateViewModel.pick(id: String) {
        // The state before selecting is kept so the wait below can tell a fresh Success from this
        // one. It compares by identity, so an equal-valued state still counts as new.
        val shown = criteriaSelectUiState.value
        // Flattens groups into categories into criteria; first throws if no criterion has the id,
        // failing the test.
        selectCriteria((shown as State.Success).data.displayGroups.flatMap { it.categories }.flatMap { it.criteriaList }.first { it.id == id })
        BackendTestSupport.awaitTrue { criteriaSelectUiState.value !== shown && criteriaSelectUiState.value is State.Success }
    }

    private fun ScreenerCreateViewModel.resultCount(): Int {
        refreshScreenerResult()
        // Any non-Loading end is accepted here; if it is not Success, the cast below throws and
        // fails the test.
        BackendTestSupport.awaitTrue { screenerResultUiState.value !is State.Loading }
        return (screenerResultUiState.value as State.Success).data.tableData.rowDataList.size
    }

    /** Makes and saves a screener of high yields; gives its id (the newest of that name). */
    private fun saveHighYieldScreener(): String {
        val creator = screen(ScreenerCreateActivity.Mode.Create)
        creator.pick("yield")
        assertTrue(creator.resultCount() > 0)
        var saved = false
        creator.saveScreener("高息", null) { saved = true }
        BackendTestSupport.awaitTrue { saved }
        // Takes the last entry titled 高息, since the shared back end may hold several with that
        // name. The !! fails the test if its id is null.
        return runBlocking { ScreenerRepository().getScreenerSavedList() }.last { it.title == "高息" }.screenerId!!
    }

    /** Adds a low price-to-earnings criterion to a saved screener on its edit screen. */
    private fun addLowPerCriterion(id: String) {
        val editor = screen(ScreenerCreateActivity.Mode.Edit(id, "高息"))
        // Waits for Edit mode to load the saved screener's single criterion, so that per is added
        // to it rather than to an empty selection.
        BackendTestSupport.awaitTrue { editor.selectedCriteriaCount == 1 }
        editor.pick("per")
        var updated = false
        editor.updateScreener { updated = true }
        BackendTestSupport.awaitTrue { updated }
    }

    @Test
    fun aScreenerIsMadeFromCriteriaSavedAndEditedWithOneMore() {
        val id = saveHighYieldScreener()
        addLowPerCriterion(id)
        // The saved criteria must keep their order: the original yield first, then the added per.
        assertEquals(listOf("yield", "per"), runBlocking { ScreenerRepository().getScreenerSaved(id) }.criteria!!.map { it.id })
    }

    @Test
    fun openingASavedScreenerAgainShowsTheSymbolsItNoLongerMatches() {
        val id = saveHighYieldScreener()
        val first = BackendTestSupport.screenerResults(id, isPredefined = false)
        // The first fetch of a saved screener has nothing to compare against, so no changes are
        // reported.
        assertNull(first.tableData.changedSymbols)
        addLowPerCriterion(id)

        val again = BackendTestSupport.screenerResults(id, isPredefined = false)
        val changes = again.tableData.changedSymbols!!
        // Symbols in the first result but not in the second. For example, first {A, B, C} and then
        // {A} gives [B, C].
        val dropped = first.tableData.rowDataList.map { it.symbol } - again.tableData.rowDataList.map { it.symbol }.toSet()
        assertTrue(dropped.isNotEmpty())
        // The list comparison also requires removedSymbols to come in the same order as the first
        // result's rows.
        assertEquals(dropped, changes.removedSymbols.map { it.ysSymbol })
        assertTrue(changes.addedSymbols.isEmpty())
        // The changed-symbols page lists them.
        val page = ScreenerChangedSymbolsViewModel(changes).uiState
        // The changed-symbols page loads asynchronously, so the test waits for Success before
        // reading it.
        BackendTestSupport.awaitTrue { page.value is State.Success }
        assertEquals(dropped, (page.value as State.Success).data.changedSymbols.removedSymbols.map { it.ysSymbol })
    }

    @Test
    fun theCreateScreenCountsAPickedCriterionAndGoesOnToTheSaveStep() {
        val activity = Robolectric.buildActivity(ScreenerCreateActivity::class.java, ScreenerCreateActivity.createIntent()).setup().get()
        val creator = ViewModelProvider(activity)[ScreenerCreateViewModel::class.java]
        BackendTestSupport.awaitTrue { creator.criteriaSelectUiState.value is State.Success }
        val root = activity.window.decorView
        assertTrue(activity.getString(R.string.screener_create) in SemanticsTestSupport.texts(root))
        // Takes the first criterion of the first category that is not flagged isSubscribed, and
        // taps it by its title.
        val criterion = (creator.criteriaSelectUiState.value as State.Success).data.displayGroups.first().categories.first().criteriaList.first { !it.isSubscribed }
        SemanticsTestSupport.click(root, criterion.title)
        // The status bar reads one criterion and the number of stocks that meet it.
        val (before, after) = activity.getString(R.string.screener_create_criteria_status_bar_title, "1", "#").split("#")
        // Any text with that prefix and suffix, and an integer between them, passes, so the actual
        // count is not checked.
        BackendTestSupport.awaitTrue { SemanticsTestSupport.texts(root).any { it.startsWith(before) && it.endsWith(after) && it.removeSurrounding(before, after).toIntOrNull() != null } }
        SemanticsTestSupport.click(root, activity.getString(R.string.screener_create_next_step))
        val save = activity.getString(R.string.screener_create_result_save)
        // The save button's text appearing shows that the next step opened.
        BackendTestSupport.awaitTrue { save in SemanticsTestSupport.texts(root) }
    }
}
