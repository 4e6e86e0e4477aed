/*
 * Location and size of one GIF image, with an optional WebP location that defaults to null.
 */
package landaZo.common.gif

data class GiphyImage(
    val url: String?,
    val width: Int?,
    val height: Int?,
    val webPUrl: String? = null
)
