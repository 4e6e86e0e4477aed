/*
 * Holds the settings for a comment stream and its carousel, trending-tags and sharing views,
 * created only through the nested Builder. Callers chain Builder setters, and build() passes the
 * Builder to the private constructor, whose init block copies each Builder field into a public
 * property. The properties stay mutable after construction. Three of them (screenName,
 * replyToMessage, expandedReplyId) are never filled from the Builder. clone() rebuilds an instance
 * by running every Builder setter again and then assigns the properties that have no public setter
 * directly on the result.
 */
package com.yahoo.canvass.stream.external.api

import android.text.SpannableString

import androidx.annotation.ColorRes

import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.UserLabelsConfig
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.openwebmigration.OpenWebMigrationNotice
import com.yahoo.canvass.stream.data.entity.openwebmigration.OpenWebReadOnlyMode
import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listener.CanvassActivityResultListener
import com.yahoo.canvass.stream.ui.view.listener.CommentShareClickListener
import com.yahoo.canvass.stream.ui.view.viewholder.ContextViewHolder
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.widget.carousel.external.api.CarouselListener
import com.yahoo.canvass.widget.trendingtags.external.api.TrendingTagsListener

/**
 * The constructor is private, so every instance comes from Builder.build(), either directly or
 * through clone(). Every property is a public var, so any value the Builder checked or defaulted
 * can still be overwritten on the built object.
 */
public class CanvassParams private constructor(builder: Builder) {
    /**
     * The Builder has no public setter for this list, so it stays empty unless module code sets
     * the internal Builder field or assigns this property after build().
     */
    public var selectedTags: List<String>
    public var enableTrendingTags: Boolean
    public var trendingTagsListener: TrendingTagsListener?
    public var enableCommentSharing: Boolean
    /**
     * Like selectedTags and the other sharing and trending-tag values, this has no public Builder
     * setter. clone() copies it by direct assignment rather than through the Builder chain.
     */
    public var canvassShareContent: CanvassShareContent?
    public var customShareSheetAction: CommentShareClickListener?
    public var contextId: String
    public var intersectionWithTags: List<String>
    public var unionWithTags: List<String>
    public var messageId: String?
    public var contextUrl: String?
    public var screenName: ScreenName? = null
    /**
     * Along with authorName and topicName, this value is passed through unchanged and may be null.
     * Nothing here checks whether it is blank.
     */
    public var displayTitle: String?
    public var authorName: String?
    public var topicName: String?
    public var carouselItemLimit: Int
    /**
     * The carousel flags below all default to false in the Builder unless their setters are
     * called.
     */
    public var enableCarouselViewAll: Boolean
    public var enableCarouselNestedScrolling: Boolean
    public var carouselListener: CarouselListener?
    public var carouselShowHeader: Boolean
    public var carouselHeaderText: String?
    @ColorRes
    public var carouselCardMoreTextColor: Int
    public var carouselShowCardFooter: Boolean
    public var region: String?
    public var lang: String?
    public var namespace: String
    /**
     * The Builder field behind this property is named enableEditMode, and its setter is
     * enableEditMode(Boolean).
     */
    public var isEnableEditMode: Boolean
    public var canvassInputType: List<CanvassInputType>? = null
    public var authorList: List<Author>? = null
    /**
     * The Builder only accepts POPULAR or NEWEST here. Because this is a var, any SortType or null
     * can still be assigned after build().
     */
    public var sortType: SortType? = null
    /**
     * Unlike sortType, this value passes through the Builder unchecked, so any SortType or null
     * may arrive here.
     */
    public var replySortBy: SortType?
    public var replyToMessage: Message? = null
    public var deepLinkMessageId: String?
    public var deepLinkReplyId: String?
    public var expandedReplyId: String? = null
    /**
     * This property is deprecated but still copied by init and by clone(), so a listener set the
     * old way keeps working.
     */
    @Deprecated(
        message =
        "Will be removed in the future, please pass in userAuthenticationListener during Canvass initialization instead"
    )
    public var userAuthenticationListener: UserAuthenticationListener?
    public var streamEventsListener: StreamEventsListener?
    public var userInformationClickedListener: UserInformationClickedListener?
    public var customContextViewHolder: ContextViewHolder?
    public var customLoggingData: Map<Any, Any?>?
    public var commentTitleClickListener: CommentTitleClickListener?
    public var deeplinkScreenName: ScreenName?
    public var canvassActivityResultListener: CanvassActivityResultListener?
    public var userLabelsConfig: UserLabelsConfig?
    public var systemUiVisibility: Int
    public var customGuidelinesText: SpannableString?
    public var customTrackingParams: Map<String, Any?>?
    public var openWebMigrationNotice: OpenWebMigrationNotice?
    public var openWebMigrationNoticeClickListener: OpenWebMigrationNoticeClickListener?
    public var openWebReadOnlyMode: OpenWebReadOnlyMode?

