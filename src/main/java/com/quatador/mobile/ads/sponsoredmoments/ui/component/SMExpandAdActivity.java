/*
 * Shows a single ad full screen after SMExpandAdHelper hands it over through SMExpandAdManager.
 * onCreate reads the key from the launching intent and takes the ad and its optional config out of
 * the manager. If an ad was found, it builds an expanded SMAdPlacement whose view fills a new
 * FrameLayout. Back presses finish the activity and play the slide-out transition unless the built
 * config disables it.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;

public class SMExpandAdActivity extends AppCompatActivity {

    private SMAd ad;
    private SMAdPlacementConfig config;
    private SMAdPlacement placement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // On API 28 and later, lets the full-screen window extend into short-edge display
            // cutouts.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        Intent intent = getIntent();
        String uuid = intent.getStringExtra(SMExpandAdManager.SMAD_UUID);
        // Both fetches remove their entries, so a second onCreate with the same intent, such as
        // after recreation, gets a null ad and sets no content view.
        ad = SMExpandAdManager.getInstance().fetchSMAd(uuid);
        SMAdPlacementConfig rawConfig = SMExpandAdManager.getInstance().fetchSMAdConfig(uuid);
        if (ad != null) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.removeAllViews();
            this.setContentView(frameLayout);
            // A fresh config with the header, ad fetching and scrollable video turned off. Only
            // the two animation flags come from the caller's config, and builder defaults apply
            // when none was stored.
            SMAdPlacementConfig.Builder configBuilder = new SMAdPlacementConfig.Builder();
            configBuilder.setDisableAdHeader(true);
            configBuilder.setDisableAdFetch(true);
            configBuilder.setDisableScrollableVideo(true);
            if (rawConfig != null) {
                configBuilder.setDisableExpandAnimiation(rawConfig.getDisableExpandAnimation());
                configBuilder.setDisableExitAnimation(rawConfig.getDisableExitAnimation());
            }

            config = configBuilder.createAdPlacementConfig();
            placement = new SMAdPlacement(this);
            placement.init(config);
            placement.setExpandedAd(true);
            View adWrapper = placement.loadAdForContainer(frameLayout, ad);
            frameLayout.addView(adWrapper);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithExitAnimation();
    }

    private void finishWithExitAnimation() {
        finish();
        // config stays null when no ad was found, so that path finishes without the custom
        // transition.
        if (config != null && !config.getDisableExitAnimation()) {
            overridePendingTransition(R.anim.slide_top, R.anim.slide_down);
        }
    }
}
