package landaZo.common.gif

/**
 * A GIF picked by the writer: the full animation and its small preview.
 */
data class GiphyMedia(
    val original: GiphyImage?,
    val preview: GiphyImage?
)
