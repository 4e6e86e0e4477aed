package com.yahoo.android.comments.api.config

import com.yahoo.android.comments.api.enums.ReadOnlyMode
import com.yahoo.android.comments.api.enums.SortType

/**
 * Per-launch settings for one conversation. Only trackingConfig and readOnlyMode are non-null;
 * every other optional field may be null.
 */
class LaunchConfig(
    internal val conversationId: String,
    internal val conversationTitle: String?,
    internal val contentUrl: String?,
    internal val section: String?,
    internal val trackingConfig: TrackingConfig,
    internal val readOnlyMode: ReadOnlyMode,
    internal val readOnlyModeMessage: String?,
    internal val sortType: SortType?
) {

    /**
     * build() performs no validation, so an unset conversationId reaches LaunchConfig as an empty
     * string. The default TrackingConfig is created once per builder and shared by every config
     * that builder produces.
     */
    class Builder {
        private var conversationId: String = ""
        private var conversationTitle: String? = null
        private var contentUrl: String? = null
        private var section: String? = null
        private var trackingConfig: TrackingConfig = TrackingConfig()
        private var readOnlyMode: ReadOnlyMode = ReadOnlyMode.Default
        private var readOnlyModeMessage: String? = null
        /**
         * Stays null unless sortType() is called.
         */
        private var sortType: SortType? = null

        /**
         * ConversationId is the id of a specific comment conversation.  This id identifies the comments to display.
         */
        fun conversationId(conversationId: String) = apply { this.conversationId = conversationId }

        /**
         * Title of the conversation.
         */
        fun conversationTitle(conversationTitle: String?) = apply { this.conversationTitle = conversationTitle }

        /**
         * Article contentUrl of the conversation.
         */
        fun contentUrl(contentUrl: String?) = apply { this.contentUrl = contentUrl }

        /**
         * Section of the application.
         */
        fun section(section: String?) = apply { this.section = section }

        /**
         * [TrackingConfig] used for tracking.
         */
        fun trackingConfig(trackingConfig: TrackingConfig) = apply { this.trackingConfig = trackingConfig }

        /**
         * A ReadOnlyMode.  Default is Default.
         */
        fun readOnlyMode(readOnlyMode: ReadOnlyMode) = apply { this.readOnlyMode = readOnlyMode }

        /**
         * Text that's displayed while commenting is disabled.
         */
        fun readOnlyModeMessage(readOnlyModeMessage: String) = apply { this.readOnlyModeMessage = readOnlyModeMessage }

        /**
         * Sort type in which comments are displayed initially.
         */
        fun sortType(sortType: SortType) = apply { this.sortType = sortType }

        /**
         * Each call makes a new LaunchConfig from the current builder state; settings made before
         * an earlier build carry over into later ones.
         */
        fun build() = LaunchConfig(
            conversationId = conversationId,
            conversationTitle = conversationTitle,
            contentUrl = contentUrl,
            section = section,
            trackingConfig = trackingConfig,
            readOnlyMode = readOnlyMode,
            readOnlyModeMessage = readOnlyModeMessage,
            sortType = sortType
        )

    }

}