    init {
        // Each assignment copies a reference or primitive once. Later Builder setter calls do not
        // change this instance, but lists, maps and listeners are the same objects the Builder
        // holds.
        selectedTags = builder.selectedTags
        enableTrendingTags = builder.enableTrendingTags
        trendingTagsListener = builder.trendingTagsListener
        enableCommentSharing = builder.enableCommentSharing
        canvassShareContent = builder.canvassShareContent
        // The Builder field commentShareClickListener is exposed under a different name,
        // customShareSheetAction.
        customShareSheetAction = builder.commentShareClickListener
        contextId = builder.contextId
        intersectionWithTags = builder.intersectionWithTags
        unionWithTags = builder.unionWithTags
        messageId = builder.messageId
        contextUrl = builder.contextUrl
        displayTitle = builder.displayTitle
        authorName = builder.authorName
        topicName = builder.topicName
        carouselItemLimit = builder.carouselItemLimit
        enableCarouselViewAll = builder.enableCarouselViewAll
        enableCarouselNestedScrolling = builder.enableCarouselNestedScrolling
        carouselListener = builder.carouselListener
        carouselShowHeader = builder.carouselShowHeader
        carouselHeaderText = builder.carouselHeaderText
        carouselCardMoreTextColor = builder.carouselCardMoreTextColor
        carouselShowCardFooter = builder.carouselShowCardFooter
        region = builder.region
        lang = builder.lang
        namespace = builder.namespace
        // This is the one place where the Builder's enableEditMode becomes isEnableEditMode.
        isEnableEditMode = builder.enableEditMode
        canvassInputType = builder.canvassInputType
        authorList = builder.authorList
        sortType = builder.sortType
        replySortBy = builder.replySortBy
        deepLinkMessageId = builder.deepLinkMessageId
        deepLinkReplyId = builder.deepLinkReplyId
        userAuthenticationListener = builder.userAuthenticationListener
        streamEventsListener = builder.streamEventsListener
        userInformationClickedListener = builder.userInformationClickedListener
        customContextViewHolder = builder.customContextViewHolder
        customLoggingData = builder.customLoggingData
        commentTitleClickListener = builder.commentTitleClickListener
        // The casing differs: the Builder field deepLinkScreenName becomes deeplinkScreenName
        // here.
        deeplinkScreenName = builder.deepLinkScreenName
        canvassActivityResultListener = builder.canvassActivityResultListener
        userLabelsConfig = builder.userLabelsConfig
        systemUiVisibility = builder.systemUiVisibility
        customGuidelinesText = builder.customGuidelinesText
        customTrackingParams = builder.customTrackingParams
        openWebMigrationNotice = builder.openWebMigrationNotice
        openWebMigrationNoticeClickListener = builder.openWebMigrationNoticeClickListener
        openWebReadOnlyMode = builder.openWebReadOnlyMode
    }

