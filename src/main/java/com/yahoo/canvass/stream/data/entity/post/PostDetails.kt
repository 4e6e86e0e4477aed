/*
 * Holds a post's attached content (type, address, title, description, image, attribution and GIF
 * data) as nullable mutable fields that Gson fills from JSON and Parcelize makes passable between
 * Android components.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import kotlin.annotation.AnnotationRetention
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostDetails(@SerializedName("type") var type: String? = null,
                       @SerializedName("url") var uri: String? = null,
                       @SerializedName("canonicalUrl") var canonicalUrl: String? = null,
                       @SerializedName("title") var title: String? = null,
                       @SerializedName("description") var description: String? = null,
                       @SerializedName("image") var image: ImageMessageDetailsImage? = null,
                       @SerializedName("attribution") var attribution: Attribution? = null,
                       @SerializedName("gifId") var gifId: String? = null,
                       @SerializedName("gifSearchTerm") var gifSearchTerm: String? = null) : Parcelable {
    /**
     * Compile-time string constants, reachable without an instance.
     */
    companion object {
        const val LINK = "LINK"
        const val IMAGE = "IMAGE"
    }

    /**
     * SOURCE retention drops this annotation from compiled class files.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PostType
}
