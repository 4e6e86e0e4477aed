/*
 * Keeps the current user's id, name and image as one injected singleton shared by all injection
 * sites. Assigning a non-null id pushes it to authorIdChanges listeners. getAuthor copies the
 * three fields into a fresh Author. Parceling writes and reads the same three fields in the same
 * order.
 */
package com.yahoo.canvass.stream.data.entity.user

import android.os.Parcel
import android.os.Parcelable
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Image
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.JvmField

@Singleton
class CanvassUser @Inject constructor() : Parcelable {

    private val authorIdSubject: PublishSubject<String> = PublishSubject.create<String>()
    /**
     * Only ids set after a listener subscribes reach it, and earlier ids are not replayed.
     */
    val authorIdChanges: Observable<String> = authorIdSubject.cast(String::class.java)

    var authorId: String? = null
        set(value) {
            field = value
            // Assigning null stores null but emits nothing.
            value?.let {
                authorIdSubject.onNext(value)
            }
        }

    var authorName: String? = null

    var authorImage: Image? = null

    fun clearCanvassUserDetails() {
        // The empty id is non-null, so clearing notifies authorIdChanges subscribers with "".
        authorId = ""
        authorName = ""
        authorImage = null
    }

    fun getAuthor(): Author {
        val author = Author()
        author.id = authorId
        author.nickname = authorName
        author.profileImage = authorImage
        return author
    }

    //For Parcelable implementation
    private constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel's order (id, name, image), and this assignment goes
        // through the emitting setter.
        authorId = parcel.readString()
        authorName = parcel.readString()
        authorImage = parcel.readValue(Image::class.java.classLoader) as Image?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorId)
        parcel.writeString(authorName)
        parcel.writeValue(authorImage)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CanvassUser> = object : Parcelable.Creator<CanvassUser> {
            override fun createFromParcel(parcel: Parcel) = CanvassUser(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CanvassUser?>(size)
        }
    }
}
