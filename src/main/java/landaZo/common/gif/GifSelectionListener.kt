/*
 * Told which GIF was picked and the search term, which may be null.
 */
package landaZo.common.gif

interface GifSelectionListener {
    fun onGifSelected(giphyMedia: GiphyMedia, searchTerm: String?)
}
