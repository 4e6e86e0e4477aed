/*
 * Light or dark look of the GIF picker, carried in GiphySetting.
 */
package landaZo.common.gif

enum class GiphyTheme {
    LIGHT,
    DARK
}
