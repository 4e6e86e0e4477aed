/*
 * Builds the BATS beacon sent when a telemetry event arrives while the ad mediator is in a state
 * that cannot accept it. Like the ad-view event, it dispatches through
 * BatsEventProcessor.outputToBats. Its parameters come out as one map merged from common data, the
 * wrong-state details and custom pairs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.TelemetryEventWasInWrongStateBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

import java.util.LinkedHashMap

/**
 * Reports that a telemetry event could not be passed to the adMediator because of its state.
 */
@InternalApi
 class BatsTelemetryEventWasInWrongAdMediatorState(
        override val commonSapiBatsData: CommonSapiBatsData,
        val telemetryEventWasInWrongStateBatsData: TelemetryEventWasInWrongStateBatsData,
        val customInfo: Map<String, String> = LinkedHashMap()
): BatsEvent {
    /**
     * Reported under the INVALID_STATE_EVENT beacon name.
     */
    override val beaconName: String = AdBeaconName.INVALID_STATE_EVENT.beaconName
    override fun process(batsEventProcessor: BatsEventProcessor) =
            batsEventProcessor.outputToBats(this)
    /**
     * Chains the merges left to right: common parameters, then wrong-state parameters, then
     * customInfo.
     */
    override fun transformForBats(): Map<String, Any?> =
            commonSapiBatsData.toParamsMap()
                    .combineWith( telemetryEventWasInWrongStateBatsData.toParamsMap() )
                    .combineWith( customInfo )
}
