package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata

interface LiveInStreamBreakItem : BreakItem {

    /**
     * Receives warning messages raised while handling a break item.
     */
    interface LogErrorOrWarnListener {


        /**
         * This is called with a readable message rather than an exception. Implementers register
         * it through setLogErrorOrWarnListener, and null is allowed.
         */
        fun logWarn(errorString: String)
    }


    val omAdId: String?

    val omCreativeId: String?



    fun getAdId(): String?
    fun getCreativeId(): String?
    fun setAdId(adId: String?)
    fun setCreativeId(creativeId: String?)

    /**
     * Each LiveInStreamBreakItem may have an AdMetada (contains clickThroughURL, impression,
     * firstQuartiles.....). The adMetadata may or may not be available. If not avilable, it should be null.
     */
    @InternalApi
    val adMetadata: AdMetadata?

    fun setLogErrorOrWarnListener(logErrorOrWarnListener: LogErrorOrWarnListener?)


    //for OMSDK
    val jsonCdataPayload: String?

    fun visitVastInfos(vastVisitor: VastVisitor)


    /**
     * Show a shorter version of the message
     */
    fun toStringShort(): String {

        // By default this falls back to the full toString, so implementers that don't override it
        // get the long form.
        return toString()
    }
}
