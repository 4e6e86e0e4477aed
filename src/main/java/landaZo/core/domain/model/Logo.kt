/*
 * A logo drawable, possibly null, with its powered-by text.
 */
package landaZo.core.domain.model

import android.graphics.drawable.Drawable

data class Logo(
    val logoIcon: Drawable?,
    val poweredByText: String
)
