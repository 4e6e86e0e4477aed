package com.yahoo.mobile.client.android.twstock.screener

import android.graphics.PointF
import android.view.MotionEvent
import android.view.ViewGroup
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.findOf
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A predefined screener tapped on the screener page opens its results for a signed-in user: a table row for each symbol it
 * matches. The Saved page keeps an unpaid user to its limits: adding at the limit, or opening a screener with VIP criteria,
 * asks to subscribe; its edit dialog lists the saved screeners and reorders them, also once a delete brings them down to the limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class ScreenerSymbolsFragmentTest {

    @Before
    fun signedInAfterTheFirstRun() {
        SignedInBackend.start()
        BackendTestSupport.firstRunDone()
    }

    @Test
    fun aPredefinedScreenerOpensItsResultsTable() {
        val activity = BackendTestSupport.openLink("ytwstock://screener/recommendation")
        val root = activity.window.decorView
        fun shown() = BackendTestSupport.fragments(activity.supportFragmentManager).filter { it.isVisible }

        BackendTestSupport.awaitTexts(root, { shown().filterIsInstance<ScreenerFragment>().firstOrNull()?.view }) { "高殖利率" in it }
        SemanticsTestSupport.click(root, "高殖利率")

        val results = awaitValue { shown().filterIsInstance<ScreenerSymbolsFragment>().firstOrNull() }
        val rows = awaitValue { (results.viewModel.screenerSymbolsUiState.value as? State.Success)?.data?.tableData?.rowDataList?.takeIf { it.isNotEmpty() } }
        BackendTestSupport.awaitTexts(root, { (results.requireView() as ViewGroup).findOf(ScreenerSymbolsTableView::class.java) }) { it.containsAll(rows.mapNotNull { row -> row.quoteBasic.name }) }
    }

    @Test
    fun theSavedPageAsksAnUnpaidUserToSubscribeAtTheLimitAndForVipCriteria() {
        // The back end's limit of saved screeners (3); the last one screens by market cap, a subscriber's criterion.
        val saved = listOf(Triple("高息", "yield", "gt4"), Triple("低本益比", "per", "lt15"), Triple("大型股", "marketCapB", "gt5000"))
        runBlocking { saved.forEach { (title, id, value) -> ScreenerRepository().postScreenerSaved(title, null, listOf(CriteriaValues(id, listOf(value)))) } }
        val activity = BackendTestSupport.openLink("ytwstock://screener/my")
        val root = activity.window.decorView
        fun popupShows(title: Int) = BackendTestSupport.awaitTexts(root, { ShadowDialog.getLatestDialog()?.window?.decorView }) { activity.getString(title) in it }

        BackendTestSupport.awaitTexts(root, { root }) { "大型股" in it }
        SemanticsTestSupport.click(root, activity.getString(R.string.screener_add))
        popupShows(R.string.subscription_screener_saved_exceed_capacity_title)
        SemanticsTestSupport.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.action_later))

        SemanticsTestSupport.click(root, "大型股")
        popupShows(R.string.subscription_screener_saved_has_subscribed_criteria_title)
        ShadowDialog.getLatestDialog().onBackPressed()

        // Edit screeners: its "My screeners" header and rows lie below the title bar, and a drag on the first row's handle moves it below the second.
        SemanticsTestSupport.click(root, activity.getString(R.string.screener_edit_saved))
        val edit = awaitValue { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { "高息" in SemanticsTestSupport.texts(it) } }
        fun bounds(text: String) = SemanticsTestSupport.holding(edit, text).boundsInWindow
        assertTrue(bounds(activity.getString(R.string.screener_my_screeners)).top >= bounds(activity.getString(R.string.screener_edit_saved)).bottom)
        val dy = (bounds("低本益比").center.y - bounds("高息").center.y) * 1.6f
        val handle = PointF(edit.width - 32 * activity.resources.displayMetrics.density, bounds("高息").center.y)
        BackendTestSupport.touch(edit, handle, listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy))
        BackendTestSupport.awaitTrue { runBlocking { ScreenerRepository().getScreenerSavedList() }.map { it.title } == listOf("低本益比", "高息", "大型股") }
    }

    @Test
    fun theEditDialogReordersOnceDeletingBringsTheSavedScreenersDownToTheLimit() {
        // A user of its own, so the other case's saved screeners stay apart; one over the back end's limit of 3, so the
        // edit dialog starts out delete-only.
        SignedInBackend.start("editor")
        runBlocking { listOf("高息", "低本益比", "大型股", "小型股").forEach { ScreenerRepository().postScreenerSaved(it, null, listOf(CriteriaValues("yield", listOf("gt4")))) } }
        val activity = BackendTestSupport.openLink("ytwstock://screener/my")
        val root = activity.window.decorView
        fun latestDialogShows(text: String) = BackendTestSupport.awaitTexts(root, { ShadowDialog.getLatestDialog()?.window?.decorView }) { text in it }
        BackendTestSupport.awaitTexts(root, { root }) { "小型股" in it }
        SemanticsTestSupport.click(root, activity.getString(R.string.screener_edit_saved))
        val edit = awaitValue { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { "小型股" in SemanticsTestSupport.texts(it) } }
        fun bounds(text: String) = SemanticsTestSupport.holding(edit, text).boundsInWindow
        val density = activity.resources.displayMetrics.density
        // A drag on the first row's handle, far enough to move it below the second.
        fun dragFirstRow() {
            val dy = (bounds("低本益比").center.y - bounds("高息").center.y) * 1.6f
            val handle = PointF(edit.width - 32 * density, bounds("高息").center.y)
            BackendTestSupport.touch(edit, handle, listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy))
        }

        // Delete-only: the drag asks to subscribe.
        dragFirstRow()
        latestDialogShows(activity.getString(R.string.subscription_screener_saved_exceed_capacity_title))
        SemanticsTestSupport.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.action_later))

        // The last row's delete icon, then Delete in the confirmation: the list is at the limit, and the drag reorders.
        BackendTestSupport.touch(edit, PointF(32 * density, bounds("小型股").center.y))
        latestDialogShows(activity.getString(R.string.action_delete))
        SemanticsTestSupport.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.action_delete))
        BackendTestSupport.awaitTexts(edit, { edit }) { "小型股" !in it }
        dragFirstRow()
        BackendTestSupport.awaitTrue { runBlocking { ScreenerRepository().getScreenerSavedList() }.map { it.title } == listOf("低本益比", "高息", "大型股") }
    }
}
