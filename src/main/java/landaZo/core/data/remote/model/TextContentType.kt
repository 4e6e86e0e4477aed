/*
 * A plain text block of a comment being sent, tagged "text".
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.requests.ContentType

class TextContentType(
    @SerializedName("text")
    val text: String
) : ContentType("text")
