/*
 * Builds one ViewPager page per image asset of a graphical large card ad, showing the asset's
 * high-quality image and a one-based "n of total" count. All pages share one ad model: building a
 * page reports the ad as shown, and tapping a page points the ad's params and ad unit at that
 * index, reports the click and logs a carousel card tap. Pages are plain views, added in
 * instantiateItem and removed in destroyItem, with identity used as the page key.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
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

public class GraphicalCarouselAdapter extends PagerAdapter {

    /**
     * Sets the page count; positions index this list directly.
     */
    private ArrayList<MultiImageAsset> assets;
    private Context context;
    private GraphicalLargeCardAd ad;
    private SMAdPlacementConfig placementConfig;
    private ViewGroup adContainer;

    public GraphicalCarouselAdapter(Context context,
                                 ArrayList<MultiImageAsset> assets,
                                 GraphicalLargeCardAd ad,
                                 SMAdPlacementConfig placementConfig, ViewGroup adContainer) {
        this.context = context;
        this.assets = assets;
        this.ad = ad;
        this.placementConfig = placementConfig;
        this.adContainer = adContainer;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    /**
     * The ad is updated to the tapped position first, so the creative id logged afterwards belongs
     * to that card.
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
        // The V2 style flag picks the alternate card layout; both layouts need
        // tv_graphical_carousel_count, since that view is used without a null check.
        int layoutId = placementConfig.getEnableGraphicalAdStyleV2() ? R.layout.graphical_carousel_card_view_mail_v2 : R.layout.graphical_carousel_card_view;
        View view = LayoutInflater.from(this.context).inflate(layoutId, container, false);
        MultiImageAsset asset = assets.get(position);

        ImageView largeCardImage = view.findViewById(R.id.iv_large_card_image);
        TextView countView = view.findViewById(R.id.tv_graphical_carousel_count);
        countView.setContentDescription(MiscUtilsKt.INSTANCE.getCarouselAdPositionString(position, assets.size()));
        // The image load and the page click handler are both tied to the image view; a layout
        // without it yields a page that cannot be tapped.
        if (largeCardImage != null) {
            Glide.with(this.context)
                    .load(asset.getSecHqImage())
                    .apply(MiscUtils.getRequestOptions())
                    .into(largeCardImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(position);
                }
            });
        }
        // The shown event is reported for index 0 each time any page is built.
        ad.updateAdParams(placementConfig, 0);
        ad.notifyShown(adContainer);
        // The format arguments are one-based, so position 0 of 5 assets is rendered with 1 and 5.
        countView.setText(container.getResources().getString(R.string.graphical_carousel_ad_count_str, position + 1, assets.size()));
        // Raises the count view above its siblings so the image does not cover it.
        countView.bringToFront();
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
