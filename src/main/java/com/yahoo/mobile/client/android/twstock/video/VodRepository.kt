/*
 * Turns a list of video UUIDs into media items. It builds one identifier that covers all the
 * UUIDs, attaches it to a media item set up as a windowed lightbox, and suspends until that item's
 * delegate returns results through its callback.
 */
package com.yahoo.mobile.client.android.twstock.video

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import kotlinx.coroutines.CompletableDeferred

class VodRepository {
    suspend fun getMediaItems(uuIds: List<String>): List<MediaItem<*, *, *, *, *, *>> {
        val sapiMediaItemIdentifier: SapiMediaItemIdentifier =
            SapiMediaItemIdentifier.builder().uuidList(uuIds).build()
        val mediaItem: SapiMediaItem = SapiMediaItem().apply {
            setExperienceType("windowed")
            setExperienceName("lightbox")
            mediaItemIdentifier = sapiMediaItemIdentifier
        }
        // Bridge the callback-based lookup into a suspending result
        val deferred = CompletableDeferred<List<MediaItem<*, *, *, *, *, *>>>()
        // Only the first callback completes the deferred; later calls are ignored. If the callback
        // never arrives, await stays suspended until the calling coroutine is cancelled.
        mediaItem.getMediaItemDelegate().getMediaItem(null, mediaItem) { mediaItems ->
            deferred.complete(mediaItems)
        }
        return deferred.await()
    }
}
