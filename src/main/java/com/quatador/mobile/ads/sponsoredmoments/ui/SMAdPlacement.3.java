package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.SM3DHtmlAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {

    public enum AdType {
        DYNAMIC_MOMENTS,
        VIDEO_AD,
        IMAGE_AD,
        AD_360,
        PLAYABLE_MOMENTS,
        LARGE_CARD_AD,
        HTML_3D,
        NATIVE_UPGRADE,
        COLLECTION_AD
    }

    private RelativeLayout adCardContainer;
    private SMAdPlacementOptions placementOptions;
    private SMAdFetcherOptions fetcherOptions;
    private GestureDetector gestureDetector;
    private DMDynamicAdCreator dmAdCreator;
    private SMMuteUnmuteButton muteButton;
    private View adContainer;
    private TextView adHeaderView;
    private WeakReference<Context> contextRef;
    private boolean isAutoplay = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the
     * polling callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private boolean isAdHidden = false;
    private boolean isPanoReady = false;
    private boolean containerBinding = false;

    private static final String logTag2 = SMAdPlacement.class.getSimpleName();
    private long lastRefreshTime = 0L;
    private int currentIndex = 0;
    private double adScaleFactor = 0.0;
    private boolean[] visibilityFlags = new boolean[5];
    private boolean displayAd;
    /**
     * Builds the card for the current ad type and attaches it to this view. mCurrentSMAd and
     * mSMAdPlacementConfig must be set first. For the inflated layouts, View.inflate with this as
     * root returns this, so later view.findViewById calls search the whole placement.
     */
    private View createAdView(Context context, Drawable pDrawable, @LayoutRes Integer providedLayoutRes) {
        View view;
        // Clear the previous card first so that a rebuilt ad does not stack on old views.
        removeAllViews();
        if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            dmAdCreator = new DMDynamicAdCreator(
                    this,
                    mCurrentSMAd,
                    mSMAdPlacementConfig,
                    mSMAdPlacementConfig.getPauseAdAtStart() || containerBinding
            );
            view = dmAdCreator.init(context);
        } else if (getAdType().equals(AdType.COLLECTION_AD)){
            view = View.inflate(context, R.layout.collection_moments_ad_card, this);
        }else if(getAdType().equals(AdType.PLAYABLE_MOMENTS)){
            PlayableMomentsAdHelper playableMomentsAdHelper = new PlayableMomentsAdHelper(this, getContextRef(), mCurrentSMAd);
            view = playableMomentsAdHelper.initPlayableMomentsAd();
        }else if (getAdType().equals(AdType.HTML_3D)) {
            view = View.inflate(context, R.layout.html_3d_ad_card, this);
        } else if(getAdType().equals(AdType.NATIVE_UPGRADE)) {
            view = View.inflate(context, R.layout.sm_native_upgrade_card, this);
        } else {
            int layout;
            // A caller-supplied layout takes precedence over the style-version choice.
            if (providedLayoutRes != null) {
                layout = providedLayoutRes;
            } else {
                layout = mSMAdPlacementConfig.getEnableGraphicalAdStyleV2() ? R.layout.smad_card_v2 : R.layout.smad_card;
            }
            view = View.inflate(context, layout, this);
        }

        // Every layout must carry sponsored_moments_ad_card_container, because it is dereferenced
        // below without a null check.
        adCardContainer = findViewById(R.id.sponsored_moments_ad_card_container);
        adContainer = findViewById(R.id.sponsored_moments_ad_container);
        hideAdView();

        if(getAdType().equals(AdType.HTML_3D)) {
            //HTML 3D Ad Init
            TextView m3DAdTitleView = findViewById(R.id.sponsored_moments_ad_title);
            TextView m3DAdSponsorView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView m3DAdDescView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView m3DAdCTAView = findViewById(R.id.sponsored_moments_3d_cta);

            m3DAdDescView.setText(mCurrentSMAd.getSummary());
            m3DAdTitleView.setText(mCurrentSMAd.getCTAHeadline());
            m3DAdSponsorView.setText(mCurrentSMAd.getSponsor());
            m3DAdSponsorView.setContentDescription("Ad from " + mCurrentSMAd.getSponsor());
            // Colors come without a leading '#', so "1A2B3C" becomes "#1A2B3C". Color.parseColor
            // throws IllegalArgumentException on any other format, including a null value, which
            // becomes "#null". This branch has no null fallbacks, unlike the native upgrade
            // branch.
            final int textColor = Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlTextColor());
            m3DAdDescView.setTextColor(textColor);
            m3DAdSponsorView.setTextColor(textColor);
            m3DAdTitleView.setTextColor(textColor);
            adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlBGGradient1()));

            // The match is exact and case-sensitive: only "FFFFFF" gets a 3px white outline
            // instead of a fill, and "ffffff" takes the fill branch. The fill branch sets a zero
            // stroke to clear any outline already on the drawable. The CTA background must be a
            // GradientDrawable, or the cast throws.
            if (((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlCTABgColor().equals("FFFFFF")) {
                ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(3, Color.WHITE);
            } else {
                ((GradientDrawable) m3DAdCTAView.getBackground()).setColor(Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlCTABgColor()));
                ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(0, 0);
            }
            m3DAdCTAView.setText(mCurrentSMAd.getCTAString());
        } else if (getAdType().equals(AdType.NATIVE_UPGRADE)) {
            TextView m3DAdTitleView = findViewById(R.id.sponsored_moments_ad_title);
            TextView m3DAdSponsorView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView m3DAdDescView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView m3DAdCTAView = findViewById(R.id.sponsored_moments_native_upgrade_cta);

            m3DAdDescView.setText(mCurrentSMAd.getSummary());
            m3DAdTitleView.setText(mCurrentSMAd.getCTAHeadline());
            m3DAdSponsorView.setText(mCurrentSMAd.getSponsor());
            // Native upgrade falls back to a black background and white text. A null CTA color
            // leaves the CTA drawable as the layout defines it.
            if (((SMNativeUpgradeAd)mCurrentSMAd).getBGGradient1() != null) {
                adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getBGGradient1()));
            } else {
                adCardContainer.setBackgroundColor(Color.BLACK);
            }
            if (((SMNativeUpgradeAd)mCurrentSMAd).getCTABgColor() != null) {
                if (((SMNativeUpgradeAd)mCurrentSMAd).getCTABgColor().equals("FFFFFF")) {
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(3, Color.WHITE);
                } else {
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getCTABgColor()));
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(0, 0);
                }
            }
            final int textColor;
            if (!TextUtils.isEmpty(((SMNativeUpgradeAd) mCurrentSMAd).getTextColor())) {
                textColor = Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getTextColor());
            } else {
                textColor = Color.WHITE;
            }
            m3DAdDescView.setTextColor(textColor);
            m3DAdSponsorView.setTextColor(textColor);
            m3DAdTitleView.setTextColor(textColor);
            m3DAdCTAView.setText(mCurrentSMAd.getCTAString());
        }

        // The mute button is optional. Autoplaying cards start muted.
        muteButton = adCardContainer.findViewById(R.id.sponsored_moments_ad_un_mute_button);
        if (muteButton != null) {
            if (isAutoplay) {
                muteButton.mute();
            } else {
                muteButton.unmute();
            }
            muteButton.setOnClickListener(view1 -> toggleMute(view1));
        }

        // The standard header and separator are hidden in both cases, but only container binding
        // shows the peek header and footer.
        if (mSMAdPlacementConfig.getDisableAdHeader() || containerBinding) {
            ConstraintLayout sponsoredMomentsAdHeader = view.findViewById(R.id.sponsored_moments_ad_header_container);
            if (sponsoredMomentsAdHeader != null) {
                sponsoredMomentsAdHeader.setVisibility(View.GONE);
            }

            View sponsoredMomentsAdSeparator = view.findViewById(R.id.sponsored_moments_ad_separator);
            if (sponsoredMomentsAdSeparator != null) {
                sponsoredMomentsAdSeparator.setVisibility(View.GONE);
            }

            Drawable startDrawable = null;

            if (containerBinding) {
                ConstraintLayout sponsoredMomentsPeekAdHeader = view.findViewById(R.id.sponsored_moments_peek_ad_header_container);
                if (sponsoredMomentsPeekAdHeader != null) {
                    sponsoredMomentsPeekAdHeader.setVisibility(View.VISIBLE);
                    if (pDrawable != null) {
                        sponsoredMomentsPeekAdHeader.setBackground(pDrawable);
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            sponsoredMomentsPeekAdHeader.setBackgroundTintList(
                                    ContextCompat.getColorStateList(
                                            contextRef.get(),
                                            mSMAdPlacementConfig.getDarkMode() ?
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark :
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light
                                    )
                            );
                        }
                        // Give the footer its own mutated copy of the header drawable. Tinting or
                        // resizing the footer then leaves the header's background untouched, and
                        // no single Drawable instance is shared by two views.
                        startDrawable = pDrawable.getConstantState().newDrawable().mutate();
                    }
                }

                TextView tvAdSponsor;
                // The "_set" variant is used only when the peek layout flag is on and the view
                // exists. Otherwise the plain id is used.
                tvAdSponsor = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor_set);
                if (tvAdSponsor == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    tvAdSponsor = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor);
                }

                if (tvAdSponsor != null) {
                    tvAdSponsor.setVisibility(View.VISIBLE);
                    String sponsor = mCurrentSMAd.getSponsor();
                    tvAdSponsor.setText(sponsor);
                }

                TextView tvHeaderAdType;
                tvHeaderAdType = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type_set);
                if (tvHeaderAdType == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    tvHeaderAdType = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type);
                }
                if (tvHeaderAdType != null) {
                    tvHeaderAdType.setVisibility(View.VISIBLE);
                    tvHeaderAdType.setOnClickListener((view1) -> { onAdInfoTapFromFooter(view1); });
                }

                ImageView ivSponsorLogo;
                ivSponsorLogo = view.findViewById(R.id.iv_sponsor_logo);
                if (ivSponsorLogo != null) {
                    String logoImageURL = mCurrentSMAd.getLogoImageURL();

                    // A null or empty logo URL hides the logo view instead of loading nothing.
                    if (logoImageURL != null && !logoImageURL.isEmpty()) {
                        //set up glide and apply it to the logo image
                        BaseRequestOptions requestOptions = SMAdManager.getInstance().getRequestOptions();
                        // autoClone makes the following apply() work on a copy, so the circle crop
                        // is not added to the shared options held by SMAdManager. The cast assumes
                        // the manager stores a RequestOptions.
                        RequestOptions options = requestOptions != null
                                ? ((RequestOptions) requestOptions.autoClone()).apply(RequestOptions.circleCropTransform())
                                : RequestOptions.circleCropTransform();

                        // Skip the load when the context can no longer host Glide, since
                        // Glide.with fails for a destroyed activity.
                        if(MiscUtils.isValidContextForGlide(getContext())){
                            Glide.with(getContext())
                                    .load(logoImageURL)
                                    .apply(options)
                                    .into(ivSponsorLogo);
                        }
                    } else {
                        //Hide the sponsor ivSponsorLogo view
                        ivSponsorLogo.setVisibility(View.GONE);
                    }
                }

                ImageView ivInfoIcon;
                ivInfoIcon = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_set);
                if (ivInfoIcon == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    ivInfoIcon = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_btn);
                }
                // Feedback needs both the global flag and the icon in the layout. Otherwise the
                // icon keeps its layout visibility.
                if (SMAdManager.getInstance().isAdFeedbackEnabled() && ivInfoIcon != null) {
                    ivInfoIcon.setVisibility(View.VISIBLE);
                    ivInfoIcon.setOnClickListener(this::submitAdFeedbackFromMenu);
                }

                ImageView ivExpandIcon;
                ivExpandIcon = view.findViewById(R.id.sponsored_moments_peek_ad_expand);
                if (ivExpandIcon != null) {
                    ivExpandIcon.setVisibility(View.VISIBLE);
                    ivExpandIcon.setOnClickListener((view1) -> {
                        onExpandButtonClick(view1);
                    });
                }

                ConstraintLayout sponsoredMomentsPeekAdFooter = view.findViewById(R.id.sponsored_moments_peek_ad_footer_container);
                if (sponsoredMomentsPeekAdFooter != null) {
                    sponsoredMomentsPeekAdFooter.setVisibility(View.VISIBLE);
                    if (startDrawable != null) {
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            sponsoredMomentsPeekAdFooter.setBackgroundTintList(
                                    ContextCompat.getColorStateList(
                                            contextRef.get(),
                                            mSMAdPlacementConfig.getDarkMode() ?
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark :
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light
                                    )
                            );
                        }
                        sponsoredMomentsPeekAdFooter.setBackground(startDrawable);
                    }

                    TextView tvCtaButton;
                    tvCtaButton = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta_set);
                    if (tvCtaButton == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                        tvCtaButton = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta_set);
                    }
                    if (tvCtaButton != null) {
                        tvCtaButton.setVisibility(View.VISIBLE);
                        tvCtaButton.setOnClickListener((view1) -> {
                            onCtaButtonClick(view1);
                        });
                    }
                }

                // dmAdCreator is non-null here because it was created above for this same ad type.
                // Touches on the pager go to onPanoramaTouch, which can use the detector built
                // here.
                if (getAdType() == AdType.DYNAMIC_MOMENTS) {
                    view.setOnClickListener((view1) -> { onAdTap(view1); });

                    View viewPager = dmAdCreator.getViewPager();
                    if (viewPager != null) {
                        final AdGestureListener gestureListener = new AdGestureListener();
                        gestureDetector = new GestureDetector(context, gestureListener);
                        viewPager.setOnTouchListener((view1, motionEvent) -> onPanoramaTouch(view1, motionEvent));
                    }

                    if (sponsoredMomentsPeekAdHeader != null) {
                        sponsoredMomentsPeekAdHeader.setOnClickListener((view1) -> { onOverlayClick(view1); });
                    }

                    if (sponsoredMomentsPeekAdFooter != null) {
                        sponsoredMomentsPeekAdFooter.setOnClickListener((view1) -> { onBodyClick(view1); });
                    }
                }
            }
        } else {
            //set the additional display logic on start header
            TextView startHeaderView = findViewById(R.id.sponsored_moments_ad_start);
            if(mSMAdPlacementConfig.isHorizontalPlacement()) {
                startHeaderView.setText("");
            }

            // Either the feedback button or the tappable ad-info badge is wired, never both.
            ImageView adFeedbackView = findViewById(R.id.sponsored_moments_feedback_btn);
            if (SMAdManager.getInstance().isAdFeedbackEnabled() && adFeedbackView != null) {
                adFeedbackView.setVisibility(View.VISIBLE);
                adFeedbackView.setOnClickListener(this::showFeedbackMenu);
            } else {
                adHeaderView = findViewById(R.id.sponsored_moments_ad_header);
                // The badge icon is placed at the end side, which is the right in left-to-right
                // layouts.
                Drawable vectorDrawable = MiscUtils.getVectorDrawable(getContext(),
                        R.drawable.smad_advertisement_icon, R.dimen.twelve_dp);
                adHeaderView.setCompoundDrawablesRelative(null, null, vectorDrawable, null);
                adHeaderView.setOnClickListener(this::onAdInfoTapFromBadge);
            }
        }
        return view;
    }
    /**
     * A null countdown counts as long. Otherwise the deadline is compared as epoch milliseconds
     * against a 300_000 ms (five minute) margin. A deadline at now + 400_000 gives true, and one
     * at now + 200_000 gives false.
     */
    private boolean hasLongCountDown() {
        final Long countDownTime = mCurrentSMAd.getCountDownTime();
        return countDownTime == null ||
                (countDownTime - System.currentTimeMillis() > TimeUnit.MILLISECONDS.toMillis(300_000));
    }
    /**
     * Polls once per second through shouldShowAd until the image is downloaded. The original
     * startTime is passed along so the log reports the total wait. On success, every pending
     * callback on this handler is removed, pano polls included, before the ad is reported ready.
     */
    private boolean checkImageDownloaded(final SMAd ad, final long startTime) {
        boolean isImageDownloaded =  ad.isImageDownloaded();
        if (isImageDownloaded) {
            handler.removeCallbacksAndMessages(null);
            Log.d(logTag2, "ImageDownloaded wait: " + (System.currentTimeMillis() - startTime));
            notifyAdReady();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldShowAd(SMAdPlacement.this, ad, startTime);
                }
            }, 1000);
        }
        return isImageDownloaded;
    }

    private boolean isMMWaterfallActive(){
        // The waterfall applies only when both the global flag and the placement flag are on.
        return SMAdManager.getInstance().isMMWaterfallEnabled() && mSMAdPlacementConfig.isMMWaterfall();
    }
    private boolean validateConfig(SMAdPlacementConfig adPlacementConfig) {
        if (adPlacementConfig == null) {
            throw new IllegalArgumentException(getResources().getString(R.string.sm_placement_config_null));
        }
        return false;
    }
    /**
     * Order matters: video first, then a supplied CTA for app install or tile ads, then the
     * install text, then the large card text. A tile ad with a null CTA string gets
     * large_card_cta_btn_msg, and an ad matching none of these gets null.
     */
    private String getCTAStringOrNull() {
        return mCurrentSMAd.isVideoAd() ?
                getResources().getString(R.string.cta_watch) :
                mCurrentSMAd.getCTAString() != null && (mCurrentSMAd.isAppInstallAd() || mCurrentSMAd.isTileAd()) ?
                        mCurrentSMAd.getCTAString() :
                        mCurrentSMAd.isAppInstallAd() ?
                                getResources().getString(R.string.cta_install) :
                                mCurrentSMAd.getSMSponsoredAsset() != null || mCurrentSMAd.isTileAd() ?
                                        getResources().getString(R.string.large_card_cta_btn_msg) : null;
    }

    private Context getContextRef() {
        // Returns null once the context has been collected.
        return contextRef.get();
    }

    private String getOnDemandAdUnitString() {
        // An ad unit "X" becomes "X_on_demand".
        return this.getAdUnitString() + "_on_demand";
    }
    private String getSecondaryAdUnitString() {return mSMAdPlacementConfig.getSecondaryAdUnitString();}

    /**
     * Same polling as checkImageDownloaded, but every 2000 ms through isAdSupported. The ad must
     * be an SMPanoramaAd, or the cast throws ClassCastException.
     */
    private  boolean checkPanoImageDownloaded(final SMAd ad) {
        boolean isImageDownloaded =  ((SMPanoramaAd)ad).isPanoImageDownloaded();
        if (isImageDownloaded) {
            handler.removeCallbacksAndMessages(null);
            notifyAdReady();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAdSupported(SMAdPlacement.this, ad);
                }
            }, 2000);
        }
        return isImageDownloaded;
    }
}
