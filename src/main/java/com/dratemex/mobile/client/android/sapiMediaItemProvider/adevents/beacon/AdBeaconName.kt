/*
 * Each constant carries the lowercase string that beaconName returns. That string, not the
 * constant's name, is the value: a constant can be renamed freely, but changing its string changes
 * what beaconName gives.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon

import com.dratemex.mobile.client.android.InternalApi

/**
 * The names of the ad beacons.
 */
@InternalApi
enum class AdBeaconName(val beaconName: String) {
    AD_CALL("adcall"),
    AD_CALL_FALLBACK("adcall_fallback"),
    AD_CLICK("adclick"),
    AD_COMPLETE("adcomplete"),
    AD_DELIVERY("addelivery"),
    AD_ERROR("aderror"),
    AD_INFO_TB("adinfo_tb"),
    AD_OPPORTUNITY("adopportunity"),
    AD_PLAY("adplay"),
    AD_PROGRESS("adprogress"),
    AD_RESOLVER_ERROR_EVENT("adresolver_error"),
    AD_SKIP_TAP("adskip_tap"),
    AD_VIEW("adview"),
    INVALID_STATE_EVENT("invalid_state"),
    VIDEO_NOT_COMPLETE("video_not_complete")
}