    /**
     * The companion object holds clone(), the only way shown to copy an instance.
     */
    public companion object {
        /**
         * Copies by feeding a fresh Builder with every field that has a Builder setter.
         * selectedTags, enableTrendingTags, trendingTagsListener, enableCommentSharing,
         * canvassShareContent and customShareSheetAction are then set directly on the copy.
         * screenName, replyToMessage and expandedReplyId are null in the copy.
         */
        public fun clone(canvassParams: CanvassParams): CanvassParams {
            // Each value goes back through its setter, so sortType is checked again. For example,
            // if the source's sortType was later set to null, the check rejects it, logs a handled
            // exception, and the copy falls back to the Builder default of POPULAR. The copy is
            // shallow: lists, maps, listeners and the SpannableString are shared with the source.
            return Builder().contextId(canvassParams.contextId).intersectionWithTags(
                canvassParams.intersectionWithTags
            ).unionWithTags(canvassParams.unionWithTags).messageId(canvassParams.messageId)
                .contextUrl(canvassParams.contextUrl).displayTitle(
                    canvassParams.displayTitle
                ).authorName(canvassParams.authorName).topicName(
                    canvassParams.topicName
                ).carouselItemLimit(
                    canvassParams.carouselItemLimit
                ).enableCarouselNestedScrolling(
                    canvassParams.enableCarouselNestedScrolling
                ).enableCarouselViewAll(canvassParams.enableCarouselViewAll).carouselListener(
                    canvassParams.carouselListener
                ).carouselShowHeader(canvassParams.carouselShowHeader).carouselHeaderText(
                    canvassParams.carouselHeaderText
                ).carouselCardMoreTextColor(
                    canvassParams.carouselCardMoreTextColor
                ).carouselShowCardFooter(canvassParams.carouselShowCardFooter).region(
                    canvassParams.region
                ).lang(canvassParams.lang).namespace(canvassParams.namespace).enableEditMode(
                    canvassParams.isEnableEditMode
                ).canvassInputType(canvassParams.canvassInputType).authorList(
                    canvassParams.authorList
                ).sortType(canvassParams.sortType).replySortBy(
                    canvassParams.replySortBy
                ).deepLinkMessageId(canvassParams.deepLinkMessageId).deepLinkReplyMessageId(
                    canvassParams.deepLinkReplyId
                ).userAuthenticationListener(canvassParams.userAuthenticationListener).streamEventsListener(
                    canvassParams.streamEventsListener
                ).userInformationClickedListener(
                    canvassParams.userInformationClickedListener
                ).customContextViewHolder(canvassParams.customContextViewHolder).customLoggingData(
                    canvassParams.customLoggingData
                ).commentTitleClickListener(
                    canvassParams.commentTitleClickListener
                ).deepLinkScreenName(
                    canvassParams.deeplinkScreenName
                ).canvassActivityResultListener(
                    canvassParams.canvassActivityResultListener
                ).userLabelsConfig(canvassParams.userLabelsConfig).systemUiVisibility(
                    canvassParams.systemUiVisibility
                ).customGuidelinesText(
                    canvassParams.customGuidelinesText
                ).customTrackingParams(
                    canvassParams.customTrackingParams
                ).openWebMigrationNotice(
                    canvassParams.openWebMigrationNotice
                ).openWebMigrationClickListener(
                    canvassParams.openWebMigrationNoticeClickListener
                ).openWebReadOnlyMode(
                    canvassParams.openWebReadOnlyMode
                ).build().apply {
                    // These six properties are assigned after build() because the Builder has no
                    // public setter for them. Assigning them later overrides the Builder defaults
                    // of empty, false or null.
                    selectedTags = canvassParams.selectedTags
                    enableTrendingTags = canvassParams.enableTrendingTags
                    trendingTagsListener = canvassParams.trendingTagsListener
                    enableCommentSharing = canvassParams.enableCommentSharing
                    canvassShareContent = canvassParams.canvassShareContent
                    customShareSheetAction = canvassParams.customShareSheetAction
                }
        }
    }

