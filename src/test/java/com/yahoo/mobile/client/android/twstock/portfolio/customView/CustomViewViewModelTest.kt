package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Custom column views are a subscriber feature: an unpaid user sees them locked, with the default view only. */
@RunWith(RobolectricTestRunner::class)
class CustomViewViewModelTest {

    @Before
    fun signIn() = SignedInBackend.start()

    @Test
    fun anUnpaidUserHasOnlyTheDefaultViewAndEditingIsLocked() {
        val viewModel = CustomViewViewModel()
        // Let the view list load from the back end.
        var polls = 0
        SignedInBackend.awaitUntil { ++polls > 25 }
        assertFalse(viewModel.customViewEnabled.value)
        assertEquals(listOf(ViewMode.DefaultTwView), viewModel.allViewModes.value)
    }
}
