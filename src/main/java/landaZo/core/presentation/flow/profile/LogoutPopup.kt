/*
 * Modal drop-down anchored to a given view, offering a single logout entry. Picking it runs the
 * listener registered through onClickListener, then closes the popup.
 */
package landaZo.core.presentation.flow.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.presentation.flow.conversation.AuthMenuArrayAdapter

internal class LogoutPopup(
    context: Context,
    underView: View,
    themeParams: LandaZoThemeParams
) : ListPopupWindow(context) {

    /**
     * Null until onClickListener is called; until then, a click only dismisses the popup.
     */
    private var clickListener: (() -> Unit)? = null

    init {
        anchorView = underView

        width = context.resources.getDimensionPixelOffset(
            R.dimen.landazo_core_auth_menu_width
        )
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Shifts the popup left by its width minus the anchor-size dimen. For example, width 200
        // px and anchor size 40 px give -160, so 40 px of the popup stay right of the anchor's
        // left edge.
        horizontalOffset = -(width - context.resources.getDimensionPixelOffset(
            R.dimen.landazo_core_profile_anchor_size
        ))

        setAdapter(
            AuthMenuArrayAdapter(
                context = context,
                dropDownItemResourceId = R.layout.landazo_core_item_drop_down,
                objects = arrayOf<String>(
                    context.getString(R.string.landazo_core_logout)
                ),
                themeParams = themeParams
            )
        )

        // A modal ListPopupWindow takes all touch and key input while it is shown.
        isModal = true

        setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                itemPosition: Int,
                id: Long
            ) {
                // The list holds only the logout entry, so any row runs the listener, and the
                // popup is dismissed after the callback.
                clickListener?.invoke()
                dismiss()
            }
        })
    }

    fun onClickListener(listener: () -> Unit) {
        clickListener = listener
    }
}
