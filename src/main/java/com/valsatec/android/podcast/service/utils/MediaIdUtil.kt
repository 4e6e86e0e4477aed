package com.valsatec.android.podcast.service.utils

import kotlin.jvm.JvmStatic

/**
 * Utility functions for MediaId related helper functions.
 */
class MediaIdUtil {
    companion object {
        const val SEPARATOR = "_"
        /**
         * Returns MediaID for Discovery Page Module [playlistId].
         */
        @JvmStatic
        fun generateMediaIdForDiscoverPlayList(moduleIndex: Int, playlistId: String): String {
            // Example: module 2, playlist "abc" gives "dypl_2_abc", which getDataIds reads back as
            // ["2", "abc"]. A playlist id containing "_" would split into extra parts.
            return "${Type.DISCOVERY_PLAYLIST.prefix}$SEPARATOR$moduleIndex$SEPARATOR$playlistId"
        }

        /**
         * Returns MediaId for Discovery Page.
         */
        @JvmStatic
        fun generateMediaIdForDiscoverPage(moduleIndex: Int): String {
            return "${Type.DISCOVERY.prefix}$SEPARATOR$moduleIndex"
        }

        /**
         * Returns MediaId based PlayRecords.
         */
        @JvmStatic
        fun generateMediaIdForPlayRecords(offset: Int, pageSize: Int): String {
            return "${Type.DISCOVERY_PLAY_RECORDS.prefix}$SEPARATOR$offset$SEPARATOR$pageSize"
        }

        /**
         * Returns MediaID for [Podcast] with given [podcastId].
         * Appends [nextOffset] if exists.
         */
        @JvmStatic
        fun generateMediaIdForPodcast(podcastId: String, nextOffset: String? = null): String {
            // Without an offset the id has one data segment, so getDataIds returns a single
            // element instead of two.
            return if (nextOffset == null) {
                "${Type.PODCAST.prefix}$SEPARATOR$podcastId"
            } else {
                "${Type.PODCAST.prefix}$SEPARATOR$podcastId$SEPARATOR$nextOffset"
            }
        }

        /**
         * Returns MediaId for Episode with given [podcastId] and [episodeId].
         */
        @JvmStatic
        fun generateMediaIdForEpisode(podcastId: String, episodeId: String): String {
            return "${Type.EPISODE.prefix}$SEPARATOR$podcastId$SEPARATOR$episodeId"
        }

        /**
         * Returns list of children ids associated to the [mediaId].
         */
        fun getDataIds(mediaId: String): List<String> =
                mediaId.substring(mediaId.indexOf(SEPARATOR) + 1).split(SEPARATOR)

        fun getTypeForMediaId(mediaId: String): Type? {
            // Only the text before the first separator selects the type; an unknown or empty
            // prefix gives null.
            val prefix = mediaId.split(SEPARATOR).getOrNull(0)
            return when (prefix) {
                Type.EPISODE.prefix -> Type.EPISODE
                Type.PODCAST.prefix -> Type.PODCAST
                Type.DISCOVERY_PLAYLIST.prefix -> Type.DISCOVERY_PLAYLIST
                Type.DISCOVERY.prefix -> Type.DISCOVERY
                Type.DISCOVERY_PLAY_RECORDS.prefix -> Type.DISCOVERY_PLAY_RECORDS
                else -> null
            }
        }
    }

    /**
     * Type is a prefix relevant to the data represented in MediaID.
     */
    enum class Type(val prefix: String) {
        /**
         * Prefixes must stay distinct and free of the separator, or getTypeForMediaId cannot tell
         * types apart.
         */
        EPISODE("ep"),
        PODCAST("po"),
        DISCOVERY("dy"),
        DISCOVERY_PLAYLIST("dypl"),
        DISCOVERY_PLAY_RECORDS("dplr")
    }
}
