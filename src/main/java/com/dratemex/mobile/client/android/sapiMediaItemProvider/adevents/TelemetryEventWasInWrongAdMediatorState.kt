/*
 * Reports a telemetry event that arrived while the ad mediator was in an unexpected state,
 * wrapping the caller's reason and playback phase into one event sent through the processor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.TelemetryEventWasInWrongStateBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsTelemetryEventWasInWrongAdMediatorState

@InternalApi
internal class TelemetryEventWasInWrongAdMediatorState(
    val reason: String,
    val playbackPhaseState: String,
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        // playbackPhaseState is sent under the field name playerState, and the common data is
        // rebuilt on every call to process.
        BatsTelemetryEventWasInWrongAdMediatorState(
            commonSapiDataBuilderInputs.build(),
            TelemetryEventWasInWrongStateBatsData(
                reason = reason, playerState = playbackPhaseState
            ),
            commonSapiDataBuilderInputs.breakItem.customInfo
        ).process(batsEventProcessor)
    }
}
