/*
 * A live in-stream break item made from a DASH event message: its message data is the JSON payload,
 * parsed under the event's scheme. Its id is the event message's id.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.VastResponseWithAdVerificationParser
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
class DashLiveInStreamBreakItem(override val _customInfo: Map<String, String>,
                                override val _durationMs: Long,
                                override val _type: String,
                                override val _source: @RawValue Source<*>,
                                val eventMessageId: Long,
                                val messageData: String,
                                val schemeIdUri: String,
                                val uplynkOmsdkAdScheme: String,
                                val uplynkPreplayAdScheme: String
) : AbstractLiveInStreamBreakItem() {

    /**
     * Built once per item with `this`, so parsing writes the payload's ad id and creative id back
     * onto this item. It reads messageData, the same string that jsonCdataPayload exposes.
     */
    private val vastResponseWithAdVerificationParser = VastResponseWithAdVerificationParser(
            messageData, schemeIdUri, uplynkOmsdkAdScheme, uplynkPreplayAdScheme, this)

    /**
     * Recomputed on each read from the event message id, for example 42 gives "42".
     */
    override val _id: String get() = eventMessageId.toString()
    override val tinyLogger: TinyLogger = TinyLoggerBase.INSTANCE
    override val adMetadata: AdMetadata? = null
    override val jsonCdataPayload: String? get() = messageData

    @Suppress("UNCHECKED_CAST")
    override fun getSource(): Source<out SourceItem<*>> = _source as Source<out SourceItem<*>>
    override fun getType(): String = _type
    override fun getConfig(): InteractionConfig? = null
    override fun getCustomInfo(): MutableMap<String, String> = _customInfo as MutableMap<String, String>

    override fun parsePayload() {
        // Once set, later calls return at once, whether the first parse succeeded or failed.
        if (parsed.get())
            return
        try {
            vastResponseWithAdVerificationParser.parseMessageData2()
        } catch (e: Exception) {
            // getCreativeId() holds the payload's creative id only if the failure came after the
            // parser had set it.
            updateParseError("$e event.id=$id, creativeId=${getCreativeId()}")
            updateParseErrorThrowable(e)
        } finally {
            // Set in finally so that a failed parse is also never retried.
            parsed.set(true)
        }
    }
}
