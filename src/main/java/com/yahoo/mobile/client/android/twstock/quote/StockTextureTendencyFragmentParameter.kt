/*
 * Supplies default answers to the tendency fragment's parameter callbacks from one YSSymbol that
 * the implementer provides. Every background gradient returns the same BK_GRADIENT. The service id
 * is the symbol's service type passed through toServiceId. No symbol name is given, and font sizes
 * are fixed at 12 for up/down and 9 for time.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import jalnorel.ui.fragment.TextureTendencyview.TextureTendencyFragment

interface StockTextureTendencyFragmentParameter : TextureTendencyFragment.OnTextureTendencyFragmentParameter {

    override fun GetBgGradient_Default(): IntArray = TextureTendencyFragment.BK_GRADIENT

    override fun GetBgGradient_EMER(): IntArray = TextureTendencyFragment.BK_GRADIENT

    override fun GetBgGradient_HK(): IntArray = TextureTendencyFragment.BK_GRADIENT

    override fun GetBgGradient_TWSE(): IntArray = TextureTendencyFragment.BK_GRADIENT

    override fun GetBgGradient_TWSE_Index(): IntArray = TextureTendencyFragment.BK_GRADIENT

    override fun GetServiceID(): Byte = ysSymbol.serviceType.toServiceId()

    /**
     * A null Systex id is reported to the crash manager as a handled exception and replaced by an
     * empty string, so the fragment never gets null here.
     */
    override fun GetSymbolID(): String? = ysSymbol.systexId ?: run {
        YCrashManager.logHandledException(IllegalStateException("Tendency param symbol id is null - $ysSymbol"))
        ""
    }

    override fun GetSymbolName(): String? = null

    override fun GetTendencyFontSize(): TextureTendencyFragment.TextureTendencyFontSize =
        TextureTendencyFragment.TextureTendencyFontSize().apply {
            UpDownFontSize = 12.0
            TimeFontSize = 9.0
        }

    /** 實作者需保證取得 symbol id 等的欄位不為 null */
    val ysSymbol: YSSymbol
}
