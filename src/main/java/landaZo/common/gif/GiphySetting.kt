package landaZo.common.gif

/**
 * How the host's GIF picker is shown: the content rating it may offer and its theme.
 */
data class GiphySetting(
    val rating: String,
    val theme: GiphyTheme
)
