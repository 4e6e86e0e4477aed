/*
 * Holds two composable lambdas for the related-ETF dialog as single shared instances. One renders
 * the dialog's description text as a lazy-list item. The other renders RelatedEtfScreen with fixed
 * sample rows and no-op callbacks.
 */
package com.yahoo.mobile.client.android.twstock.etf.related

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.SortBy
import com.yahoo.mobile.client.android.TWStock.R

object ComposableSingletonsRelatedEtfDialogKt {

  /**
   * Has a LazyItemScope receiver, so it can only be emitted as an item of a lazy list; the text
   * uses the theme's secondary color with 20dp above and 24dp below.
   */
  internal val descriptionItem: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(R.string.qsp_related_etf_dialog_description),
      modifier = Modifier.padding(start = 0.dp, top = 20.dp, end = 0.dp,
          bottom = 24.dp),
      color = StockTheme.colors.textSecondary,
      fontSize = 12.sp,
      lineHeight = 18.sp
    )
  }

  /**
   * Gives RelatedEtfScreen three hard-coded Twse rows, the default sort, a fixed symbol and name,
   * and three empty lambdas, so no interaction in this rendering has any effect.
   */
  internal val lambda_2: @Composable () -> Unit = {
    val type = ServiceType.Twse
    RelatedEtfScreen(
      listOf(
        RelatedEtfSymbol("元大台灣50", 55.49, 489247.0,
            YSSymbol(serviceType = type, yahooId = "0050.TW")),
        RelatedEtfSymbol("富邦科技", 65.39, 1.0,
            YSSymbol(serviceType = type, yahooId = "0050.TW")),
        RelatedEtfSymbol("群益台灣精選高息", 11.49, 0.2,
            YSSymbol(serviceType = type, yahooId = "00919.TW"))
      ),
      SortBy.DEFAULT,
      "2330.TW",
      "台積電",
      {},
      {},
      {}
    )
  }
}
