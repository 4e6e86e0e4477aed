/*
 * Starts the full-screen ad activity for one ad. It parks the ad and any config in
 * SMExpandAdManager under a fresh random UUID, passes only that key in the intent, and lets the
 * activity take them back out.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;

import java.util.UUID;

public class SMExpandAdHelper {
    private SMAd ad;
    private int index;
    private SMAdPlacementConfig config;
    private Context context;

    public SMExpandAdHelper(Context context, SMAd ad, int index, SMAdPlacementConfig config) {
        this.ad = ad;
        this.context = context;
        this.index = index;
        this.config = config;
    }

    public void expandAd() {
        String uuid = UUID.randomUUID().toString();
        if (uuid != null && ad != null) {
            // Stored before startActivity so the entries already exist when the activity's
            // onCreate fetches them.
            SMExpandAdManager.getInstance().putSMAd(uuid, ad);
            if (config != null) {
                SMExpandAdManager.getInstance().putSMAdConfig(uuid, config);
            }

            Intent intent = new Intent(context, SMExpandAdActivity.class);
            intent.putExtra(SMExpandAdManager.SMAD_UUID, uuid);
            context.startActivity(intent);

            // context must be an Activity when the expand animation is enabled, or this cast
            // throws ClassCastException.
            if (config != null && !config.getDisableExpandAnimation()) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }
}
