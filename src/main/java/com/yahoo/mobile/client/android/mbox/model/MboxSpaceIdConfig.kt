package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import kotlinx.parcelize.Parcelize

/** The analytics space id of each inbox screen. */
@Keep
@Parcelize
data class MboxSpaceIdConfig(private val spaceIds: Map<String, Long>) : Parcelable {

    /** The space id of the screen, or 0 when none was set. */
    fun getSpaceId(type: MboxSpaceType): Long = spaceIds[type.id] ?: 0L

    class Builder {
        private val spaceIds = HashMap<String, Long>()

        fun setSpaceId(type: MboxSpaceType, spaceId: Long) = apply { spaceIds[type.id] = spaceId }

        fun build(): MboxSpaceIdConfig = MboxSpaceIdConfig(HashMap(spaceIds))
    }
}