    /**
     * Fields are internal, so outside the module only the setters can change them. Each setter
     * returns the same Builder for chaining. build() can be called more than once, and each call
     * gives a separate instance that shares the current field references.
     */
    public class Builder {
        // Mode fields
        internal var trendingTagsListener: TrendingTagsListener? = null
        /**
         * Most mode flags default to false. The init block copies each field, so a changed default
         * here changes every CanvassParams built without the matching setter.
         */
        internal var enableEditMode = false
        internal var enableCarouselViewAll = false
        /**
         * Defaults to 0 when carouselItemLimit() is never called. The setter passes any Int
         * through, including negative values.
         */
        internal var carouselItemLimit = 0
        internal var enableCarouselNestedScrolling = false
        internal var carouselListener: CarouselListener? = null
        internal var carouselShowHeader = false
        internal var carouselHeaderText: String? = null
        /**
         * This field holds an Android color resource ID, not an ARGB value. The default points at
         * the library's own color resource.
         */
        @ColorRes
        internal var carouselCardMoreTextColor = R.color.canvass_carousel_more_text_color
        internal var carouselShowCardFooter = false
        /**
         * Defaults to 0 and is copied unchanged into CanvassParams.
         */
        internal var systemUiVisibility = 0
        /**
         * The three open-web fields default to null and are copied as-is by init and clone().
         */
        internal var openWebMigrationNotice: OpenWebMigrationNotice? = null
        internal var openWebMigrationNoticeClickListener: OpenWebMigrationNoticeClickListener? =
            null
        internal var openWebReadOnlyMode: OpenWebReadOnlyMode? = null

        // Data fields
        internal var contextId = ""
        /**
         * The text fields default to null, and their setters accept null.
         */
        internal var messageId: String? = null
        internal var contextUrl: String? = null
        internal var displayTitle: String? = null
        internal var authorName: String? = null
        internal var topicName: String? = null
        /**
         * region and lang have non-null defaults, but their setters take a nullable String.
         * Calling region(null) or lang(null) therefore replaces the default with null.
         */
        internal var region: String? = "US"
        internal var lang: String? = "en-US"
        /**
         * This value is kept unless namespace() is called with another String.
         */
        internal var namespace: String = "YAHOO_INVALID"
        internal var canvassInputType: List<CanvassInputType>? = null
        internal var authorList: List<Author>? = null
        /**
         * This default is also the value that survives a rejected sortType() call, since rejection
         * leaves the field untouched.
         */
        internal var sortType: SortType? = SortType.POPULAR
        /**
         * Unlike sortType, a reply sort of any value can replace this default.
         */
        internal var replySortBy: SortType? = SortType.NEWEST
        /**
         * The three tag lists default to a shared empty list rather than null, so the
         * CanvassParams tag properties are never null.
         */
        internal var selectedTags: List<String> = emptyList()
        internal var intersectionWithTags: List<String> = emptyList()
        internal var unionWithTags: List<String> = emptyList()
        /**
         * Both map fields are stored by reference. Changes the caller makes to a mutable map after
         * build() are visible through CanvassParams.
         */
        internal var customLoggingData: Map<Any, Any?>? = null
        internal var customTrackingParams: Map<String, Any?>? = null
        internal var deepLinkScreenName: ScreenName? = null

        // Listener fields
        internal var userAuthenticationListener: UserAuthenticationListener? = null
        /**
         * The listener fields are stored by reference and default to null.
         */
        internal var streamEventsListener: StreamEventsListener? = null
        internal var userInformationClickedListener: UserInformationClickedListener? = null
        internal var commentTitleClickListener: CommentTitleClickListener? = null
        internal var canvassActivityResultListener: CanvassActivityResultListener? =
            null
        internal var smartTopBackgroundImage: String? = null
        /**
         * deepLinkMessageId and deepLinkReplyId are set through deepLinkMessageId() and
         * deepLinkReplyMessageId().
         */
        internal var deepLinkMessageId: String? = null
        internal var deepLinkReplyId: String? = null
        internal var customContextViewHolder: ContextViewHolder? = null
        // Builder parameter field for setting share feature
        internal var enableCommentSharing = false
        /**
         * enableCommentSharing, canvassShareContent and commentShareClickListener are read by
         * init, but no public setter here writes them.
         */
        internal var canvassShareContent: CanvassShareContent? = null
        internal var commentShareClickListener: CommentShareClickListener? = null
        /**
         * This flag defaults to false and is read by init, but no public setter here writes it.
         */
        internal var enableTrendingTags = false
        internal var enableSmartTop = false
        // User Labels configuration
        internal var userLabelsConfig: UserLabelsConfig? = null
        // Custom Guidelines text configuration
        internal var customGuidelinesText: SpannableString? = null

