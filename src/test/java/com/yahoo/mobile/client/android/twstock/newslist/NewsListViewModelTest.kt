package com.yahoo.mobile.client.android.twstock.newslist

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A news category list shows its placeholders while the first page loads. */
@RunWith(RobolectricTestRunner::class)
class NewsListViewModelTest {

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun loadingListLeadsWithTheNeedToKnowPlaceholderOnlyWhenTheCategoryHasOne() {
        val withNeedToKnow = NewsListViewModel(NewsDataSource.ListId("news", ntkListId = "ntk")).loadingList
        assertEquals(NewsListItem.NtkItem(emptyList(), isLoading = true), withNeedToKnow.first())
        assertEquals(4, withNeedToKnow.drop(1).filterIsInstance<NewsListItem.StreamLoadingItem>().size)

        val plain = NewsListViewModel(NewsDataSource.ListId("news")).loadingList
        assertEquals(6, plain.filterIsInstance<NewsListItem.StreamLoadingItem>().size)
        assertEquals(6, plain.size)
    }
}
