package landaZo.core.domain.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName

data class CommentLabelConfig(
    @SerializedName("id")
    val id: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("iconUrl")
    val imageUrlString: String? = null
) {
    /** The label's colour as an Android colour int; grey when none or an unreadable one is given. */
    val colorInt: Int
        get() = runCatching { Color.parseColor(color) }.getOrDefault(Color.GRAY)
}
