/*
 * An animation block of a comment being sent, tagged "animation". Gson writes each property under
 * its annotated name, so url goes out as originalUrl and endWidth as originalWidth.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.requests.ContentType

class GifContentType(
    @SerializedName("originalUrl")
    val url: String?,
    @SerializedName("originalWidth")
    val endWidth: Int?,
    @SerializedName("originalHeight")
    val endHeight: Int?,
    @SerializedName("previewUrl")
    val gifPreview: String?,
    @SerializedName("previewHeight")
    val gifPreviewHeight: Int?,
    @SerializedName("previewWidth")
    val gifPreviewWidth: Int?
) : ContentType("animation")
