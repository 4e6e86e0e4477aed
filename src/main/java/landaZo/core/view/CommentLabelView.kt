/*
 * A tappable text label for a comment, with padding scaled to screen density. showSelection
 * switches it between two looks: chosen is a filled background in the label's colour with white
 * text, and unchosen is a transparent background with text in that colour.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * One label a comment may carry, filled in its colour while it is chosen.
 */
internal class CommentLabelView(context: Context, val params: Params) : AppCompatTextView(context) {

    data class Params(
        val id: String,
        val label: String,
        @ColorInt val backgroundColor: Int,
        val imageUrl: String?
    )

    init {
        text = params.label
        /**
         * 8 dp becomes pixels. At density 2 that is 16 px on the sides and 8 px at the top and
         * bottom.
         */
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        /**
         * Each label starts unchosen until the container marks it.
         */
        showSelection(false)
    }

    fun showSelection(isChosen: Boolean) {
        isSelected = isChosen
        setBackgroundColor(if (isChosen) params.backgroundColor else Color.TRANSPARENT)
        setTextColor(if (isChosen) Color.WHITE else params.backgroundColor)
    }
}
