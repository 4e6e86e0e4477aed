/*
 * Shows a full-screen, focusable popup holding one promotion banner image and a close image.
 * newInstance inflates the layout, loads the banner, and makes both images dismiss the popup. Only
 * a banner tap sets clickPromotion and hands the banner to the optional callback, so code checking
 * the flag after dismissal can tell a promotion tap from a plain close.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.util.load

@StabilityInferred(parameters = 0)
class BannerPromotionPopupWindow : PopupWindow() {

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Stays false unless the banner image was tapped, and nothing here resets it, so it records
     * whether any banner tap happened on this instance.
     */
    var clickPromotion = false

    override fun dismiss() {
        super.dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    companion object {
        private val TAG = BannerPromotionPopupWindow::class.java.simpleName

        fun newInstance(
            context: Context,
            banner: AppConfig.Banner,
            promotionClickedCallback: ((AppConfig.Banner) -> Unit)?
        ) = BannerPromotionPopupWindow().apply {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_banner_promotion, null)
            contentView.findViewById<ImageView>(R.id.iv_banner_promotion).apply {
                // A null imageUrl becomes an empty string, so load is still called.
                load(banner.imageUrl ?: "")
                setOnClickListener {
                    // The flag is set before the callback and dismiss run, so both already see it
                    // as true.
                    clickPromotion = true
                    promotionClickedCallback?.invoke(banner)
                    dismiss()
                }
            }
            contentView.findViewById<ImageView>(R.id.iv_banner_promotion_close).apply {
                setOnClickListener {
                    dismiss()
                }

            }
        }
    }
}
