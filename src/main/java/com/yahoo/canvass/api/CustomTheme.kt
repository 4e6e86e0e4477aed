/*
 * Collects the visual settings for the comment screens: resource IDs for a style, colours and
 * icons, an AppCompat night-mode value and an optional toolbar drawable. Callers chain the
 * Builder's setters, each of which stores one value and returns the same Builder, then call
 * build(). build() passes the Builder to the CustomTheme constructor, which reads every field once
 * into its own property. Builder fields never set keep their defaults: 0 for resource IDs,
 * MODE_NIGHT_UNSPECIFIED for night mode and null for the drawable.
 */
package com.yahoo.canvass.api

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate

/**
 * Values are read from the builder only while the constructor runs. The properties are vars, so a
 * built theme can be changed later without touching the builder, and later builder calls do not
 * reach an already built theme.
 */
class CustomTheme(builder: Builder) {
    @StyleRes
    var activityTheme: Int = builder.activityTheme
    @ColorRes
    var cardBackgroundColor: Int = builder.cardBackgroundColor
    @ColorRes
    var composeBackgroundColor: Int = builder.composeBackgroundColor
    @ColorRes
    var dividerColor: Int = builder.dividerColor
    @DrawableRes
    var downVoteIconResource: Int = builder.downVoteIconResource
    /**
     * Night mode has no resource annotation. Its value is passed through exactly as the builder
     * holds it.
     */
    var nightMode = builder.nightMode
    @ColorRes
    var primaryTextColor: Int = builder.primaryTextColor
    @DrawableRes
    var replyIconResource: Int = builder.replyIconResource
    @ColorRes
    var secondaryTextColor: Int = builder.secondaryTextColor
    @ColorRes
    var statusBarColor: Int = builder.statusBarColor
    /**
     * This is the only setting held as a Drawable object rather than a resource ID, and it is null
     * when the builder never set one.
     */
    var toolbarDrawable: Drawable? = builder.toolbarDrawable
    @DrawableRes
    var upVoteIconResource: Int = builder.upVoteIconResource
    @ColorRes
    var viewNewerRepliesTextColor: Int = builder.viewNewerRepliesTextColor

    class Builder {
        /**
         * Android never assigns 0 as a resource ID, so a field left at this default holds no
         * resource.
         */
        internal var activityTheme = 0
        internal var cardBackgroundColor = 0
        internal var composeBackgroundColor = 0
        internal var dividerColor = 0
        internal var downVoteIconResource = 0
        internal var nightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
        internal var primaryTextColor = 0
        internal var replyIconResource = 0
        internal var secondaryTextColor = 0
        internal var statusBarColor = 0
        internal var toolbarDrawable: Drawable? = null
        internal var upVoteIconResource = 0
        internal var viewNewerRepliesTextColor = 0
        /**
         * Each setter stores its argument inside apply and returns this builder, so calls chain in
         * any order. A second call for the same field overwrites the first.
         */
        fun activityTheme(@StyleRes activityTheme: Int) : Builder = apply {
            this.activityTheme = activityTheme
        }

        /**
         * build can be called more than once, and each call makes a new CustomTheme from the
         * builder's current values.
         */
        fun build() : CustomTheme = CustomTheme(this)

        fun cardBackgroundColor(@ColorRes cardBackgroundColor: Int) : Builder = apply {
            this.cardBackgroundColor = cardBackgroundColor
        }

        fun composeBackgroundColor(@ColorRes composeBackgroundColor: Int) : Builder = apply {
            this.composeBackgroundColor = composeBackgroundColor
        }
        fun dividerColor(@ColorRes dividerColor: Int) : Builder = apply {
            this.dividerColor = dividerColor
        }
        fun downVoteIconResource(@DrawableRes downVoteIconResource: Int) : Builder = apply {
            this.downVoteIconResource = downVoteIconResource
        }
        /**
         * There is no range check, so any Int is stored, not only the AppCompatDelegate night-mode
         * constants.
         */
        fun nightMode(nightMode: Int) : Builder = apply {
            this.nightMode = nightMode
        }
        fun primaryTextColor(@ColorRes primaryTextColor: Int) : Builder = apply {
            this.primaryTextColor = primaryTextColor
        }
        fun replyIconResource(@DrawableRes replyIconResource: Int) : Builder = apply {
            this.replyIconResource = replyIconResource
        }
        fun secondaryTextColor(@ColorRes secondaryTextColor: Int) : Builder = apply {
            this.secondaryTextColor = secondaryTextColor
        }
        fun statusBarColor(@ColorRes statusBarColor: Int) : Builder = apply {
            this.statusBarColor = statusBarColor
        }
        /**
         * Passing null clears a drawable set by an earlier call.
         */
        fun toolbarDrawable(toolbarDrawable: Drawable?) : Builder = apply {
            this.toolbarDrawable = toolbarDrawable
        }
        fun upVoteIconResource(@DrawableRes upVoteIconResource: Int) : Builder = apply {
            this.upVoteIconResource = upVoteIconResource
        }
        fun viewNewerRepliesTextColor(@ColorRes viewNewerRepliesTextColor: Int) : Builder = apply {
            this.viewNewerRepliesTextColor = viewNewerRepliesTextColor
        }
    }
}
