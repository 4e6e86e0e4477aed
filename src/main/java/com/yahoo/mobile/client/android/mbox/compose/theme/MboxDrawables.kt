/*
 * Groups the drawable resource IDs for the mailbox icons into one value. It also supplies a
 * default set that points every slot at a bundled resource from this module's R class, so a host
 * can swap single icons with copy().
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import androidx.annotation.DrawableRes

import com.yahoo.platform.mobile.messaging.mbox.R

/**
 * Drawable configuration.
 */
data class MboxDrawables(
  @DrawableRes val mboxAuctionIcon: Int,
  @DrawableRes val mboxShoppingIcon: Int,
  @DrawableRes val mboxStoreIcon: Int,
  @DrawableRes val mboxStockIcon: Int,
  @DrawableRes val mboxNewsIcon: Int,
  @DrawableRes val mboxAuNewsIcon: Int,
  @DrawableRes val mboxHkNewsIcon: Int,
  @DrawableRes val mboxYahooIcon: Int,
  @DrawableRes val mboxEmptyIcon: Int,
) {
  companion object {
    /**
     * Returns a new instance on every call, with each field set to its matching mbox_icon_
     * resource.
     */
    fun createDefault() = MboxDrawables(
      mboxAuctionIcon = R.drawable.mbox_icon_auction,
      mboxShoppingIcon = R.drawable.mbox_icon_shopping,
      mboxStoreIcon = R.drawable.mbox_icon_store,
      mboxStockIcon = R.drawable.mbox_icon_stock,
      mboxNewsIcon = R.drawable.mbox_icon_news,
      mboxAuNewsIcon = R.drawable.mbox_icon_au_news,
      mboxHkNewsIcon = R.drawable.mbox_icon_hk_news,
      mboxYahooIcon = R.drawable.mbox_icon_yahoo_logo,
      mboxEmptyIcon = R.drawable.mbox_icon_empty,
    )
  }
}
