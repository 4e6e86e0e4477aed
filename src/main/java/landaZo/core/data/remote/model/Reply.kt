/*
 * Wraps the replied-to id, so metadata sends it nested as reply_to.reply_to.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class Reply(
    @SerializedName("reply_to")
    val replyToId: String
)
