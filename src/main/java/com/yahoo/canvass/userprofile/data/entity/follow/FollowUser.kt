/*
 * Holds one user from a follow list, read by Gson from the JSON keys named in the annotations, and
 * can turn it into the stream's Author.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Image

/**
 * isSelf is transient, so Gson skips it by default and it stays false until code sets it.
 */
data class FollowUser(@SerializedName("guid")
                      val guid: String?,
                      @SerializedName("nickname")
                      val nickname: String?,
                      @SerializedName("image")
                      val image: Image?,
                      @SerializedName("userCategory")
                      val userCategory: String?,
                      @SerializedName("isFollowing")
                      var isFollowing: Boolean,

                      @Transient
                      var isSelf : Boolean = false) {
    /**
     * Only guid, nickname and image carry over, with guid becoming the author id.
     */
    fun toAuthor(): Author{
        val author = Author()
        author.id = guid
        author.nickname = nickname
        author.profileImage = image

        return author
    }
}
