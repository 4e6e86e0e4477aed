/*
 * Holds a symbol's service byte, ID and name as mutable JVM fields, with memory data attached
 * later.
 */
package jalnorel

import com.midero.aBkManager.symbol.MemoryData

import kotlin.jvm.JvmField

/**
 * StockQuoteData - 股票報價資料管理
 * 封裝股票報價資訊，包含服務 ID、代碼、名稱和記憶體資料
 */
class StockQuoteData(
    @JvmField var m_byServiceID : Byte,
    @JvmField var m_strSymbolID: String?,
    @JvmField var m_strSymbolName: String?
) {

    /**
     * Stays null until uiSetMemoryData supplies a value; passing null clears it again.
     */
    @JvmField var m_memoryData : MemoryData? = null

    fun uiSetMemoryData( memoryData : MemoryData? ){
        m_memoryData = memoryData
    }

}
