package com.yahoo.mobile.client.android.twstock.video

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The video lightbox's media items come from the video API (the back-end stand-in here), asked
 * for by uuid list after the app set the video SDK up as JalnoRelApplication does.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VodRepositoryTest {

    @Test
    fun lightboxGetsTheVideosItAsksForAndMarksUnknownOnesUnplayable() {
        // The video API answers on the main thread, as on Android, so the main looper runs meanwhile
        val request = CoroutineScope(Dispatchers.Unconfined).async {
            VodRepository().getMediaItems(listOf("c1a1e7b2-0002-4a10-9a01-000000000002", "no-such-video"))
        }
        val items = awaitValue { request.takeIf { it.isCompleted } }.getCompleted().map { it as SapiMediaItem }

        assertEquals(listOf("c1a1e7b2-0002-4a10-9a01-000000000002", "no-such-video"), items.map { it.id })
        assertEquals("100", items[0].statusCode)
        assertEquals("鴻海電動車布局加速 新車款發表", (items[0].metaData as SapiMetaData).getTitle())
        assertTrue(items[0].source.streamingUrl.startsWith(System.getProperty("twstock.backend")!!))
        assertEquals("404", items[1].statusCode)
    }

    @Test
    fun lightboxAsksForAVideoThatRepeatsInItsList() {
        val id = "c1a1e7b2-0002-4a10-9a01-000000000002"
        val request = CoroutineScope(Dispatchers.Unconfined).async {
            VodRepository().getMediaItems(listOf(id, "no-such-video", id))
        }
        val items = awaitValue { request.takeIf { it.isCompleted } }.getCompleted().map { it as SapiMediaItem }

        assertEquals(listOf(id, "no-such-video", id), items.map { it.id })
        assertEquals(listOf("100", "404", "100"), items.map { it.statusCode })
    }
}
