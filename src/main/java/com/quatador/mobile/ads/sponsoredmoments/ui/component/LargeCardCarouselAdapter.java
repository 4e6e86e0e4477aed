/*
 * Builds one ViewPager page per image asset of a graphical large card ad, using a caller-supplied
 * layout or a default card layout. Each page may show a large image, a CTA label taken from its
 * asset and a one-based position count, and only the views present in the chosen layout are
 * filled. Tapping the image or the CTA points the shared ad at that index, reports the click and
 * logs a carousel card tap; building any page reports the ad as shown.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;
import com.quatador.mobile.analytics.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LargeCardCarouselAdapter extends PagerAdapter {

    private ArrayList<MultiImageAsset> assets;
    private Context context;
    private GraphicalLargeCardAd ad;
    private SMAdPlacementConfig placementConfig;
    /**
     * A caller-supplied card layout; any value of zero or below selects
     * large_card_carousel_card_view.
     */
    private int layoutResId;
    private ViewGroup adContainer;

    public LargeCardCarouselAdapter(Context context,
                           ArrayList<MultiImageAsset> assets,
                           GraphicalLargeCardAd ad,
                           SMAdPlacementConfig placementConfig,
                           int layoutResId, ViewGroup adContainer) {
        this.context = context;
        this.assets = assets;
        this.ad = ad;
        this.placementConfig = placementConfig;
        this.layoutResId = layoutResId;
        this.adContainer = adContainer;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    /**
     * The ad is updated to the tapped position before the creative id is read, so the logged id
     * belongs to that card.
     */
    private void handleClick(int position) {
        ad.updateAdParamsAndAdUnit(placementConfig, position);
        ad.notifyClicked();
        Map<String, Object> customDimensions = new HashMap<>();
        customDimensions.put("ad_id", ad.getCreativeId());
        customDimensions.put("card_index", position);
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_TAP, Config.EventTrigger.TAP, customDimensions);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewGroup view;
        if (layoutResId > 0) {
            view = (ViewGroup) LayoutInflater.from(this.context).inflate(layoutResId, container, false);
        } else {
            view = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.large_card_carousel_card_view, container, false);
        }

        // With a caller layout any of these lookups can return null; each is checked below, so a
        // layout may leave out the image, the CTA or the count.
        ImageView largeCardImage = view.findViewById(R.id.iv_large_card_image);
        TextView ctaView = view.findViewById(R.id.tv_large_card_ad_cta);
        TextView carouselCountText = view.findViewById(R.id.tv_graphical_carousel_count);
        // The count is forced visible because a layout may hide it by default; position 2 of 4
        // assets is rendered with 3 and 4.
        if (carouselCountText != null) {
            carouselCountText.setVisibility(View.VISIBLE);
            carouselCountText.setText(container.getResources().getString(R.string.graphical_carousel_ad_count_str, position + 1, assets.size()));
            carouselCountText.setContentDescription(MiscUtilsKt.INSTANCE.getCarouselAdPositionString(position, assets.size()));
        }
        MultiImageAsset asset = assets.get(position);
        // Only the image is made clickable here, not the whole page, so taps outside the image and
        // CTA do nothing.
        if (largeCardImage != null) {
            Glide.with(this.context)
                    .load(asset.getSecLargeImage())
                    .apply(MiscUtils.getRequestOptions())
                    .into(largeCardImage);
            largeCardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(position);
                }
            });
        }
        // Each asset carries its own CTA text; when it is null or empty the CTA view is removed
        // from layout with GONE and gets no click handler.
        if (ctaView != null) {
            String callToAction = asset.getCallToAction();
            if (!TextUtils.isEmpty(callToAction)) {
                ctaView.setText(callToAction);
                ctaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(position);
                    }
                });
            } else {
                ctaView.setVisibility(View.GONE);
            }
        }

        // The shown event is reported with index 0 for every page built.
        ad.updateAdParams(placementConfig, 0);
        ad.notifyShown(adContainer);
        // The returned view is the page key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
