package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

/**
 * Listens to the player of a PlayerView: PlayerView.addPlayerViewEventListener binds it as a control
 * and registers it for every player event. Implementers override only the callbacks they use.
 */
public interface PlayerViewEventListener extends VDMSPlayerListener, IPlayerControl {

    @Override
    default void onEvent(TelemetryEvent event) {}
}
