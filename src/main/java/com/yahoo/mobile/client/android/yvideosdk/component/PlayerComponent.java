package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

/**
 * Injects a player's dependencies into it.
 */
public interface PlayerComponent {
    void inject(VDMSPlayerImpl player);
}
