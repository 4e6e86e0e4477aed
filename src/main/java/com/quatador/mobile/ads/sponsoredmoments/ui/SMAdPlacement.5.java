package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.internal.YahooAdWebView;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions;
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.GraphicalCarouselAdapter;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.LargeCardCarouselAdapter;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.analytics.Config;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SMAdPlacement extends AbstractBaseAdPlacement
        implements GAMUtils.GamAdPlaceholderListener {
    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    /**
     * Read once from the display metrics when the placement is constructed.
     */
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;
    private WeakReference<Context> contextRef;

    private RelativeLayout adCardContainer;
    private TextView adHeaderView;

    private boolean isAttached;

    /**
     * Records which hero image view was found, which selects the Glide transform.
     */
    public enum AdImageType {
        CARD_IMAGE,
        ROUNDED_IMAGE,
        CIRCULAR_IMAGE
    }

    /**
     * The tag of each value is compared with the carousel pager's layout tag to pick the adapter.
     */
    public enum AdCarouselLayoutType {
        GRAPHICAL_CARD_CAROUSEL("carousel"), // For old carousel layout
        LARGE_CARD_CAROUSEL("large_card_carousel"); // For carousel with same layout as large card ad

        private String mAdViewCarouselLayoutTag;

        AdCarouselLayoutType(final String mAdViewCarouselLayoutTag) {
            this.mAdViewCarouselLayoutTag = mAdViewCarouselLayoutTag;
        }

        public String getAdViewCarouselLayoutTag() {
            return mAdViewCarouselLayoutTag;
        }
    }

    /**
     * To create and bind Graphical Large card ad view from ad response
     */
    protected View bindLargeCardAd(View currentView, @LayoutRes int layoutRes) {
        // This is to avoid inflating layout or creating the view again
        if (currentView == null) {
            currentView = inflateLargeCardLayout();
        }

        ImageView heroImageView = currentView.findViewById(R.id.iv_large_card_image);
        final TextView companyNameTextView = currentView.findViewById(R.id.tv_large_card_ad_sponsor);
        final TextView headerTextView = currentView.findViewById(R.id.tv_large_card_ad_title);
        ImageView shopIconButton = currentView.findViewById(R.id.large_card_ad_feedback_btn);

        final TextView subtitleTextView = currentView.findViewById(R.id.tv_large_card_ad_subtitle);
        final TextView actionButtonTextView =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_cta);
        ImageView pencilIconImageView = currentView.findViewById(R.id.iv_sponsor_logo);

        ImageView videoOverlayImageView = currentView.findViewById(R.id.iv_thumbnail_video_overlay);

        // Video Large card ads view
        LottieAnimationView videoAnimationView =
                currentView.findViewById(R.id.video_ad_avatar_animation_view);
        LottieAnimationView videoLogoAnimationView =
                (LottieAnimationView) currentView.findViewById(R.id.video_ad_logo_animation_view);

        TextView expandButton =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_expand_action);
        ImageView expandImageView = currentView.findViewById(R.id.large_card_ad_expand_btn);
        TextView closeButton =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_close_action);
        ImageView closeImageView = currentView.findViewById(R.id.large_card_ad_close_btn);
        TextView appNameTextView = currentView.findViewById(R.id.tv_large_card_app_name);

        // overlay image view
        ImageView carouselOverlayImageView =
                currentView.findViewById(R.id.iv_large_card_video_overlay);

        CardView entryPointView = currentView.findViewById(R.id.cv_large_card);

        final YahooAdWebView html3DWebView = currentView.findViewById(R.id.html_3d_webview);

        // Carousel view
        ViewPager carouselViewPager = currentView.findViewById(R.id.carousel_viewpager);
        TabLayout carouselTabLayout = currentView.findViewById(R.id.carousel_tab_layout);
        // The ad is treated as a carousel only when it says so and the layout also has a carousel
        // pager; otherwise it falls through to the single-image large card path below.
        final boolean isCarousel =
                ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel() && carouselViewPager != null;
        final boolean has3DHTMLAssets =
                ((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml()
                        && html3DWebView != null;

        final boolean isAppInstall = mCurrentSMAd.isAppInstallAd();
        final boolean isCollectionLargeCard =
                ((GraphicalLargeCardAd) mCurrentSMAd).isCollectionLargeCard();
        final boolean showPencilAdIcon =
                ((GraphicalLargeCardAd) mCurrentSMAd).isSponsoredPencilAd();
        final boolean isSponsoredAd = mCurrentSMAd.isSponsoredAd();
        final boolean isExpandableAd = mCurrentSMAd.isExpandableAd();
        final boolean isTileAd = mCurrentSMAd.isTileAd();
        // Reset on every bind.
        isAttached = false;
        // for ViewPager carousel
        boolean useLargeCardCarousel = false;
        // The ad's own large-card-carousel flag wins. Otherwise the pager's layout tag decides,
        // and the tag must be a String equal to "large_card_carousel". No pager means neither
        // carousel adapter is used.
        if (carouselViewPager != null) {
            if (((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()) {
                useLargeCardCarousel = true;
            } else if (carouselViewPager.getTag() != null) {
                useLargeCardCarousel = ((String) carouselViewPager.getTag()).equals(
                        AdCarouselLayoutType.LARGE_CARD_CAROUSEL.getAdViewCarouselLayoutTag());
            }
        }

        boolean isVideoAd = false;
        // Set when the pencil ad image path below is taken
        boolean isPencilAd = false;

        if (isCarousel) {
            // Carousel
            currentView.setContentDescription(
                    "Ad from "
                            + mCurrentSMAd.getSponsor()
                            + ". "
                            + mCurrentSMAd.getCTAHeadline()
                            + ". "
                            + (TextUtils.isEmpty(mCurrentSMAd.getSummary()) ? ""
                                    : mCurrentSMAd.getSummary() + ". "));
            final ArrayList<MultiImageAsset> multiImageAssetsList =
                    ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets();
            if (useLargeCardCarousel) {
                // This is carousel with same layout as the Large card layout
                LargeCardCarouselAdapter imagePagerAdapter =
                        new LargeCardCarouselAdapter(getContext(), multiImageAssetsList,
                                (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, layoutRes,
                                mMainContainer);
                carouselViewPager.setAdapter(imagePagerAdapter);
                carouselViewPager.setClipToPadding(false);

            } else { // GraphicalCarouselAdapter
                // Graphical Carousel Adapter
                GraphicalCarouselAdapter imagePagerAdapter =
                        new GraphicalCarouselAdapter(getContext(), multiImageAssetsList,
                                (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig,
                                mMainContainer);
                carouselViewPager.setAdapter(imagePagerAdapter);
                if (this.mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                    carouselViewPager.setClipToPadding(false);
                }
            }

            // Style V2 adds a 10dp gap between pages. This needs contextRef to still hold a
            // context.
            if (this.mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                carouselViewPager.setPageMargin(
                        contextRef.get().getResources().getDimensionPixelOffset(
                                R.dimen.ten_dp));
            }
            // Runs after the adapter is set, so the tabs are built from the adapter's page count.
            carouselTabLayout.setupWithViewPager(carouselViewPager);

            final TextView subtitleView = subtitleTextView;
            final ViewPager viewPager = carouselViewPager;
            final TextView actionButtonTextViewCarousel = actionButtonTextView;
            carouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                Set<Integer> seenPages = new ArraySet<>();
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Not implemented.
                }

                public void updateAdForScroll(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                    // The ad can be cleared while the pager is still scrolling, so scroll updates
                    // stop once mCurrentSMAd is null.
                    if (mCurrentSMAd == null) {
                        return;
                    }

                    // The pager position is 0-based, so position 0 with offset 0.5 passes page 1.
                    // onPageScrolled fires on every scroll frame, so the ad params update and
                    // notifyAction can run many times during one drag once past the threshold.
                    final int page = position + 1;
                    // Only once the page has scrolled past the 0.45 offset
                    if (positionOffset > 0.45
                            && position != viewPager.getAdapter().getCount()) {
                        ((GraphicalLargeCardAd) mCurrentSMAd)
                                .updateAdParamsAndAdUnit(mSMAdPlacementConfig, page);
                        ((GraphicalLargeCardAd) mCurrentSMAd)
                                .notifyAction(mMainContainer);
                    }
                }

                @Override
                public void onPageScrolled(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                    updateAdForScroll(
                            position,
                            positionOffset,
                            positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    Map<String, Object> scrollMap = new HashMap<>();
                    scrollMap.put("ad_id", mCurrentSMAd.getCreativeId());
                    // card_index is 1-based for tracking: the third card, at position 2, is logged
                    // as 3.
                    scrollMap.put("card_index", position + 1);
                    TrackingUtil.logSponsorsMomentAdEvent(
                            TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION,
                            Config.EventTrigger.SCREEN_VIEW,
                            scrollMap);

                    // Titles, subtitle and CTA follow the selected page's asset. The asset list
                    // must have an entry at every pager position.
                    MultiImageAsset pageAsset =
                            ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets().get(position);
                    // Update title and subtitle
                    headerTextView.setText(pageAsset.getHeadline());
                    if (subtitleView != null) {
                        subtitleView.setText(pageAsset.getSummary());
                        // With style V2, a blank page summary hides the subtitle and gives the
                        // header two lines instead. The summary must be non-null for isBlank().
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()
                                && pageAsset.getSummary().isBlank()) {
                            headerTextView.setMaxLines(2);
                            subtitleTextView.setVisibility(View.GONE);
                        }
                    } else if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                        headerTextView.setMaxLines(2);
                    }

                    // Update CTA text as well
                    if (actionButtonTextViewCarousel != null) {
                        actionButtonTextViewCarousel.setText(pageAsset.getCallToAction());
                    }
                }
            });
            carouselViewPager.setOnClickListener(v -> onAdClicked2(v));
        }

        final boolean hasScrollableVideo =
                ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideo()
                        && !this.mSMAdPlacementConfig.getDisableScrollableVideo()
                        && ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideoSupported()
                        && currentView.findViewById(R.id.smVideoView) != null;

        View graphicalCardLayout = currentView.findViewById(R.id.graphical_large_card_layout);
        if (graphicalCardLayout != null) {
            graphicalCardLayout.setOnClickListener(
                    view ->
                            handleAdClick(false, hasScrollableVideo, isCarousel, carouselViewPager,
                                    showPencilAdIcon, isSponsoredAd, view));
        }

        // The large-card description always includes summary and CTA, even when they are empty.
        // The carousel one above drops an empty summary. For example, sponsor "X" with headline
        // "Y" and an empty summary gives "Ad from X. Y. " in the carousel.
        if (!isCarousel && !has3DHTMLAssets) {
            // Large card ad
            // set the content description of the view
            currentView.setContentDescription(
                    "Ad from "
                            + mCurrentSMAd.getSponsor()
                            + ". "
                            + mCurrentSMAd.getCTAHeadline()
                            + ". "
                            + mCurrentSMAd.getSummary()
                            + ". "
                            + mCurrentSMAd.getCTAString());

            // Resolve which Image Url to be used for glide.
            String imageUrlForGlide;
            // This is for different appearnace of rounded image for large card.
            AdImageType type = AdImageType.CARD_IMAGE;
            // The pencil-ad path is taken only when the layout has no overlay image and the ad is
            // not a collection card. Every other large card loads the 1200x627 image URL.
            if (carouselOverlayImageView == null && !isCollectionLargeCard) {
                // check whether this is a video ad
                if (isNativeAdProvidersEnabled) {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getSMNativeAd(), true);
                } else {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getYahooAdUnit(), true);
                }
                // For sec account
                if (!TextUtils.isEmpty(mCurrentSMAd.getSecAcctIconUrl())
                        && SMAdManager.getInstance().useSecAccountLogo()) {
                    imageUrlForGlide = mCurrentSMAd.getSecAcctIconUrl();
                } else {
                    imageUrlForGlide = isNativeAdProvidersEnabled
                            ? MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getSMNativeAd())
                            : MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getYahooAdUnit());
                }

                // Layouts without the plain hero image fall back to the rounded view, then the
                // circular one. The chosen view type decides the Glide transform used further
                // down.
                if (heroImageView == null) {
                    final ImageView roundedHeroImageView =
                            (ImageView) currentView
                                    .findViewById(R.id.iv_large_card_image_rounded);
                    final ImageView circularHeroImageView =
                            (ImageView) currentView
                                    .findViewById(R.id.iv_large_card_image_circular);
                    if (roundedHeroImageView != null) {
                        heroImageView = roundedHeroImageView;
                        type = AdImageType.ROUNDED_IMAGE;
                    } else if (circularHeroImageView != null) {
                        heroImageView = circularHeroImageView;
                        type = AdImageType.CIRCULAR_IMAGE;
                    }
                    if (heroImageView != null) {
                        heroImageView.setVisibility(View.VISIBLE);
                    }
                }

                if (isTileAd && actionButtonTextView != null) {
                    actionButtonTextView.setVisibility(View.VISIBLE);
                    actionButtonTextView.setCompoundDrawablesWithIntrinsicBounds(
                            com.yahoo.mobile.client.android.fuji.R.drawable.fuji_technology_fill, 0,
                            0, 0);
                    Drawable[] caltalogIconDrawable =
                            actionButtonTextView.getCompoundDrawables();
                    caltalogIconDrawable[0].setTint(
                            getResources().getColor(com.yahoo.mobile.client.android.fuji.R.color.fuji_grey7));
                }

                TextView pencilIconView = currentView.findViewById(R.id.pencil_ad_type);
                if (pencilIconView != null) {
                    pencilIconView.setOnClickListener(view -> onAdInfoTapFromIcon(view));
                }
                // Recorded so the ad-type icon is not added to the ad info label further down.
                isPencilAd = true;

            } else {
                imageUrlForGlide = ((GraphicalLargeCardAd) mCurrentSMAd).get1200x627ImageUrl();
            }

            GlideResourceReadyCallBack glideResourceReadyCallBack =
                    new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap) {
                            // by default, do nothing here.
                        }

                        @Override
                        public void onResourceReady(final Bitmap bitmap, ImageView imageView,
                                HotpsotIconDrawable mappedDrawable) {
                            imageView.setImageBitmap(bitmap);
                        }
                    };
            GlideCustomTarget customTarget =
                    new GlideCustomTarget(heroImageView, glideResourceReadyCallBack);

            // Card images use the shared request options. Rounded and circular views get their own
            // crop instead.
            if (type == AdImageType.CARD_IMAGE) {
                // Glide loads are skipped when the context cannot host Glide. The view then keeps
                // whatever image it already had.
                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(imageUrlForGlide)
                            .apply(getRequestOptions())
                            .into(customTarget);
                }
            } else {
                // This is for Pencil Ads. The corner radius depends on the height of heroImageView.
                int cornerRadius = getResources().getDimensionPixelSize(
                        R.dimen.pencil_ad_image_corner_radius);
                // This compares the layout-param height, so MATCH_PARENT and WRAP_CONTENT, which
                // are negative, keep the default radius. Only fixed heights of at least 120dp
                // switch to an 8dp radius.
                if (heroImageView.getLayoutParams().height
                        >= getResources().getDimensionPixelSize(R.dimen.one_twenty_dp)) {
                    cornerRadius = getResources().getDimensionPixelSize(
                            R.dimen.eight_dp);
                }
                // Video ads are always shown as a circle, even in a rounded view, inset by 4
                // pixels on each side. The other branch resets the padding because the view may be
                // reused from an earlier bind.
                if (isVideoAd || type == AdImageType.CIRCULAR_IMAGE) {
                    // padded circular image
                    heroImageView.setPadding(4, 4, 4, 4);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imageUrlForGlide)
                                .circleCrop()
                                .into(customTarget);
                    }
                } else {
                    heroImageView.setPadding(0, 0, 0, 0);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imageUrlForGlide)
                                .transform(
                                        new CenterCrop(),
                                        new RoundedCorners(cornerRadius))
                                .into(customTarget);
                    }
                }
            }
        }

        // A failure while loading the 3D page is logged and tracked, and binding carries on with
        // the rest of the card. Touches on the web view are passed to the parent.
        if (has3DHTMLAssets) {
            try {
                html3DWebView.loadUrl(((GraphicalLargeCardAd) mCurrentSMAd).get3DHtmlUrl());
                html3DWebView.setOnTouchListener((view, motionEvent) ->
                        dispatchTouchToParent(view, motionEvent));
            } catch (final Exception ex) {
                Log.e(
                        logTag2,
                        "Graphical Large Card Ad creation exception. errorMessage : "
                                + ex.toString());
                TrackingUtil.logSponsorsMomentAdEvent(
                        TrackingUtil.SMAdEvents.LARGE_CARD_AD_VIEW_CREATION_FAILED,
                        Config.EventTrigger.UNCATEGORIZED,
                        null);
            }
        }

        if (isCollectionLargeCard) {
            CollectionsMomentsAd.bindCollectionAd(this, (CollectionsMomentsAd) mCurrentSMAd,
                    currentView);
        }

        // fill the text view
        if (companyNameTextView != null) {
            // The sponsor is kept to a single line, capped in ems and ellipsized at the end.
            companyNameTextView.setMaxLines(
                    getResources().getInteger(R.integer.text_max_lines_single));
            companyNameTextView.setMaxEms(
                    getResources().getInteger(R.integer.large_card_sponsor_text_ems_limit));
            companyNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            companyNameTextView.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSponsor());
        }

        // With hideCTAIfUnavailable, a missing CTA hides the button. Otherwise a missing CTA falls
        // back to the default button text. Video and app-install ads take the configured CTA only
        // when it is non-empty. If it is empty, their button text is left unchanged.
        if (actionButtonTextView != null) {
            if (mSMAdPlacementConfig.getHideCTAIfUnavailable()) {
                String ctaText = getCTAStringOrNull();
                if (ctaText != null) {
                    actionButtonTextView.setText(ctaText);
                } else {
                    actionButtonTextView.setVisibility(View.GONE);
                }
            } else {
                final String ctaText = !TextUtils.isEmpty(mCurrentSMAd.getCTAString())
                        ? mCurrentSMAd.getCTAString()
                        : getResources().getString(R.string.large_card_cta_btn_msg);
                if (isVideoAd || isAppInstall) {
                    final String customizedCTA = getSMAdPlacementConfig().getLargeCardCTA();
                    if (!TextUtils.isEmpty(customizedCTA)) {
                        actionButtonTextView.setText(customizedCTA);
                    }
                } else {
                    actionButtonTextView.setText(ctaText);
                }
            }
        }

        if (subtitleTextView != null) {
            subtitleTextView.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSummary());
        }

        if (headerTextView != null) {
            headerTextView.setText(mCurrentSMAd.getCTAHeadline());
        }

        // The logo is loaded only into an icon the layout already shows. An empty or missing URL
        // hides the icon.
        if (pencilIconImageView != null && pencilIconImageView.getVisibility() == View.VISIBLE) {
            String logoImageUrl = mCurrentSMAd.getLogoImageURL();
            if (logoImageUrl != null && !logoImageUrl.isEmpty()) {
                BaseRequestOptions baseRequestOptions =
                        SMAdManager.getInstance().getRequestOptions();
                // autoClone keeps the manager's shared request options from being changed by the
                // circle-crop apply.
                RequestOptions requestOptions = baseRequestOptions != null
                        ? ((RequestOptions) baseRequestOptions.autoClone())
                        .apply(RequestOptions.circleCropTransform())
                        : RequestOptions.circleCropTransform();

                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .load(logoImageUrl)
                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o,
                                        Target<Drawable> target , DataSource dataSource,
                                        boolean b) {

                                    if (false && videoLogoAnimationView != null
                                            && mSMAdPlacementConfig
                                            .getEnableVideoLargeCardAdLogoAnimation()) {
                                        videoLogoAnimationView.setVisibility(View.VISIBLE);
                                        videoLogoAnimationView.playAnimation();
                                    }

                                    // Returning false lets Glide still put the loaded drawable
                                    // into the view.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                        Target<Drawable> target, boolean b) {
                                    // Returning false keeps Glide's normal failure handling for
                                    // the target.
                                    return false;
                                }
                            })
                            .into(pencilIconImageView);
                }
            } else {
                pencilIconImageView.setVisibility(View.GONE);
            }
        }

        // The app name shows only when it is non-empty. Expand and close controls show only when
        // both the text and icon views of a pair exist.
        if (isExpandableAd) {
            String appName = mCurrentSMAd.getAppName();
            if (appNameTextView != null && !TextUtils.isEmpty(appName)) {
                appNameTextView.setVisibility(View.VISIBLE);
                appNameTextView.setText(appName);
            }

            if (expandButton != null && expandImageView != null) {
                expandButton.setVisibility(View.VISIBLE);
                expandImageView.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(view -> expandAdFromLayout(layoutRes, view));
                expandImageView.setOnClickListener(view -> expandAdFromLayoutId(layoutRes, view));
            }

            if (closeButton != null && closeImageView != null) {
                closeButton.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(view -> onCloseAdTapped(view));
                closeImageView.setOnClickListener(view -> onCloseButtonTapped(view));
            }
        }

        // Rating
        float ratingStars = (float) mCurrentSMAd.getRatingPercent() * 5;
        RatingBar ratingBar = currentView.findViewById(R.id.rating_stars);
        TextView ratingCountView = currentView.findViewById(R.id.ratings_total_count);
        int ratingCount = mCurrentSMAd.getRatingCount();
        if (ratingBar != null && ratingStars > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(ratingStars);
        }
        // The count shows only when positive. The compact type formats it as a short number. Every
        // other type uses the localized "ratings total count" string.
        if (ratingCountView != null && ratingCount > 0) {
            ratingCountView.setVisibility(View.VISIBLE);
            switch (getSMAdPlacementConfig().getAppInstallRatingType()) {
                case APP_INSTALL_RATING_TYPE_COMPACT:
                    ratingCountView.setText(MiscUtils.formatNumber(Long.valueOf(ratingCount)));
                    break;
                default:
                    ratingCountView.setText(String.format(
                            getResources().getString(R.string.ratings_total_count), ratingCount));
                    break;
            }
        }

        SMAdsPromotions promotions =
                ((GraphicalLargeCardAd) mCurrentSMAd).getmSMAdPromotions();
        Long flashSaleCountDown =
                ((GraphicalLargeCardAd) mCurrentSMAd).getFlashSaleCountDown();
        // Deal UI is set up when either promotions or a flash-sale countdown is present.
        if (promotions != null || flashSaleCountDown != null) {
            handleDealAds(currentView, promotions, flashSaleCountDown);
        }

        // With feedback enabled, the shop button opens feedback and the ad label opens info from
        // the menu. Otherwise the button is hidden and the label gets an ad-type icon. Pencil and
        // collection cards do not get the icon.
        if (SMAdManager.getInstance().isAdFeedbackEnabled()
                && shopIconButton != null) {
            shopIconButton.setVisibility(View.VISIBLE);
            shopIconButton.setOnClickListener(
                    view -> submitAdFeedback(view));
            final TextView adInfoTextView =
                    currentView.findViewById(R.id.large_card_ad_type);
            if (adInfoTextView != null) {
                adInfoTextView.setOnClickListener(view -> onAdInfoTapFromMenu(view));
            }
        } else {
            if (shopIconButton != null) {
                shopIconButton.setVisibility(View.GONE);
            }
            Drawable adTypeDrawable =
                    MiscUtils.getVectorDrawable(
                            getContext(),
                            R.drawable.large_card_advertisement_icon,
                            R.dimen.fourteen_dp);
            final TextView adInfoTextView =
                    currentView.findViewById(R.id.large_card_ad_type);
            if (adInfoTextView != null) {
                if (!isPencilAd && !isCollectionLargeCard) {
                    adInfoTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null, null, adTypeDrawable, null);
                }
                adInfoTextView.setOnClickListener(view -> onAdInfoTapFromHeader(view));
            }
        }

        ViewTreeObserver adViewTreeObserver = currentView.getViewTreeObserver();
        adViewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first layout pass, so this listener reports the ad as
                        // shown only once per bind. Later visibility comes from the scroll
                        // listener below.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        notifyShown(mMainContainer);
                    }
                });

        // listen root view scroll
        mScrollChangesHelper.clear();
        mScrollChangesHelper.addViewToListen(
                mMainContainer,
                new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY,
                            int oldScrollX, int oldScrollY) {
                        // Every scroll of the main container re-reports the ad as shown and
                        // refreshes its state.
                        notifyShown(mMainContainer);
                        refreshAdState(SMAdPlacement.this);
                    }
                });

        return currentView;
    }

}
