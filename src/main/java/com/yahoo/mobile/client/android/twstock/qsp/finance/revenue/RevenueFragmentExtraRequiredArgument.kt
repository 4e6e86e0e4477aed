/*
 * Lazily resolves a fragment argument at the moment a value is requested.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * 讀取必要的 YSSymbol 參數，沒有時使用預設值，兩者皆無則拋出例外
 */
class RevenueFragmentExtraRequiredArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : () -> Any {
    override fun invoke(): Any {
        // A value of another type under key counts as missing and falls back to defaultValue; the
        // exception message is the key itself.
        return fragment.arguments?.get(key) as? YSSymbol ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
