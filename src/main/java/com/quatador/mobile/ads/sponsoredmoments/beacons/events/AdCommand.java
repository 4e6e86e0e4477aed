package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

/**
 * An action to run in answer to an ad event.
 */
public class AdCommand {
    private final AdAction adAction;

    public AdCommand(AdAction adAction) {
        this.adAction = adAction;
    }

    public AdAction getAdAction() {
        return adAction;
    }
}
