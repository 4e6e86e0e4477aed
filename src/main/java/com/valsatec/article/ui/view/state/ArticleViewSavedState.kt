/*
 * Keeps an article view's scroll offset and two player IDs across state saves, stacked on the
 * parent's saved state. writeToParcel writes the super state and then the three fields, which both
 * parcel constructors must read back in the same sequence. CREATOR lets the platform rebuild the
 * object, and uses the loader variant when a class loader is supplied.
 */
package com.valsatec.article.ui.view.state

import android.os.Parcel
import android.os.Parcelable
import androidx.customview.view.AbsSavedState
import kotlin.jvm.JvmField

class ArticleViewSavedState : AbsSavedState {
    var scrollPositionY = 0

    var playerId: String? = null

    var audioPlayerId: String? = null

    /**
     * Used when saving: wraps the parent's state, with the fields starting at 0 and null.
     */
    constructor(superState: Parcelable) : super(superState)

    /**
     * Fields are read after the super state, in write order: scrollPositionY, then playerId, then audioPlayerId.
     */
    internal constructor(source: Parcel) : super(source) {
        scrollPositionY = source.readInt()
        playerId = source.readString()
        audioPlayerId = source.readString()
    }

    /**
     * Reads in the same order as the constructor above, but passes the loader on to the super
     * state.
     */
    internal constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
        scrollPositionY = source.readInt()
        playerId = source.readString()
        audioPlayerId = source.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(scrollPositionY)
        out.writeString(playerId)
        out.writeString(audioPlayerId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<ArticleViewSavedState> =
            object : Parcelable.ClassLoaderCreator<ArticleViewSavedState> {
                override fun newArray(size: Int): Array<ArticleViewSavedState?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(source: Parcel): ArticleViewSavedState {
                    return ArticleViewSavedState(source)
                }

                override fun createFromParcel(
                    source: Parcel,
                    loader: ClassLoader
                ): ArticleViewSavedState {
                    return ArticleViewSavedState(source, loader)
                }
            }
    }
}
