package landaZo.common.gif

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * The host app's GIF picker, handed in through LandaZo's setGiphyProvider; without one the GIF
 * button stays hidden.
 */
interface SpotGiphyProvider {
    fun configure(context: Context, giphyKey: String)

    fun showGiphyDialogFragment(
        giphySetting: GiphySetting,
        fragmentManager: FragmentManager,
        tag: String,
        listener: GifSelectionListener
    )
}
