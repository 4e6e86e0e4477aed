/*
 * Hands ads and their placement configs from the launching code to the expanded-ad activity. It
 * uses one process-wide pair of maps keyed by the same UUID string, which travels in the intent
 * under SMAD_UUID.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;

import java.util.HashMap;

public class SMExpandAdManager {
    public final static String SMAD_UUID = "SMAD_UUID";
    private static SMExpandAdManager instance = new SMExpandAdManager();
    private HashMap<String, SMAd> adsByUuid;
    private HashMap<String, SMAdPlacementConfig> configsByUuid;

    public static SMExpandAdManager getInstance() {
        return instance;
    }

    private SMExpandAdManager() {
        adsByUuid = new HashMap<>();
        configsByUuid = new HashMap<>();
    }

    /**
     * remove makes each fetch one-shot: a second call with the same key, or an unknown key,
     * returns null.
     */
    public SMAd fetchSMAd(String uuid) {
        return adsByUuid.remove(uuid);
    }

    public SMAdPlacementConfig fetchSMAdConfig(String uuid) {
        return configsByUuid.remove(uuid);
    }

    public void putSMAd(String uuid, SMAd ad) {
        adsByUuid.put(uuid, ad);
    }
    public void putSMAdConfig(String uuid, SMAdPlacementConfig config) {
        configsByUuid.put(uuid, config);
    }
}