        /**
         * Every setter from here down stores its argument as-is and returns this, so calls can be
         * chained in any order. A later call for the same field overwrites an earlier one.
         */
        public fun carouselShowCardFooter(carouselShowCardFooter: Boolean): Builder {
            this.carouselShowCardFooter = carouselShowCardFooter
            return this
        }

        public fun messageId(messageId: String?): Builder {
            this.messageId = messageId
            return this
        }

        public fun contextUrl(contextUrl: String?): Builder {
            this.contextUrl = contextUrl
            return this
        }

        public fun displayTitle(displayTitle: String?): Builder {
            this.displayTitle = displayTitle
            return this
        }

        public fun authorName(authorName: String?): Builder {
            this.authorName = authorName
            return this
        }

        public fun topicName(topicName: String?): Builder {
            this.topicName = topicName
            return this
        }

        public fun region(region: String?): Builder {
            this.region = region
            return this
        }

        public fun lang(lang: String?): Builder {
            this.lang = lang
            return this
        }

        /**
         * Unlike the other text setters, this takes a non-null String.
         */
        public fun namespace(namespace: String): Builder {
            this.namespace = namespace
            return this
        }

        /**
         * contextId takes a non-null String and does no other checking.
         */
        public fun contextId(contextId: String): Builder {
            this.contextId = contextId
            return this
        }

        /**
         * The list reference is stored as given. A mutable list changed later by the caller
         * changes what CanvassParams sees.
         */
        public fun intersectionWithTags(intersectionWithTags: List<String>): Builder {
            this.intersectionWithTags = intersectionWithTags
            return this
        }

        public fun unionWithTags(unionWithTags: List<String>): Builder {
            this.unionWithTags = unionWithTags
            return this
        }

        public fun customLoggingData(customLoggingData: Map<Any, Any?>?): Builder {
            this.customLoggingData = customLoggingData
            return this
        }

        public fun enableEditMode(enableEditMode: Boolean): Builder {
            this.enableEditMode = enableEditMode
            return this
        }

        public fun canvassInputType(canvassInputType: List<CanvassInputType>?): Builder {
            this.canvassInputType = canvassInputType
            return this
        }

        public fun enableCarouselViewAll(enableCarouselViewAll: Boolean): Builder {
            this.enableCarouselViewAll = enableCarouselViewAll
            return this
        }

        /**
         * No range check is made, so any Int is stored.
         */
        public fun carouselItemLimit(carouselItemLimit: Int): Builder {
            this.carouselItemLimit = carouselItemLimit
            return this
        }

        public fun enableCarouselNestedScrolling(enableNestedScrolling: Boolean): Builder {
            this.enableCarouselNestedScrolling = enableNestedScrolling
            return this
        }

        public fun carouselListener(carouselListener: CarouselListener?): Builder {
            this.carouselListener = carouselListener
            return this
        }

        public fun carouselShowHeader(carouselShowHeader: Boolean): Builder {
            this.carouselShowHeader = carouselShowHeader
            return this
        }

        public fun carouselHeaderText(carouselHeaderText: String?): Builder {
            this.carouselHeaderText = carouselHeaderText
            return this
        }

        public fun carouselCardMoreTextColor(@ColorRes carouselCardMoreTextColor: Int): Builder {
            this.carouselCardMoreTextColor = carouselCardMoreTextColor
            return this
        }

        public fun authorList(authorList: List<Author>?): Builder {
            this.authorList = authorList
            return this
        }

        /**
         * Only POPULAR and NEWEST are accepted. Any other value, including null (null equals
         * neither), is rejected: a handled exception is logged and the field keeps its previous
         * value. For example, sortType(NEWEST) followed by sortType(null) leaves NEWEST.
         */
        public fun sortType(sortType: SortType?): Builder {
            if (sortType != SortType.POPULAR && sortType != SortType.NEWEST) {
                LoggingUtilsImpl.logHandledException(
                    Exception(
                        "Invalid SortType, please use either SortType.POPULAR or SortType.NEWEST"
                    )
                )
            } else {
                // This assignment is reached only for POPULAR or NEWEST.
                this.sortType = sortType
            }
            // The Builder is returned even after a rejection, so a chain never breaks on a bad
            // sort type.
            return this
        }

