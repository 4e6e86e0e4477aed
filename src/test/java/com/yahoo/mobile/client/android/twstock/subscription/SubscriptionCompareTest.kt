/*
 * Opens the subscription screen, waits for the compare link's text, and clicks it. The test then
 * waits until the page shows the comparison table's expected texts: the corner label, every column
 * header, the first section heading, every symbol-section row, and the free portfolio group label.
 * Only presence is checked, not order or layout.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The compare page that the plan screen's compare link opens. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionCompareTest {

    @Test
    fun theComparePageShowsItsTable() {
        BackendTestSupport.start()
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = activity.window.decorView
        val compare = activity.getString(R.string.subscription_management_compare_plan)
        BackendTestSupport.awaitTrue { texts(root).contains(compare) }
        click(root, compare)

        val resources = activity.resources
        // Builds the expected texts from resources, so they match the screen in the test's locale.
        val table = listOf(activity.getString(R.string.subscription_management_compare_table_corner)) +
            resources.getStringArray(R.array.subscription_compare_columns) +
            resources.getStringArray(R.array.subscription_compare_sections).first() +
            resources.getStringArray(R.array.subscription_compare_section_symbol) +
            activity.getString(R.string.subscription_management_compare_table_portfolio_group_free)
        // Polls because the compare page is composed after the click.
        BackendTestSupport.awaitTrue { texts(root).containsAll(table) }
    }
}
