/*
 * Builds a swipeable dynamic-moments card inside an SMAdPlacement. init inflates the layout into
 * the placement, loads the portrait background with Glide, tints the page-indicator dot with the
 * ad's CTA colour, and links a ViewPager to a TabLayout and a DMDynamicAdAdapter. When touches are
 * allowed, a tap on the pager container goes to the adapter for the current page, scrolling past a
 * threshold updates the ad params and notifies the ad's action, and each selected page logs an
 * impression. When touches are blocked, every touch on the pager is consumed, so it cannot be
 * swiped.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.DMDynamicAdAdapter;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.analytics.Config;

import java.util.HashMap;
import java.util.Map;

public class DMDynamicAdCreator {
    private SMAdPlacement placement;
    private SMAd ad;
    private DMDynamicAdAdapter adapter;
    private boolean touchBlocked;
    private ViewPager viewPager;

    private SMAdPlacementConfig config;

    public DMDynamicAdCreator(SMAdPlacement placement, SMAd ad, SMAdPlacementConfig config, boolean touchBlocked) {
        this.placement = placement;
        this.ad = ad;
        this.config = config;
        this.touchBlocked = touchBlocked;
    }

    /**
     * Null until init has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    @NonNull
    public View init(final Context context) {
        //add view pager
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to the placement and returns the
        // placement itself, so the later lookups search the whole placement.
        final View v = inflater.inflate(R.layout.dm_dynamic_ad_card, placement);

        final ImageView image = v.findViewById(R.id.dynamic_moments_portrait_background);
        final RelativeLayout vpContainer = v.findViewById(R.id.dynamic_moments_dynamic_ad_view_pager_container);
        // The ad must be an SMDynamicMomentsAd; this cast and the later ones throw otherwise.
        final String imageURL = ((SMDynamicMomentsAd)ad).getDynamicMomentsPortraitBackground();
        if (imageURL != null) {
            Glide.with(context).
                    load(imageURL).apply(MiscUtils.getRequestOptions()).
                    into(image);
        }

        final RelativeLayout cardContainer = (RelativeLayout) v.findViewById(R.id.sponsored_moments_ad_card_container);

        viewPager = (ViewPager) v.findViewById(R.id.dynamic_moments_dynamic_ad_view_pager);
        // Lets pages draw into the pager's padding instead of being clipped at it.
        viewPager.setClipToPadding(false);

        TabLayout tabLayout = (TabLayout)v.findViewById(R.id.vpi);

        String cardCTABgColor = ((SMDynamicMomentsAd)ad).getDynamicMomentsCTABgColor();
        if (!TextUtils.isEmpty(cardCTABgColor)) {
            // Color.parseColor needs the leading '#', so "FF0000" becomes "#FF0000".
            if (!cardCTABgColor.startsWith("#")) {
                cardCTABgColor = "#" + cardCTABgColor;
            }

            Resources res = context.getResources();
            Drawable dot = res.getDrawable(R.drawable.dynamic_viewpager_default_dot);
            if (dot != null) {
                // Assumes the dot resource is a LayerDrawable whose first layer is a
                // GradientDrawable.
                LayerDrawable ld = (LayerDrawable) dot;
                GradientDrawable gd = (GradientDrawable)ld.getDrawable(0);
                if (gd != null) {
                    try {
                        gd.setColor(Color.parseColor(cardCTABgColor));
                    } catch (IllegalArgumentException e) {
                        // An unparseable colour leaves the dot with its default colour.
                    }
                }
            }
        }

        // Because autoRefresh is on, the TabLayout picks up the adapter set just below and keeps
        // one tab per page.
        tabLayout.setupWithViewPager(viewPager, /*autoRefresh*/true);
        adapter = new DMDynamicAdAdapter(context, ad, cardContainer, config, touchBlocked);
        viewPager.setAdapter(adapter);

        // In blocked mode none of these listeners are installed, so paging fires no param updates,
        // actions or impression events.
        if (!touchBlocked) {
            vpContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        int position = viewPager.getCurrentItem();
                        adapter.handleClick(position);
                    }
                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void advanceToPage(int position) {
                    ((SMDynamicMomentsAd)ad).updateAdParams(config, position);
                    ((SMDynamicMomentsAd)ad).notifyAction(position, cardContainer);
                }

                // Starts at the item current when the listener is created, so the opening page is
                // not announced again by the first scroll callback.
                private int lastAdvancedPage = viewPager.getCurrentItem();

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Past 0.4 of the page the next page counts as reached, otherwise this one;
                    // params and action are sent once each time that page changes.
                    int target = positionOffset > 0.4 ? position + 1 : position;
                    // Example with 3 pages: position 1 at offset 0.5 gives target 2, which is new
                    // and is advanced. Position 2 at offset 0.5 gives target 3, which equals
                    // getCount() and is skipped because no such page exists. Position 1 at offset
                    // 0.3 gives target 1, which is unchanged and does nothing.
                    if (target != lastAdvancedPage && target != adapter.getCount()) {
                        lastAdvancedPage = target;
                        advanceToPage(target);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    Map<String, Object> eventInfo = new HashMap<>();
                    // Logs the creative id and index of the selected page.
                    eventInfo.put("ad_id", ((SMDynamicMomentsAd) ad).getCreativeId(position));
                    eventInfo.put("card_index", position);
                    TrackingUtil.logSponsorsMomentAdEvent(
                            TrackingUtil.SMAdEvents.SM_DYNAMIC_CAROUSEL_CARD_IMPRESSION,
                            Config.EventTrigger.SCREEN_VIEW, eventInfo);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // block any swipes on the view pager
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return isTouchBlocked();
                }
            });
        }

        return v;
    }

    public void pause() {
    }

    /**
      Always consumes the touch, which blocks the swipe functionality of the view pager
     **/
    private boolean isTouchBlocked() {
        return true;
    }
}
