package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcelable
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adsdelegate.AdEventMediator
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * An ad of a video API media item's break, with what the ad telemetry reports of it: how long
 * the ad took to set up and resolve, the mediation's reference, whether the opportunity was taken
 * and the ad server's response code. The ad service is a stand-in that serves no ad, so the items
 * are the empty one builder().build() gives, which the annotation events also send where no ad
 * plays.
 */
@Parcelize
class SapiBreakItem private constructor(
    private val customInfo: MutableMap<String, String> = HashMap(),
    val adInitializationLatencyMs: Long = 0,
    val adResolutionLatencyMs: Long = 0,
    val networkLatencyMs: Long = 0,
    val responseParseTimeMs: Long = 0,
    val refId: String? = null,
    val taken: Int = 0,
    val rCode: Int = 0,
    val omInitInfo: OmInitInfo = OmInitInfo()
) : BreakItem {

    /**
     * Set once the ad's view beacon went out, so that it goes out once.
     */
    @IgnoredOnParcel
    var isAdViewBeaconFired: Boolean = false

    @IgnoredOnParcel
    private var adEventMediator: AdEventMediator? = null

    /**
     * The mediator that turns this ad's telemetry into ad beacons, made on first use.
     */
    fun getOrCreateAdEventMediator(): AdEventMediator =
        adEventMediator ?: AdEventMediator().also { adEventMediator = it }

    override fun getId(): String? = null

    override fun getType(): String? = null

    override fun getSource(): Source<*>? = null

    override fun getConfig(): InteractionConfig? = null

    override fun getDuration(): Float = 0f

    override fun getCustomInfo(): MutableMap<String, String> = customInfo

    /**
     * Whether the OM SDK was set up when the ad came (1 or 0), and its error if it failed.
     */
    @Parcelize
    data class OmInitInfo(val omInit: Int = 0, val omInitErr: String = "") : Parcelable

    class Builder internal constructor() {
        fun build() = SapiBreakItem()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
