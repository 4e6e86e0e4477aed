/*
 * Fills a drop-down list of strings through the platform ArrayAdapter, which inflates and fills
 * each row. When the theme reports dark mode, each row is then repainted with the theme's dark
 * background and white text.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import landaZo.common.options.theme.LandaZoThemeParams

/**
 * The rows of a small account menu, coloured for the light or dark theme.
 */
internal class AuthMenuArrayAdapter(
    context: Context,
    @LayoutRes dropDownItemResourceId: Int,
    objects: Array<String>,
    private val themeParams: LandaZoThemeParams
) : ArrayAdapter<String>(context, dropDownItemResourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also { view ->
            if (themeParams.isDarkModeEnabled(context)) {
                // The row comes back from super already filled, so only colours are changed here.
                // The dark background applies to any row, but only a row whose root is a TextView
                // gets white text.
                view.setBackgroundColor(themeParams.getDarkColor())
                (view as? TextView)?.setTextColor(Color.WHITE)
            }
        }
}