        /**
         * No check is made here, so any SortType or null is stored.
         */
        public fun replySortBy(replySortBy: SortType?): Builder {
            this.replySortBy = replySortBy
            return this
        }

        public fun deepLinkMessageId(messageId: String?): Builder {
            this.deepLinkMessageId = messageId
            return this
        }

        /**
         * The setter is named deepLinkReplyMessageId but writes deepLinkReplyId, which
         * CanvassParams exposes as deepLinkReplyId.
         */
        public fun deepLinkReplyMessageId(replyId: String?): Builder {
            this.deepLinkReplyId = replyId
            return this
        }

        public fun deepLinkScreenName(deepLinkScreenName: ScreenName?): Builder {
            this.deepLinkScreenName = deepLinkScreenName
            return this
        }

        /**
         * This setter is still honored: init copies its field and clone() calls it again.
         */
        @Deprecated(
            message =
            "Will be removed in the future, please pass in userAuthenticationListener during Canvass initialization instead"
        )
        public fun userAuthenticationListener(
            userAuthenticationListener: UserAuthenticationListener?
        ): Builder {
            this.userAuthenticationListener = userAuthenticationListener
            return this
        }

        public fun streamEventsListener(streamEventsListener: StreamEventsListener?): Builder {
            this.streamEventsListener = streamEventsListener
            return this
        }

        public fun userInformationClickedListener(
            userInformationClickedListener: UserInformationClickedListener?
        ): Builder {
            this.userInformationClickedListener = userInformationClickedListener
            return this
        }

        public fun customContextViewHolder(
            customContextViewHolder: ContextViewHolder?
        ): Builder {
            this.customContextViewHolder = customContextViewHolder
            return this
        }

        public fun commentTitleClickListener(
            commentTitleClickListener: CommentTitleClickListener?
        ): Builder {
            this.commentTitleClickListener = commentTitleClickListener
            return this
        }

        public fun canvassActivityResultListener(
            canvassActivityResultListener: CanvassActivityResultListener?
        ): Builder {
            this.canvassActivityResultListener = canvassActivityResultListener
            return this
        }

        public fun userLabelsConfig(userLabelsConfig: UserLabelsConfig?): Builder {
            this.userLabelsConfig = userLabelsConfig
            return this
        }

        /**
         * The Int is stored unchanged with no check on its value.
         */
        public fun systemUiVisibility(systemUiVisibility: Int): Builder {
            this.systemUiVisibility = systemUiVisibility
            return this
        }

        public fun customGuidelinesText(customGuidelinesText: SpannableString?): Builder {
            this.customGuidelinesText = customGuidelinesText
            return this
        }

        public fun customTrackingParams(customTrackingParams: Map<String, Any?>?): Builder {
            this.customTrackingParams = customTrackingParams
            return this
        }

        public fun openWebMigrationNotice(openWebMigrationNotice: OpenWebMigrationNotice?): Builder {
            this.openWebMigrationNotice = openWebMigrationNotice
            return this
        }

        /**
         * The setter name drops "Notice", but it fills openWebMigrationNoticeClickListener.
         * clone() calls it under this name.
         */
        public fun openWebMigrationClickListener(openWebMigrationNoticeClickListener: OpenWebMigrationNoticeClickListener?): Builder {
            this.openWebMigrationNoticeClickListener = openWebMigrationNoticeClickListener
            return this
        }

        public fun openWebReadOnlyMode(openWebReadOnlyMode: OpenWebReadOnlyMode?): Builder {
            this.openWebReadOnlyMode = openWebReadOnlyMode
            return this
        }

        /**
         * This creates a new instance from the Builder's current fields. The Builder stays usable,
         * and setters called afterwards affect only later build() calls.
         */
        public fun build(): CanvassParams {
            return CanvassParams(this)
        }
    }
}
