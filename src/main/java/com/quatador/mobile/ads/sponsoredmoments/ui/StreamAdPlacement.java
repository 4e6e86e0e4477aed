/*
 * Builds the in-feed large card ad view for one ad and reacts to its taps, carousel swipes and
 * feedback actions. loadAdForContainer is the entry point. It stores the container, then either
 * hands classic-card ads to the view factory or calls bindLargeCardAd. That method inflates or
 * reuses a layout, fills whichever optional views the layout contains, and wires click, paging,
 * feedback and visibility listeners. Feedback actions come back through feedbackListener into
 * hideAdInContainer and both weak-referenced callbacks, while expandAdInContainer and
 * closeAdInContainer swap an expanded view in place of largeCardView and back.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.internal.YahooAdWebView;
import com.flurry.android.ymadlite.widget.video.FullScreenVideoNativeAdController;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedback;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackConfig;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackManager;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.GraphicalCarouselAdapter;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.LargeCardCarouselAdapter;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMAdViewFactory;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.analytics.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StreamAdPlacement extends AbstractBaseAdPlacement {
    private static final String logTag = SMAdPlacement.class.getSimpleName();
    /**
     * Held weakly so the placement does not keep the Context alive; handleAdClick and
     * showAdFeedback call get() on it and need the Context to still be reachable.
     */
    private WeakReference<Context> contextRef;
    /**
     * Host callback held weakly, so every use checks both the reference and its referent for null.
     */
    private WeakReference<StreamAdPlacementCallback> callbackRef;

    /**
     * The view returned by the last large-card bind from loadAdForContainer; expandAdInContainer
     * hides it and closeAdInContainer shows it again, so both expect a prior load.
     */
    private View largeCardView;
    /**
     * closeAdInContainer removes this view only when it is non-null, then clears it so a second
     * close does nothing.
     */
    private View expandedView;
    /**
     * Set only by the five-argument constructor and installed on each AdFeedbackManager that
     * showAdFeedback creates.
     */
    private AdFeedbackManager.IAdFeedbackListener feedbackListener;

    /**
     * Leaves contextRef, the config and feedbackListener unset. handleAdClick and showAdFeedback
     * read them.
     */
    public StreamAdPlacement(Context context) {
        super(context);
    }

    /**
     * Uses a default placement config from the builder and sets no callbacks or feedback listener.
     */
    public StreamAdPlacement(Context context, SMAd ad) {
        super(context);
        contextRef = new WeakReference<>(context);
        mCurrentSMAd = ad;
        mSMAdPlacementConfig = new SMAdPlacementConfig.Builder().createAdPlacementConfig();
    }

    public StreamAdPlacement(Context context,
                             SMAd ad,
                             SMAdPlacementConfig adPlacementConfig,
                             StreamAdPlacementCallback callback,
                             int adPosition) {
        super(context);
        contextRef = new WeakReference<>(context);
        mCurrentSMAd = ad;
        mSMAdPlacementConfig = adPlacementConfig;
        // The placement callback comes from the config, so adPlacementConfig must be non-null
        // here.
        mSMAdPlacementCallback = new WeakReference<>(adPlacementConfig.getSMAdPlacementCallback());
        callbackRef = new WeakReference<>(callback);
        // Routes feedback menu actions to the host. The adPosition argument is captured here, so
        // onAdHide later reports the stream slot this placement was built for.
        feedbackListener = new AdFeedbackManager.IAdFeedbackListener() {

            @Override
            public void onGoAdFree() {
                if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
                    mSMAdPlacementCallback.get().onGoAdFree();
                }
            }

            @Override
            public void onAdFeedbackAdHide() {
                // The container is collapsed before either callback runs, so hosts see the hidden
                // state when they are notified.
                hideAdInContainer();
                if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
                    mSMAdPlacementCallback.get().onAdHide();
                }
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onAdHide(adPosition);
                }
            }

            @Override
            public void onAdFeedbackComplete() {
                Log.i(logTag, "Ad feedback completed");
            }

            @Override
            public void onAdvertiseWithUs() {
                // Opens a browser on the advertise URL from string resources, using the
                // placement's own Context.
                LaunchUtils.launchBrowserActivity(getContext(), 0, getResources().getString(R.string.large_card_advertise_url), false);
            }
            @Override
            public void onGoPremium() {
                if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
                    mSMAdPlacementCallback.get().onGoPremium();
                }
            }

    };
    }

    /**
     * Convenience form with no recycled view and layout id 0.
     */
    public View loadAdForContainer(ViewGroup container, SMAd ad) {
        return loadAdForContainer(container, ad, false, null, 0);
    }

    /**
     * Only the classic-card branch stores the passed ad. Otherwise the ad already held in
     * mCurrentSMAd, set by a constructor, is bound, and null is returned when no ad is held.
     */
    public View loadAdForContainer(ViewGroup container,
                                   SMAd ad,
                                   boolean isBody,
                                   View recycledView,
                                   @LayoutRes int layoutId
                                  ) {
        mMainContainer = container;

        // Classic-card ads skip the large-card path entirely; layout id 0 makes
        // bindTaboolaClassicAd inflate its default card layout.
        if(ad.isTaboolaAd()) {
            mCurrentSMAd = ad;
            return bindTaboolaClassicAd(null, 0);
        }

        if (mCurrentSMAd != null) {
            largeCardView = bindLargeCardAd(recycledView, layoutId);
            return largeCardView;
        }

        return null;
    }

    /**
     * Requires mCurrentSMAd to be a GraphicalLargeCardAd, since the casts throw ClassCastException
     * otherwise. Views that a layout lacks come back null from findViewById and are mostly skipped
     * below.
     */
    protected View bindLargeCardAd(View recycledView, @LayoutRes int layoutId) {
        View view = recycledView;

        // Layout choice is checked in priority order: 3D HTML, then large-card carousel, then
        // graphical carousel, then default. For example, an ad flagged both 3D and carousel gets
        // the 3D layout.
        if(view == null) {
            if(((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_html_3d, mMainContainer, false);
            } else if (((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.large_card_carousel, mMainContainer, false);
            } else if (((GraphicalLargeCardAd) mCurrentSMAd).isCarousel()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_carousel, mMainContainer, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_ad_default, mMainContainer, false);
            }
        }

        //Acquire view references.
        ImageView largeCardImage = view.findViewById(R.id.iv_large_card_image);
        // Layouts differ, so any of these lookups may be null; later code guards most of them
        // before use.
        TextView sponsor = view.findViewById(R.id.tv_large_card_ad_sponsor);
        TextView title = view.findViewById(R.id.tv_large_card_ad_title);
        ImageView feedbackButton = view.findViewById(R.id.large_card_ad_feedback_btn);
        TextView subtitle = view.findViewById(R.id.tv_large_card_ad_subtitle);
        TextView cta = view.findViewById(R.id.tv_large_card_ad_cta);
        final ImageView sponsorLogo = view.findViewById(R.id.iv_sponsor_logo);
        final ImageView largeCardVideoOverlay = view.findViewById(R.id.iv_large_card_video_overlay);
        final CardView largeCardContainer = view.findViewById(R.id.cv_large_card);
        final YahooAdWebView graphicalLargeCardAdWebView = view.findViewById(R.id.html_3d_webview);
        final ViewPager viewPager = view.findViewById(R.id.carousel_viewpager);
        final TabLayout tabLayout = view.findViewById(R.id.carousel_tab_layout);

        // A carousel needs both the ad flag and a ViewPager in the layout, so a recycled view
        // without a pager falls through to the single-image path.
        final boolean isCarousel = ((GraphicalLargeCardAd)mCurrentSMAd).isCarousel() && viewPager != null;
        boolean isLargeCardHtml3D = false;
        boolean isLargeCardCarousel = false;
        // 3D mode likewise needs both the flag and a web view in the layout.
        if (((GraphicalLargeCardAd)mCurrentSMAd).getLargeCardHas3DHtml() && graphicalLargeCardAdWebView != null) {
            isLargeCardHtml3D = true;
        }

        // The large-card carousel variant is chosen by the ad flag or, failing that, by the
        // pager's tag matching the large-card carousel tag; the tag is cast to String.
        if (viewPager != null) {
            if (((GraphicalLargeCardAd)mCurrentSMAd).isLargeCardCarousel()) {
                isLargeCardCarousel = true;
            } else if (viewPager.getTag() != null) {
                isLargeCardCarousel = ((String)viewPager.getTag()).equals(SMAdPlacement.AdCarouselLayoutType.LARGE_CARD_CAROUSEL.getAdViewCarouselLayoutTag());
            }
        }

        if (isCarousel) {
            if (isNativeAdProvidersEnabled) {
                // Accessibility text is built from sponsor and headline, taken from the native ad
                // or the ad unit depending on isNativeAdProvidersEnabled.
                view.setContentDescription("Ad from " + mCurrentSMAd.getSMNativeAd().getSponsor() + ". " + mCurrentSMAd.getSMNativeAd().getCtaHeadline());
            } else {
                view.setContentDescription("Ad from " + mCurrentSMAd.getYahooAdUnit().getSponsor() + ". " + mCurrentSMAd.getYahooAdUnit().getHeadline());
            }

            final ArrayList<MultiImageAsset> multiImageAssets = ((GraphicalLargeCardAd)mCurrentSMAd).getMultiImageAssets();

            if (isLargeCardCarousel) {
                // This is not a graphical large card carousel (default is that), its a large card carousel
                final LargeCardCarouselAdapter adapter = new LargeCardCarouselAdapter(getContext(), multiImageAssets, ((GraphicalLargeCardAd)mCurrentSMAd), mSMAdPlacementConfig, layoutId, mMainContainer);
                viewPager.setAdapter(adapter);
                viewPager.setClipToPadding(false);
                // While the last page is current, every page is shifted right by hundred_dp;
                // otherwise all pages have no offset. With 3 cards, that means only when current
                // item is 2.
                viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        if (viewPager.getCurrentItem() == (adapter.getCount() - 1)) {
                            // This is where we give the card a nice slide to produce the animation.
                            page.setTranslationX(getResources().getDimensionPixelSize(R.dimen.hundred_dp));
                        } else {
                            page.setTranslationX(0);
                        }
                    }
                });
            } else {
                final GraphicalCarouselAdapter adapter = new GraphicalCarouselAdapter(getContext(), multiImageAssets, ((GraphicalLargeCardAd)mCurrentSMAd), mSMAdPlacementConfig, mMainContainer);
                viewPager.setAdapter(adapter);
            }
            // Runs after setAdapter so the tabs match the adapter's pages; the layout is expected
            // to contain a TabLayout whenever it has a pager.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private Set<Integer> seenPages = new ArraySet<>();

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    handlePageScroll(i, v, i1);
                }

                @Override
                public void onPageSelected(int i) {
                    // Logs a card impression with a 1-based card_index (page 0 is logged as 1). It
                    // then replaces the headline, summary and CTA with the selected asset's text.
                    final Map<String, Object> params = new HashMap<>();
                    params.put("ad_id", mCurrentSMAd.getCreativeId());
                    params.put("card_index", i+1);
                    TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION, Config.EventTrigger.SCREEN_VIEW, params);

                    // The adapter was built from this same asset list, so page i has a matching
                    // asset.
                    final MultiImageAsset asset = ((GraphicalLargeCardAd)mCurrentSMAd).getMultiImageAssets().get(i);
                    title.setText(asset.getHeadline());
                    if (subtitle != null) {
                        subtitle.setText(asset.getSummary());
                    }
                    if (cta != null) {
                        cta.setText(asset.getCallToAction());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }


                // Once the swipe offset passes 0.45, ad params are updated for page i+1 and an
                // action is notified. For example, dragging from card 0 halfway reports card 1.
                // ViewPager calls this on every scroll frame, so it can fire several times in one
                // swipe.
                public void handlePageScroll(int i, float v, int i1)
                {
                    if( (mCurrentSMAd != null)
                            && (v > 0.45)
                            && (i != viewPager.getAdapter().getCount())) {
                        ((GraphicalLargeCardAd) mCurrentSMAd).updateAdParamsAndAdUnit(mSMAdPlacementConfig, i+1);
                        ((GraphicalLargeCardAd) mCurrentSMAd).notifyAction(mMainContainer);
                    }
                }

            });

            // A pager tap only notifies the click; it does not update params or log a tap event.
            viewPager.setOnClickListener((view1) ->
                    onCardClick(view1));
        }


        // Each large-card layout is expected to contain graphical_large_card_layout. isViewHtml is
        // passed as false, so taps here take the carousel or plain branch of handleAdClick.
        view.findViewById(R.id.graphical_large_card_layout)
                .setOnClickListener((view1) -> handleAdClick(false, isCarousel, viewPager, view1));

        // The single-image path runs only when the card is neither a carousel nor 3D.
        if (!isCarousel && !isLargeCardHtml3D) {
            if (isNativeAdProvidersEnabled) {
                view.setContentDescription("Ad from " + mCurrentSMAd.getSMNativeAd().getSponsor() + ". " + mCurrentSMAd.getSMNativeAd().getCtaHeadline());
            } else {
                view.setContentDescription("Ad from " + mCurrentSMAd.getYahooAdUnit().getSponsor() + ". " + mCurrentSMAd.getYahooAdUnit().getHeadline());
            }

            String imageUrl = null;
            boolean useRoundCorners = false;

            // Without a video overlay view the card uses a small image. That is the secondary
            // account icon when one exists and the manager allows it, else the pencil image from
            // the ad unit. Layouts with an overlay use the 1200x627 image.
            if (largeCardVideoOverlay == null) {
                String accountIconUrl = mCurrentSMAd.getSecAcctIconUrl();

                if (!TextUtils.isEmpty(accountIconUrl) && SMAdManager.getInstance().useSecAccountLogo()) {
                    imageUrl = accountIconUrl;
                } else {
                    if (isNativeAdProvidersEnabled) {
                        imageUrl = MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getSMNativeAd().getYahooNativeAdUnit());
                    } else {
                        imageUrl = MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getYahooAdUnit());
                    }
                }
                // Layouts without the plain image view use the rounded variant, which starts
                // hidden and is made visible here.
                if (largeCardImage == null) {
                    largeCardImage = view.findViewById(R.id.iv_large_card_image_rounded);
                    largeCardImage.setVisibility(View.VISIBLE);
                    useRoundCorners = true;
                }
            } else {

                imageUrl = ((GraphicalLargeCardAd)mCurrentSMAd).get1200x627ImageUrl();
            }

            GlideCustomTarget customTarget = new GlideCustomTarget(largeCardImage, new GlideResourceReadyCallBack() {
                @Override
                public void onResourceReady(Bitmap resource, ImageView imageView, HotpsotIconDrawable d) {
                    if (false) {
                        if (largeCardContainer != null) {
                            largeCardContainer.setUseCompatPadding(true);
                            largeCardContainer.setRadius(getResources().getDimensionPixelSize(R.dimen.eight_dp));
                        }
                        if (largeCardVideoOverlay != null) {
                            largeCardVideoOverlay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (largeCardVideoOverlay != null) {
                            largeCardVideoOverlay.setVisibility(View.GONE);
                        }
                    }
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onResourceReady(Bitmap resource) {}


            });

            // Plain images load as a bitmap into the custom target, whose callback hides the video
            // overlay and sets the bitmap.
            if (!useRoundCorners) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .apply(getRequestOptions())
                        .into(customTarget);
            } else {
                //We check whether this is a square image
                // or a large image.
                int roundCorner = getResources().getDimensionPixelSize(R.dimen.pencil_ad_image_corner_radius);
                int roundCornerForMedium = getResources().getDimensionPixelSize(R.dimen.eight_dp);
                int imageHeight = largeCardImage.getLayoutParams().height;
                int imageConSize = getResources().getDimensionPixelSize(R.dimen.one_twenty_dp);

                // Tall images use the eight_dp radius and small ones the pencil radius. A layout
                // height of 150dp in pixels gets eight_dp. MATCH_PARENT (-1) or WRAP_CONTENT (-2)
                // heights are negative, so they get the pencil radius.
                if (imageHeight >= imageConSize) {
                    roundCorner = roundCornerForMedium;
                }

                Glide.with(getContext())
                        .load(imageUrl)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(roundCorner))
                        .apply(getRequestOptions())
                        .into(largeCardImage);
            }
        }

        // Failures while loading the 3D page are logged and tracked, and binding carries on with
        // the text fields.
        if (isLargeCardHtml3D) {
            try {
                //Enable html 3d ad.
                graphicalLargeCardAdWebView.loadUrl(((GraphicalLargeCardAd)mCurrentSMAd).get3DHtmlUrl());
                // Touches go straight to the web view so the 3D creative receives drags.
                graphicalLargeCardAdWebView.setOnTouchListener((view1, motionEvent) ->
                        forwardTouchEvent(view1, motionEvent));
            } catch (Exception e) {
                Log.e(logTag, "Graphical Large Card Ad creation exception. errorMessage : " + e.toString());
                TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.LARGE_CARD_AD_VIEW_CREATION_FAILED, Config.EventTrigger.UNCATEGORIZED, null);            }
        }


        if (sponsor != null) {
            // Sponsor text is capped by line and em limits from integer resources and ellipsized
            // at the end.
            sponsor.setMaxLines(getResources().getInteger(R.integer.text_max_lines_single));
            sponsor.setMaxEms(getResources().getInteger(R.integer.large_card_sponsor_text_ems_limit));
            sponsor.setEllipsize(TextUtils.TruncateAt.END);
            sponsor.setText(((GraphicalLargeCardAd)mCurrentSMAd).getSponsor());
        }

        if (cta != null) {
            // TextUtils.isEmpty covers both null and empty, so either falls back to the default
            // CTA string.
            String ctaText = mCurrentSMAd.getCTAString();
            if (TextUtils.isEmpty(ctaText)) {
                ctaText = getResources().getString(R.string.large_card_cta_btn_msg);
            }


            cta.setText(ctaText);
        }

        if (subtitle != null) {
            subtitle.setText(((GraphicalLargeCardAd)mCurrentSMAd).getSummary());
        }


        // For carousels this initial headline is replaced per card by onPageSelected.
        if (title != null) {
            title.setText(mCurrentSMAd.getCTAHeadline());
        }

        if (sponsorLogo != null) {
            // The logo is loaded only when the layout shows it; an absent URL hides it instead.
            if (sponsorLogo.getVisibility() == View.VISIBLE) {
                String logoImageURL = mCurrentSMAd.getLogoImageURL();
                if (logoImageURL != null && !logoImageURL.isEmpty()) {
                    BaseRequestOptions requestOptions1 = SMAdManager.getInstance().getRequestOptions();
                    // The circle crop is applied to an autoClone of the manager's shared options,
                    // so the shared options keep their own transformation. Without shared options
                    // the crop is used alone.
                    RequestOptions requestOptions = requestOptions1 != null ? ((RequestOptions) requestOptions1.autoClone()).apply(RequestOptions.circleCropTransform()) :
                            RequestOptions.circleCropTransform();
                    Glide.with(getContext())
                            .load(logoImageURL)
                            .apply(requestOptions)
                            .into(sponsorLogo);
                } else {
                    sponsorLogo.setVisibility(View.GONE);
                }
            }
        }

        // The feedback button is shown only when ad feedback is enabled and the layout has the
        // button. Otherwise the ad-type label gets an info icon that logs and notifies an ad icon
        // tap.
        if (SMAdManager.getInstance().isAdFeedbackEnabled() && feedbackButton != null) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setOnClickListener((view1) -> showAdFeedback(view1));

        } else {
            if (feedbackButton != null) {
                feedbackButton.setVisibility(View.GONE);
            }

            // The info drawable is sized to fourteen_dp and placed at the end of the label.
            Drawable ad_placement_ic_info = MiscUtils.getVectorDrawable(getContext(), R.drawable.smad_advertisement_icon_black, R.dimen.fourteen_dp);
            TextView largeCardTextAd = view.findViewById(R.id.large_card_ad_type);
            if (largeCardTextAd != null) {
                largeCardTextAd.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ad_placement_ic_info, null);
                largeCardTextAd.setOnClickListener((v) -> onAdInfoIconClick(v));
            }
        }

        // On the first layout pass, the shown notification is sent if the container is visible,
        // guarded by isNotifyShown so the scroll listener below does not send it again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(mMainContainer.isShown() && !isNotifyShown) {
                    updateAdParams(); //Change params for this notify call.
                    mCurrentSMAd.notifyShown(mMainContainer);
                    isNotifyShown = true;
                }
            }
        });

        // Clearing first drops listeners from an earlier bind of this placement, so only the
        // current container is watched. A later scroll that finds the container shown sends the
        // notification if layout did not.
        mScrollChangesHelper.clear();
        mScrollChangesHelper.addViewToListen(mMainContainer,new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(mMainContainer.isShown() && !isNotifyShown) {
                    updateAdParams(); //Change params for this notify call.
                    mCurrentSMAd.notifyShown(mMainContainer);
                    isNotifyShown = true;
                }
            }
        });

        return view;
    }

    /**
     * Without a recycled view, inflates the given layout, or display_ad_card_v0 when layoutId is
     * 0, and lets the factory's classic-card view bind the ad into it.
     */
    public View bindTaboolaClassicAd(View recycledView, @LayoutRes int layoutId) {
        return SMAdViewFactory.Companion.createTaboolaClassicAdView(getContext()).bind(
                mMainContainer,
                mCurrentSMAd,
                recycledView == null ? LayoutInflater.from(getContext()).inflate( layoutId == 0 ? R.layout.display_ad_card_v0 : layoutId, mMainContainer, false) : recycledView);
    }


    /**
     * Notifies the click without updating ad params or logging a tap event.
     */
    private void onCardClick(View view1) {
        mCurrentSMAd.notifyClicked();
    }

    /**
     * Three click paths. The HTML path either notifies the click or plays the ad in a full-screen
     * video controller. The carousel path attributes the click to the current card. The plain path
     * updates params and notifies the click.
     */
    private void handleAdClick(boolean isViewHtml, boolean isCarousel, ViewPager viewPager, View view) {
        if (isViewHtml) {
            //ALL OF THIS LOGIC is executed for html creative ad clicks.
            if (isNativeAdProvidersEnabled) {
                //Internally Handled.
                updateAdParams();
                mCurrentSMAd.notifyClicked();
            } else {
                // The controller plays in split view with autoplay on and audio off, using replay,
                // error and CTA overlay strings from resources; contextRef must still hold its
                // Context.
                FullScreenVideoNativeAdController adController =
                        new FullScreenVideoNativeAdController((isNativeAdProvidersEnabled ?
                                mCurrentSMAd.getSMNativeAd().getYahooNativeAdUnit() :
                                mCurrentSMAd.getYahooAdUnit()));

                adController.setSplitViewEnabled(true);
                adController.setAutoPlayEnabled(true);
                adController.setAudioEnabled(false);
                adController.setDefaultOverlayProvider(contextRef.get().getResources().getString(R.string.large_card_video_replay),
                        contextRef.get().getResources().getString(R.string.large_card_video_error),
                        contextRef.get().getResources().getString(R.string.large_card_video_cta));
                adController.play(getContext());
            }
        } else if (isCarousel) {
            // Without a pager the card index defaults to 0. The zero-based current item is used
            // both for the ad params and as card_index, so tapping the second card logs 1.
            int position = 0;

            if (viewPager != null) {
                position = viewPager.getCurrentItem();
            }

            ((GraphicalLargeCardAd)mCurrentSMAd).updateAdParamsAndAdUnit(mSMAdPlacementConfig, position);
            mCurrentSMAd.notifyClicked();

            final Map<String, Object> params = new HashMap<>();
            params.put("ad_id", mCurrentSMAd.getCreativeId());
            params.put("card_index", position);
            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_TAP, Config.EventTrigger.TAP, params);
        } else {
            updateAdParams();
            mCurrentSMAd.notifyClicked();
        }
    }

    /**
     * Stops parent views from intercepting the gesture, then returns the view's own handling
     * result.
     */
    private static boolean forwardTouchEvent(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return view.onTouchEvent(motionEvent);
    }

    /**
     * Logs only; actions for this placement's feedback menu go through feedbackListener.
     */
    @Override
    public void onAdvertiseWithUs() {
        Log.i(logTag, "Ad Feedback Advertise With Us");
    }

    @Override
    public void onAdFeedbackComplete() {
        Log.i(logTag, "Ad feedback completed");
    }

    /**
     * Creates a new feedback manager on every tap. Most options are enabled when either the
     * placement config or the global manager enables them; for example, go-ad-free shows if either
     * side allows it. Dark mode and fuji style come from the placement config only.
     */
    private void showAdFeedback(View view) {
        if (mCurrentSMAd != null) {
            mAdFeedbackManager = new AdFeedbackManager(
                    contextRef.get(),
                    mSMAdPlacementConfig.getAdvertiseWithUs(),
                    mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                    mCurrentSMAd.getIsLargeCard(),
                    mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                    mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());

            AdFeedbackConfig.Builder configBuilder = new AdFeedbackConfig.Builder();
            configBuilder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast() || SMAdManager.getInstance().isFujiStyleToastEnabled());
            configBuilder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
            configBuilder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
            configBuilder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
            configBuilder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            mAdFeedbackManager.setAdFeedbackConfig(configBuilder.createAdFeedbackConfig());
            mAdFeedbackManager.setAdFeedbackListener(feedbackListener);

            // The native submit passes the native ad. The other form passes the ad unit plus the
            // ad's config, beacon, choices URLs and advertiser id.
            if (isNativeAdProvidersEnabled) {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getSMNativeAd(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getYahooAdUnit(),
                        mCurrentSMAd.getAdFeedbackConfigUrl(),
                        mCurrentSMAd.getAdFeebackBeaconUrl(),
                        mCurrentSMAd.getAdChoicesUrl(),
                        mCurrentSMAd.getAdvertiserId(),
                        AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }

    private void onAdInfoIconClick(View view) {
        // The tap event is logged even when no ad is held; only the ad notification needs
        // mCurrentSMAd.
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null) {
            mCurrentSMAd.notifyAdIconClicked();
        }

    }

    /**
     * Only large cards are collapsed. The container's contents are replaced by the hide overlay
     * and its height comes from the config's hide layout height. mCurrentSMAd must be non-null.
     */
    @Override
    protected void hideAdInContainer() {
            if (mCurrentSMAd.getIsLargeCard()) {

                mMainContainer.removeAllViews();
                View view = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
                mMainContainer.addView(view);
                ViewGroup.LayoutParams containerParams = mMainContainer.getLayoutParams();
                containerParams.height = mSMAdPlacementConfig.getAdHideLayoutHeight();

                requestLayout();
            }
    }

    @Override
    protected void closeAdInContainer() {
        // Does nothing unless the ad is expandable and an expanded view is present; it then
        // removes that view and shows largeCardView again.
        if (mCurrentSMAd.isExpandableAd()) {
            if (expandedView != null) {
                mMainContainer.removeView(expandedView);
                expandedView = null;
                largeCardView.setVisibility(View.VISIBLE);
                requestLayout();
            }
        }
    }

    @Override
    protected View expandAdInContainer(@LayoutRes int layoutId) {
        View view = null;
        if (mCurrentSMAd.isExpandableAd()) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, mMainContainer, false);
            view = bindLargeCardAd(view, 0);
            if (view != null) {
                largeCardView.setVisibility(View.GONE);
                mMainContainer.addView(view);
                requestLayout();
            }
        }

        return view;
    }

    /**
     * Lets the host drop an ad slot when feedback hides the ad, receiving the position given to
     * the constructor.
     */
    public interface StreamAdPlacementCallback {
        void onAdHide(int adPosition);
    }

}
