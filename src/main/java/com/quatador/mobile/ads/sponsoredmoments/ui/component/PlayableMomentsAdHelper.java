/*
 * Builds the inline playable moments ad inside an SMAdPlacement and sends the user to a
 * full-screen game mode when they tap it. initPlayableMomentsAd inflates the card, hands its
 * webview to PlayableWebSingleton, loads the playable URL and shows the tap overlays; it has to
 * run before setInteractive or startGameMode, which use the views it assigns. A tap records either
 * a CTA click beacon or a tracking event, then detaches the webview and starts
 * PlayableMomentsActivity, which picks it up from the singleton.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.models.PlayableMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.PlayableMomentsWebViewUtils;
import com.quatador.mobile.analytics.Config;

import java.util.HashMap;

public class PlayableMomentsAdHelper {

    /**
     * initPlayableMomentsAd casts this to PlayableMomentsAd, so it must be that subtype for the
     * card to be built.
     */
    private SMAd ad;

    private SMAdPlacement placement;
    private Context context;
    private ImageView tapToPlayView;
    private View webViewClickView;
    private FrameLayout adContainer;

    public PlayableMomentsAdHelper(SMAdPlacement placement, Context context, SMAd ad) {
        this.placement = placement;
        this.ad = ad;
        this.context = context;
    }

    public void pause() {

    }

    /**
     * Both overlays lead to the same click reporting and game mode start.
     */
    private void onTapToPlayClick(View view) {
        doClickAndMetrics();
        startGameMode();
    }

    private void onWebViewClick(View view) {
        doClickAndMetrics();
        startGameMode();
    }

    /**
     * false shows both overlays and wires their listeners; true hides them with GONE and drops the
     * listeners, so they stop catching taps meant for the webview below.
     */
    private void setInteractive(boolean isInteractive) {
        if (!isInteractive) {
            tapToPlayView.setVisibility(View.VISIBLE);
            webViewClickView.setVisibility(View.VISIBLE);
            tapToPlayView.setOnClickListener(this::onTapToPlayClick);
            webViewClickView.setOnClickListener(this::onWebViewClick);
        } else {
            tapToPlayView.setOnClickListener(null);
            webViewClickView.setOnClickListener(null);
            tapToPlayView.setVisibility(View.GONE);
            webViewClickView.setVisibility(View.GONE);
        }
    }

    /**
     * Pass-through ads log the playable click event in place of the CTA beacon; a tap never
     * triggers both.
     */
    public void doClickAndMetrics() {
        if (!ad.isPassThrough()) {
            handleClick();
        } else {
            this.firePlayableTapToPlay();
        }
    }

    public void firePlayableTapToPlay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_id", ad.getCreativeId());
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK, Config.EventTrigger.TAP, params);
    }

    public void handleClick() {
        if (ad != null) {
            String ctaUrl = ad.getCTAUrlString();
            // The rd=0 query parameter is appended after any existing ones, so a CTA URL ending in
            // "?a=1" becomes "?a=1&rd=0" before the beacon fires with the device user agent.
            Uri uri = Uri.parse(ctaUrl).buildUpon().appendQueryParameter("rd", "0").build();
            MiscUtils.fireBeacon(uri.toString(), MiscUtils.getUserAgentString(context));
        }
    }

    public View initPlayableMomentsAd() {
        String playableMomentsUrl = ((PlayableMomentsAd) ad).getPlayableMomentsUrl();
        LayoutInflater inflater = (LayoutInflater) this.placement.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the placement as root attaches the card to it, and the view returned is
        // the placement itself, so the lookups below search the whole placement.
        View layout = inflater.inflate(R.layout.playable_moments_ad_card, this.placement);

        PlayableWebSingleton.getInstance().setPlayableViews(layout);
        // The singleton must have taken the webview from this layout before the playable URL can
        // be loaded into it.
        PlayableMomentsWebViewUtils.setupWebView(PlayableWebSingleton.getInstance().getPlayableWebview(), playableMomentsUrl);
        this.adContainer = (FrameLayout) layout.findViewById(R.id.playable_moments_ad_container);
        this.tapToPlayView = layout.findViewById(R.id.tap_to_play);
        this.webViewClickView = layout.findViewById(R.id.playable_moments_webview_click);
        this.setInteractive(false);
        return layout;
    }

    public void startGameMode() {
        // The webview leaves this card so PlayableMomentsActivity can add it to its own container;
        // the black background fills the space it leaves.
        adContainer.setBackgroundColor(Color.BLACK);
        if (PlayableWebSingleton.getInstance().getPlayableWebview().getParent() != null) {
            ((ViewGroup)PlayableWebSingleton.getInstance().getPlayableWebview().getParent()).removeAllViews();
        }
        Intent intent = new Intent(context, PlayableMomentsActivity.class);
        context.startActivity(intent);
    }
}
