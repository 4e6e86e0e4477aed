/*
 * Switches this collapsing toolbar's part in AppBarLayout scrolling off and on by rewriting the
 * scroll flags of its layout params. Both methods cast the params to AppBarLayout.LayoutParams, so
 * the view must be a direct child of an AppBarLayout. They then reassign layoutParams so the new
 * flags take effect.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class SPCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CollapsingToolbarLayout(
    context,
    attrs,
    defStyleAttr,
) {
    fun disableScroll() {
        val params = layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        layoutParams = params
    }

    fun enableScroll() {
        val params = layoutParams as AppBarLayout.LayoutParams
        // These flags replace any flags set earlier, including those from XML, rather than being
        // added to them.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED or
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        layoutParams = params
    }
}
