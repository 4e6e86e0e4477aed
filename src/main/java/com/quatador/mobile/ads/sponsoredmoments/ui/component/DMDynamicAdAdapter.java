/*
 * Builds one ViewPager page per ad in a dynamic moments ad, filling each card with a headline, a
 * CTA button, an image and, when flash sales are on, a live countdown. Taps on a card or its
 * button go through handleClick, which points the shared ad model at that card, records the click
 * and logs a tracking event. The countdown keeps itself running: updateCountdown posts a delayed
 * call back into itself through tickCountdown until the deadline passes. When pauseAdAtStart is
 * set, the cards get no click listeners at all.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.utils.AdsUIUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.analytics.Config;

import java.util.HashMap;
import java.util.Map;

public class DMDynamicAdAdapter extends PagerAdapter {
    /**
     * Delay between countdown refreshes; each refresh posts at most one follow-up callback with
     * this delay.
     */
    public static final int COUNTDOWN_DELAY_MILLIS = 1000;
    private Context context;
    private SMDynamicMomentsAd dynamicAd;
    private SMAdPlacementConfig placementConfig;
    private RelativeLayout adContainer;
    private boolean pauseAdAtStart;

    public DMDynamicAdAdapter(Context context, SMAd ad, RelativeLayout adContainer, SMAdPlacementConfig placementConfig, boolean pauseAdAtStart) {
        super();
        this.context = context;
        // The cast is unconditional, so callers must pass an SMDynamicMomentsAd; any other SMAd
        // subtype throws ClassCastException here.
        this.dynamicAd = (SMDynamicMomentsAd) ad;
        this.adContainer = adContainer;
        this.placementConfig = placementConfig;
        // Either the placement config or the caller can ask for a paused start; if either does,
        // instantiateItem attaches no click listeners.
        this.pauseAdAtStart = placementConfig.getPauseAdAtStart() || pauseAdAtStart;
    }

    /**
     * Static hop used by the posted Runnable to call back into updateCountdown on the given
     * adapter.
     */
    static void tickCountdown(DMDynamicAdAdapter adapter, Long countdownTime, LinearLayout layout, TextView view) {
        adapter.updateCountdown(countdownTime, layout, view);
    }

    /**
     * Button and card taps are handled the same way; the view argument is not used.
     */
    private void onButtonClick(int position, View view) {
        handleClick(position);
    }

    private void onCardClick(int position, View view) {
        handleClick(position);
    }

    /**
     * countdownTime is an epoch millisecond deadline compared with the current clock; while it is
     * still ahead, one refresh is scheduled for a second later, so the text updates once per
     * second. Once it has passed, nothing more is posted, so the loop ends on its own and the
     * container is dimmed to half alpha. Example: with the deadline 3.5 s ahead, calls at about 0,
     * 1, 2 and 3 s each reschedule, and the call at about 4 s dims the view.
     */
    private void updateCountdown(final Long countdownTime, final LinearLayout layout, final TextView view) {
        if (countdownTime >= System.currentTimeMillis()) {
            view.postDelayed(new Runnable() {
                public void run() {
                    tickCountdown(DMDynamicAdAdapter.this, countdownTime, layout, view);
                }
            }, COUNTDOWN_DELAY_MILLIS);
        } else {
            //Countdown time expired, dim the card countdown view
            layout.setAlpha(0.5f);
        }
        // The template and the background colour both depend on how much time is left; the
        // expiration string is the template for the ended state.
        String displayTemplate = AdsUIUtils.getCountdownTimeTemplate(countdownTime, context.getResources());
        layout.setBackgroundColor(context.getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTime)));
        view.setBackgroundColor(context.getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTime)));
        String timeStr = AdsUIUtils.convertCountdownTimeToDisplay(countdownTime, context.getResources(), displayTemplate);
        // Only a running countdown gets a prefix; the expired text is shown as produced. With a
        // non-empty flash sale prefix P and time text T the result is "P T"; otherwise the
        // sm_countdown_text format string wraps T.
        if (!displayTemplate.equals(context.getResources().getString(R.string.ymad_flash_sale_expiration))) {
            String prefix = dynamicAd.getFlashSalePrefix();
            if (!TextUtils.isEmpty(prefix)) {
                timeStr = String.format("%s %s", prefix, timeStr);
            } else {
                timeStr = String.format(context.getResources().getString(R.string.sm_countdown_text), timeStr);
            }
        }
        view.setText(timeStr);
    }

    /**
     * Does nothing when the ad has no countdown time, leaving the container as the layout defines
     * it; otherwise it shows the container, puts the clock icon left of the text and starts the
     * refresh loop.
     */
    private void setupCountdown(ViewGroup adContainer) {
        Long countdownTime = dynamicAd.getCountDownTime();
        if (countdownTime != null) {
            LinearLayout container = (LinearLayout)adContainer.findViewById(R.id.sm_countdown_container);
            TextView view = (TextView)adContainer.findViewById(R.id.sm_countdown_textview);
            container.setVisibility(View.VISIBLE);
            Drawable smadCountdownClock =  MiscUtils.getVectorDrawable(context, R.drawable.smad_countdown_clock, R.dimen.thirteen_dp);
            view.setCompoundDrawables(smadCountdownClock,null,null,null);
            view.setCompoundDrawablePadding((int)context.getResources().getDimension(R.dimen.five_dp));
            updateCountdown(countdownTime, container, view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the card view returned by instantiateItem, so it is removed directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // One page per SM ad; headlines and card images are read at the same position, so those
        // lists must be at least this long.
        return dynamicAd.getSmAds().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * Sets the ad params to the tapped card, notifies the model of the click and logs a carousel
     * card tap with that card's creative id and index; does nothing when no ad is set.
     */
    public void handleClick(int position) {
        if (dynamicAd != null) {
            dynamicAd.updateAdParams(placementConfig, position);
            dynamicAd.notifyClicked(position);
            Map<String, Object> customDimensions = new HashMap<>();
            customDimensions.put("ad_id", dynamicAd.getCreativeId(position));
            customDimensions.put("card_index", position);
            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SM_DYNAMIC_CAROUSEL_CARD_TAP, Config.EventTrigger.TAP, customDimensions);
        }
    }


    /**
     * Inflates and fills the card for position, adds it to the pager and returns the view, which
     * serves as the page key.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup cardContainer = (ViewGroup) inflater.inflate(R.layout.dm_dynamic_ad_card_view, container, false);
        //Add talkback for scroll view cards
        if (SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            cardContainer.setContentDescription(("Ad from " + dynamicAd.getSmAds().get(position).getSMNativeAd().getSponsor() + ". " +
                    dynamicAd.getHeadlines().get(position) + "."));
        } else {
            cardContainer.setContentDescription(("Ad from " + dynamicAd.getSmAds().get(position).getYahooAdUnit().getSponsor() + ". " +
                    dynamicAd.getHeadlines().get(position) + "."));
        }
        TextView cta_headline_text = (TextView) cardContainer.findViewById(R.id.cta_headline);
        cta_headline_text.setText(dynamicAd.getHeadlines().get(position));
        // The price and discount fields get fixed resource strings but are hidden; INVISIBLE keeps
        // the space they take in the layout.
        TextView cta_new_price_text = (TextView) cardContainer.findViewById(R.id.cta_new_price);
        cta_new_price_text.setText(context.getString(R.string.dm_cta_new_price));
        cta_new_price_text.setVisibility(View.INVISIBLE);
        TextView cta_original_price_text = (TextView) cardContainer.findViewById(R.id.cta_original_price);
        cta_original_price_text.setText(context.getString(R.string.dm_cta_original_price));
        cta_original_price_text.setVisibility(View.INVISIBLE);
        TextView cta_discount_percent_text = (TextView) cardContainer.findViewById(R.id.cta_discount_percent);
        cta_discount_percent_text.setText(context.getString(R.string.dm_cta_discount_percent));
        cta_discount_percent_text.setVisibility(View.INVISIBLE);
        Button cta_button = (Button)cardContainer.findViewById(R.id.dynamic_moments_cta_button);
        String buttonColor = dynamicAd.getDynamicMomentsCTABgColor();
        // A colour may arrive without its leading '#', so one is added before parsing, e.g.
        // "FF0000" becomes "#FF0000"; Color.parseColor throws IllegalArgumentException on text it
        // cannot parse.
        if (buttonColor != null && !TextUtils.isEmpty(buttonColor)) {
            cta_button.setBackgroundColor(Color.parseColor(!buttonColor.startsWith("#") ? "#" + buttonColor : buttonColor));
            cta_button.setTextColor(context.getResources().getColor(R.color.cta_button_text_color));
        }
        cta_button.setText(dynamicAd.getSmAds().get(position).getCTAString());
        if (!pauseAdAtStart) {
            cta_button.setOnClickListener((View view) -> onButtonClick(position, view));
        }
        ImageView imageView = (ImageView) cardContainer.findViewById(R.id.dynamic_moments_static_image_only_ad);
        String imageUrl = dynamicAd.getCardImageUrl(position);
        // Glide loads the image asynchronously only when the card has a URL; otherwise the
        // layout's default image stays.
        if (imageUrl != null) {
            Glide.with(context).load(imageUrl).apply(MiscUtils.getRequestOptions()).into(imageView);
        }
        // Each page built resets the ad params to the first card (index 0) before reporting the
        // shown event against the outer ad container; handleClick later switches to the tapped
        // position.
        dynamicAd.updateAdParams(placementConfig, 0);
        dynamicAd.notifyShown(adContainer);
        if (SMAdManager.getInstance().isFlashSaleEnabled()) {
            setupCountdown(cardContainer);
        }
        if (!pauseAdAtStart) {
            cardContainer.setOnClickListener((View view) -> onCardClick(position, view));
        }
        // PagerAdapter expects the page to be added here; isViewFromObject matches the returned
        // view by identity.
        container.addView(cardContainer);
        return cardContainer;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
