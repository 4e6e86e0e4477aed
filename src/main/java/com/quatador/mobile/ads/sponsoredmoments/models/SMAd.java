/*
 * Wraps one sponsored-moments ad around one of two ad backends, an SMNativeAd or a
 * YahooNativeAdUnit, and offers its creative text, images, flags and tracking calls through one
 * API. The constructors copy CTA text, headline, sponsor, summary and feedback URLs from the
 * source they receive, so the matching getters read fields rather than the backend. Most other
 * accessors and tracking calls use the SMNativeAd when isNativeAdProvidersEnabled is true and one
 * is present, fall back to the YahooNativeAdUnit, and otherwise return null, zero or false, or do
 * nothing. Tracking calls send the params built by updateAdParams, so that method needs to run
 * before the ad is shown or clicked. Type flags set on the instance decide the string that
 * getAdType returns.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.IVideoState;
import com.flurry.android.internal.SponsoredAd;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdParams;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.utils.AdsUIUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class that each Sponsored Moments ad inherits
 */
public class SMAd extends Ad {
    private static final String logTag = "SMAd";

    /**
     * Set only through setSponsoredAd. When non-null it decides isSponsoredAd and feeds the
     * getSMSponsored* getters. It is kept apart from the backend's own sponsored asset, which
     * getSponsoreAsset returns.
     */
    private SMSponsoredAd sponsoredAsset;

    static String getLogTag() {
        return logTag;
    }

    /**
     * Each constant carries the short type string that getAdType returns. getAdType picks the
     * constant from the flags and the backend each time it is called; no enum value is stored on
     * the ad.
     */
    public enum SMAdTypes {
        SPONSORED_MOMENTS_AD_IMAGE("image"),
        SPONSORED_MOMENTS_AD_VIDEO("video"),
        SPONSORED_MOMENTS_AD_PANORAMA("panorama"),
        SPONSORED_MOMENTS_AD_PLAYABLE("playable"),
        SPONSORED_MOMENTS_AD_AR("ar"),
        SPONSORED_MOMENTS_3D_HTML("3d"),
        SPONSORED_MOMENTS_COLLECTIONS("collection"),
        SPONSORED_MOMENTS_DISPLAY("display");

        private final String mName;

        SMAdTypes(String name) {
            mName = name;
        }

        public String getAdType() {
            return mName;
        }
    }

    public static final String SSI_PREFIX = "ssi-";

    /**
     * Only the first unit in the list is used, and a null or empty list leaves every field at its
     * default. This constructor does not fill the portrait image fields or mAdUnitId, so those
     * stay null or 0 here.
     */
    public SMAd(final List<YahooNativeAdUnit> yahooAdUnitList) {
        if (yahooAdUnitList != null && yahooAdUnitList.size() > 0) {
            YahooNativeAdUnit.CallToActionSection callToActionSection = yahooAdUnitList.get(0).getCallToActionSection();

            if (null != callToActionSection) {
                mCTAButtonString = callToActionSection.getCallToActionText();
            }
            mCTAUrlString = yahooAdUnitList.get(0).getClickUrl();

            //Setting headline text
            mCTAHeadline = yahooAdUnitList.get(0).getHeadline();
            sponsor = yahooAdUnitList.get(0).getSponsor();
            summary = yahooAdUnitList.get(0).getSummary();

            mYahooAdUnit = yahooAdUnitList.get(0);
            // A failure while parsing the feedback config is caught and logged, so the ad is still
            // built. The CTA, headline, sponsor and summary already copied stay set, while the
            // feedback URLs and advertiser id remain null.
            try {
                AdViewTag adViewTag = new AdViewTag();

                adViewTag.parseFeedbackCfg(mYahooAdUnit);
                adFeedbackConfigUrl = adViewTag.getAdFeedbackConfigUrl();
                adFeebackBeaconUrl = adViewTag.getAdFeedbackBeaconUrl();
                adChoicesUrl = adViewTag.getAdChoicesUrl();
                advertiserId = adViewTag.getAdvertiserId();
            } catch (Exception e) {
                Log.e(logTag, "Failed to setup ad feedback " + e);
            }
        }
    }

    /**
     * Starts an asynchronous Glide bitmap load of the portrait URL and returns at once.
     * mImageBitmap and mIsImageDownloaded are set only later, in the callback, so
     * isImageDownloaded reads false until then. The URL comes from getPortraitImageUrl, so it is
     * only filled when a constructor that copies the portrait fields was used.
     */
    public void downloadImage(Context context) {
        Log.d(logTag, "SMAd Portrait - Image Assets Pre-fetch");
        // Start Download of this Image asset now
        final long startTime = System.currentTimeMillis();
        GlideCustomTarget glideCustomTarget = new GlideCustomTarget(new GlideResourceReadyCallBack() {
            @Override
            public void onResourceReady(Bitmap resource) {
                mImageBitmap = resource;
                mIsImageDownloaded = true;

                // Elapsed time is measured from the downloadImage call, so the logged milliseconds
                // cover the whole wait until the bitmap arrived.
                final long endImgDownloadTime = System.currentTimeMillis();
                Log.d(logTag, "Image Assets loaded in: " + (endImgDownloadTime - startTime));
            }

            @Override
            public void onResourceReady(Bitmap resource, ImageView imageView, HotpsotIconDrawable hotpsotIconDrawable) {
                // Not needed here: only the bitmap is kept
            }
        });
        Glide.with(context)
                .asBitmap()
                .load(getPortraitImageUrl())
                .apply(MiscUtils.getRequestOptions())
                .into(glideCustomTarget);
    }

    /**
     * The portrait size, portrait URL and mAdUnitId are filled by the SMNativeAd and single
     * YahooNativeAdUnit constructors. Both list constructors leave them at 0 or null.
     */
    protected int mPortraitImageHeight;
    protected int mPortraitImageWidth;
    protected int mAdUnitId;
    protected String mPortraitImageUrl;
    /**
     * Copied from the unit only in the single YahooNativeAdUnit constructor; it stays 0 for every
     * other constructor.
     */
    protected int mDisplayType;

    /**
     * Every type flag starts false and is switched on through setters or by code with access to
     * these protected fields. getAdType reads several of them in a fixed priority order.
     */
    protected boolean mIs360Ad;
    protected boolean mIsPlayableMomentAd;
    protected boolean mIsLargeCard;
    protected boolean mIsNativeUpgrade;
    protected boolean mIsCollectionMoments;
    protected boolean mIsExpandable;
    protected boolean mIsDisplayAd;
    protected boolean mIsGAMAd;
    protected boolean mIsTaboolaAd;


    protected AdParams mAdParams;
    protected SMNativeAdParams mSmNativeAdParams;
    protected DisplayAd mDisplayAd;

    protected String mCTAButtonString;
    protected String mCTAUrlString;
    protected String mCTAHeadline;
    private String sponsor;
    private String summary;
    protected boolean mIsDMAd;
    protected boolean mIsPassThrough;
    protected String adChoicesUrl;
    protected String advertiserId;
    protected String mSecAcctIconUrl;
    protected String adFeedbackConfigUrl;
    protected String adFeebackBeaconUrl;
    /**
     * Starts as an empty map, so getHotspotMap returns null only after setHotspotMap has been
     * given null. The map is handed out by reference, so changes callers make are seen here.
     */
    protected HashMap<Integer, Hotspot> mhotspotMap = new HashMap<Integer, Hotspot>();
    protected Bitmap mImageBitmap;
    protected boolean mIsImageDownloaded;
    protected boolean isPortrait3DHtml;
    private String preTapFormat;

    /**
     * Read from the SMAdManager singleton once per instance. As a field initializer it runs before
     * any constructor body, so the manager must be reachable whenever an SMAd is created. Because
     * the value is captured here, a later change in the manager does not alter this ad's path
     * choice.
     */
    protected final Boolean isNativeAdProvidersEnabled = SMAdManager.getInstance().isNativeAdProvidersEnabled();

    public SMAd() {
        mIs360Ad = false;
        mIsPlayableMomentAd = false;
        mIsLargeCard = false;
        mIsNativeUpgrade = false;
        mIsCollectionMoments = false;
        mIsExpandable = false;
        mIsDisplayAd = false;
        mIsGAMAd = false;
        mIsTaboolaAd = false;
        mIsImageDownloaded = false;
        isPortrait3DHtml = false;
    }

    /**
     * Copies all values from the given native ad, but takes the portrait size and URL only when it
     * has a portrait image. The feedback URLs and advertiser id come straight from the SMNativeAd
     * rather than being parsed from an ad unit.
     */
    public SMAd(final SMNativeAd smNativeAd) {
        mSMNativeAd = smNativeAd;
        mAdUnitId = smNativeAd.getAdUnitId();

        if (smNativeAd.getPortraitImage() != null) {
            mPortraitImageHeight = smNativeAd.getPortraitImageHeight();
            mPortraitImageWidth = smNativeAd.getPortraitImageWidth();
            mPortraitImageUrl = smNativeAd.getPortraitImageUrl();
        }

        mCTAButtonString = smNativeAd.getCtaButtonString();
        mCTAUrlString = smNativeAd.getCtaUrlString();

        mCTAHeadline = smNativeAd.getCtaHeadline();
        sponsor = smNativeAd.getSponsor();
        summary = smNativeAd.getSummary();
        adFeedbackConfigUrl = smNativeAd.getFeedbackConfigUrl();
        adFeebackBeaconUrl = smNativeAd.getFeedbackBeaconUrl();
        adChoicesUrl = smNativeAd.getAdChoicesUrl();
        advertiserId = smNativeAd.getAdvertiserId();
    }

    /**
     * Only the first element is used. The list must be non-null because size() is called on it
     * directly, and an empty list leaves every field unset. The CTA button text is read from the
     * wrapped YahooNativeAdUnit's call-to-action section, while the click URL, headline and
     * feedback values come from the SMNativeAd itself.
     */
    public SMAd(final List<SMNativeAd> smNativeAdList, Boolean isSMNativeAd) {
        if (smNativeAdList.size() > 0) {
            mSMNativeAd = smNativeAdList.get(0);
            YahooNativeAdUnit.CallToActionSection callToActionSection = smNativeAdList.get(0).getYahooNativeAdUnit().getCallToActionSection();

            if (null != callToActionSection) {
                mCTAButtonString = callToActionSection.getCallToActionText();
            }
            mCTAUrlString = smNativeAdList.get(0).getCtaUrlString();
            //Setting headline text
            mCTAHeadline = smNativeAdList.get(0).getCtaHeadline();
            sponsor = smNativeAdList.get(0).getSponsor();
            summary = smNativeAdList.get(0).getSummary();
            adFeedbackConfigUrl = mSMNativeAd.getFeedbackConfigUrl();
            adFeebackBeaconUrl = mSMNativeAd.getFeedbackBeaconUrl();
            adChoicesUrl = mSMNativeAd.getAdChoicesUrl();
            advertiserId = mSMNativeAd.getAdvertiserId();

        }
    }

    /**
     * Builds fully from one ad unit. It takes the display type, the ad unit id when ad unit data
     * exists, and the portrait size and URL when a portrait image exists; the URL is turned into a
     * string only if it is non-null. The unit must be non-null because getDisplayType is called on
     * it at once.
     */
    public SMAd(final YahooNativeAdUnit yahooAdUnit) {
        mYahooAdUnit = yahooAdUnit;
        mDisplayType = mYahooAdUnit.getDisplayType();

        AdUnitData adUnitData = mYahooAdUnit.getAdUnitData();
        if (adUnitData != null) {
            mAdUnitId = adUnitData.getId();
        }
        AdImage adImage = mYahooAdUnit.getPortraitImage();
        if (adImage != null) {
            mPortraitImageHeight = adImage.getHeight();
            mPortraitImageWidth = adImage.getWidth();
            URL url = adImage.getURL();
            if (url != null) {
                mPortraitImageUrl = url.toString();
            }
        }
        YahooNativeAdUnit.CallToActionSection callToActionSection = mYahooAdUnit.getCallToActionSection();

        if (null != callToActionSection) {
            mCTAButtonString = callToActionSection.getCallToActionText();
        }
        mCTAUrlString = mYahooAdUnit.getClickUrl();

        //Setting headline text
        mCTAHeadline = mYahooAdUnit.getHeadline();
        sponsor = mYahooAdUnit.getSponsor();
        summary = mYahooAdUnit.getSummary();
        // As in the list constructor, a parsing failure is only logged. It leaves the feedback
        // URLs and advertiser id null and keeps the other fields already copied.
        try {
            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parseFeedbackCfg(mYahooAdUnit);
            adFeedbackConfigUrl = adViewTag.getAdFeedbackConfigUrl();
            adFeebackBeaconUrl = adViewTag.getAdFeedbackBeaconUrl();
            adChoicesUrl = adViewTag.getAdChoicesUrl();
            advertiserId = adViewTag.getAdvertiserId();
        } catch (Exception e) {
            Log.e(logTag, "Failed to setup ad feedback " + e);
        }
    }


    public void setFlashSalePrefix(String flashSalePrefix) {
        this.mFlashSalePrefix = flashSalePrefix;
    }

    public String getFlashSalePrefix() {
        return mFlashSalePrefix;
    }

    /**
     * Set and read only through the flash sale accessors; no constructor fills it.
     */
    protected String mFlashSalePrefix;

    public SMNativeAd getSMNativeAd() {
        return mSMNativeAd;
    }

    protected SMNativeAd mSMNativeAd;

    public YahooNativeAdUnit getYahooAdUnit() {
        return mYahooAdUnit;
    }

    protected YahooNativeAdUnit mYahooAdUnit;

    public int getAdUnitId() {
        return mAdUnitId;
    }

    public boolean is360Ad() {
        return mIs360Ad;
    }

    public boolean isPlayableMomentsAd() {
        return mIsPlayableMomentAd;
    }

    public boolean getIsLargeCard() {
        return mIsLargeCard;
    }

    public boolean isIsNativeUpgrade() {
        return mIsNativeUpgrade;
    }

    public boolean isCollectionMoments() {
        return mIsCollectionMoments;
    }

    public void set360Ad(final boolean mIs360Ad) {
        this.mIs360Ad = mIs360Ad;
    }

    public void setPlayableMomentsAd(final boolean playableMomentAd) {
        this.mIsPlayableMomentAd = playableMomentAd;
    }

    public void setIsLargeCard(final boolean isLargeCard) {
        this.mIsLargeCard = isLargeCard;
    }

    public void setIsNativeUpgrade(final boolean isNativeUpgrade) {
        this.mIsNativeUpgrade = isNativeUpgrade;
    }

    public static int AS_TOUCHPOINT_VALUE = 6;
    public static int AS_NON_TOUCHPOINT_VALUE = 3;

    /**
     * The native path sends mSmNativeAdParams and the fallback path sends mAdParams.
     * updateAdParams fills only one of these, chosen by the flag alone. So when the flag is true
     * but mSMNativeAd is null, this call goes to mYahooAdUnit with mAdParams, which updateAdParams
     * does not set in that mode.
     */
    public void notifyClicked() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            mSMNativeAd.notifyClicked(mSmNativeAdParams);
        } else if (mYahooAdUnit != null) {
            mYahooAdUnit.notifyClicked(mAdParams);
        }
    }

    /**
     * Uses the wrapper built by setYahooNativeSMAdUnit, so that method must have been called
     * first. The given params are passed as they are, not the stored ones.
     */
    public void notifyYahooNativeSMAdClicked(AdParams adParams) {
        yahooNativeSMAdUnit.notifyClicked(adParams);
    }

    public void notifyCallToActionClicked() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            mSMNativeAd.notifyCallToActionClicked(mSmNativeAdParams);
        } else if (mYahooAdUnit != null) {
            mYahooAdUnit.notifyCallToActionClicked(mAdParams);
        }
    }

    /**
     * On the native path, for the one advertiser id compared here, a non-empty adChoicesUrl is
     * handed to the native ad, and every other case uses the no-argument call. Without a native
     * ad, the YahooNativeAdUnit path passes adChoicesUrl to AdsUIUtils with the application
     * context. Only when neither backend exists does mIsGAMAd lead to the AdsUIUtils call that
     * takes no URL.
     */
    public void notifyAdIconClicked() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            if(this.advertiserId.equals("2351069"))
            {
                if (!this.adChoicesUrl.isEmpty())
                {
                    mSMNativeAd.notifyAdIconClicked(this.adChoicesUrl);
                }
                else
                {
                    mSMNativeAd.notifyAdIconClicked();
                }
            }
            else {
                mSMNativeAd.notifyAdIconClicked();
            }
        } else if (mYahooAdUnit != null) {
            AdsUIUtils.notifyAdIconClickedWithUrl(SMAdManager.getInstance().getApplicationContext(), adChoicesUrl);
        } else if (mIsGAMAd) {
            AdsUIUtils.notifyAdIconClicked(SMAdManager.getInstance().getApplicationContext());
        }
    }

    public void notifyShown(final View view) {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            mSMNativeAd.notifyShown(view, mSmNativeAdParams);
        } else if (mYahooAdUnit != null) {
            mYahooAdUnit.notifyShown(mAdParams, view);
        }
    }


    /**
     * On the native path the stored mSmNativeAdParams are sent and eventAdParams is not used. Only
     * the YahooNativeAdUnit path forwards the caller's params.
     */
    public void notifyEvent(final int eventType, final AdParams eventAdParams) {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            mSMNativeAd.notifyEvent(eventType, mSmNativeAdParams);
        } else if (mYahooAdUnit != null) {
            mYahooAdUnit.notifyEvent(eventType, eventAdParams);
        }
    }

    public void setPreTapFormat(String preTapFormat) {
        this.preTapFormat = preTapFormat;
    }

    /**
     * Built by setYahooNativeSMAdUnit and null until then. In this class only
     * notifyYahooNativeSMAdClicked reads it.
     */
    private YahooNativeSMAdUnit yahooNativeSMAdUnit;

    /**
     * Wraps the given ad, cast to IAdObject, with the current backend's ad unit data and section.
     * The cast throws ClassCastException if the object does not implement IAdObject. isSponsoredAd
     * is evaluated once, at this call, so setSponsoredAd should run first when an SMSponsoredAd
     * should count. On the native path, an ad with no inner unit leaves the field unchanged.
     */
    public void setYahooNativeSMAdUnit(YahooNativeAd yahooNativeSMAd) {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            if (mSMNativeAd.getYahooNativeAdUnit() != null) {
                yahooNativeSMAdUnit = new YahooNativeSMAdUnit(mSMNativeAd.getYahooNativeAdUnit().getAdUnitData(), (IAdObject) yahooNativeSMAd,
                        mSMNativeAd.getYahooNativeAdUnit().getAdUnitSection(), isSponsoredAd());
            }
        } else {
            yahooNativeSMAdUnit = new YahooNativeSMAdUnit(mYahooAdUnit.getAdUnitData(), (IAdObject) yahooNativeSMAd,
                    mYahooAdUnit.getAdUnitSection(), isSponsoredAd());
        }
    }

    /**
     * The first matching check wins, in this order: display, panorama, playable, video, 3D HTML,
     * collection, and image otherwise. For example, an ad flagged both display and 360 reports
     * "display". An ad with no flags whose backend reports a video gives "video".
     */
    public String getAdType() {
        if (isDisplayAd()) {
            return SMAdTypes.SPONSORED_MOMENTS_DISPLAY.getAdType();
        } else if (is360Ad()) {
            return SMAdTypes.SPONSORED_MOMENTS_AD_PANORAMA.getAdType();
        } else if (isPlayableMomentsAd()) {
            return SMAdTypes.SPONSORED_MOMENTS_AD_PLAYABLE.getAdType();
        } else if (isVideoAd()) {
            return SMAdTypes.SPONSORED_MOMENTS_AD_VIDEO.getAdType();
        } else if (isPortrait3DHtml()) {
            return SMAdTypes.SPONSORED_MOMENTS_3D_HTML.getAdType();
        } else if (isCollectionMoments()) {
            return SMAdTypes.SPONSORED_MOMENTS_COLLECTIONS.getAdType();
        } else {
            return SMAdTypes.SPONSORED_MOMENTS_AD_IMAGE.getAdType();
        }
    }

    /**
     * These three getters read the backend's sponsored asset through getSponsoreAsset and return
     * null when there is none. The getSMSponsored* getters below read the asset given to
     * setSponsoredAd instead.
     */
    public String getSponsoreAssetClickUrl() {
        SponsoredAd sponsoredAd = getSponsoreAsset();
        return sponsoredAd != null ? sponsoredAd.getClickUrl() : null;
    }

    public List<SponsoredAd.EmbeddedLandingUrl> getSponsoreAssetEmbeddedLandingUrls() {
        SponsoredAd sponsoredAd = getSponsoreAsset();
        return sponsoredAd != null ? sponsoredAd.getEmbeddedLandingUrls() : null;
    }

    public String getSponsoreAssetUrl() {
        SponsoredAd sponsoredAd = getSponsoreAsset();
        return sponsoredAd != null ? sponsoredAd.getUrl() : null;
    }

    /**
     * Makes the same backend choice as the notify methods and returns null when neither backend is
     * present.
     */
    public SponsoredAd getSponsoreAsset() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getSponsoredAsset();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getSponsoredAdAsset();
        }

        return null;
    }

    public void setSponsoredAd(SMSponsoredAd ad) {
        sponsoredAsset = ad;
    }

    public String getSMSponsoredAssetClickUrl() {
        SMSponsoredAd smSponsoredAd = getSMSponsoredAsset();
        return smSponsoredAd != null ? smSponsoredAd.getClickUrl() : null;
    }

    public List<SMSponsoredAd.EmbeddedLandingUrl> getSMSponsoreAssetEmbeddedLandingUrls() {
        SMSponsoredAd smSponsoredAd = getSMSponsoredAsset();
        return smSponsoredAd != null ? smSponsoredAd.getEmbeddedLandingUrls() : null;
    }

    public String getSMSponsoreAssetUrl() {
        SMSponsoredAd sponsoredAd = getSMSponsoredAsset();
        return sponsoredAd != null ? sponsoredAd.getUrl() : null;
    }

    public SMSponsoredAd getSMSponsoredAsset() {
        return sponsoredAsset;
    }

    /**
     * On the fallback path the creative id is the YahooNativeAdUnit's own id.
     */
    public String getCreativeId() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getCreativeId();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getId();
        }
        return null;
    }

    public String getCTAString() {
        return mCTAButtonString;
    }

    public String getCTAUrlString() {
        return mCTAUrlString;
    }

    public String getCTAHeadline() {
        return mCTAHeadline;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getSummary() {
        return summary;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    /**
     * Returns null, not 0, when there is no backend, so callers must check before unboxing.
     */
    public Long getCountDownTime() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getCountdownTime();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getCountdownTime();
        }
        return null;
    }

    public String getPortraitImageUrl() {
        return mPortraitImageUrl;
    }

    public int getPortraitImageHeight() {
        return mPortraitImageHeight;
    }

    public int getPortraitImageWidth() {
        return mPortraitImageWidth;
    }

    public String getAppInfo() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getAppInfo();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getAppInfo();
        }
        return null;
    }

    public String getAppName() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getAppName();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getAppName();
        }
        return null;
    }


    /**
     * Picks the first available of the 180x180 image, the 82x82 image and the portrait image; for
     * example, a native ad with only an 82x82 image yields that image's URL. On the
     * YahooNativeAdUnit path, a non-empty icon set by setSecAccountIcon comes first when the
     * manager's useSecAccountLogo is on. The result is "" only when neither backend is present,
     * and null when the chosen backend has none of these images.
     */
    public String getLogoImageURL() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            if (mSMNativeAd.getImage180By180() != null) {
                return mSMNativeAd.getImage180By180().getUrl().toString();
            } else if (mSMNativeAd.getImage82By82() != null) {
                return mSMNativeAd.getImage82By82().getUrl().toString();
            } else if (mSMNativeAd.getPortraitImage() != null) {
                return mSMNativeAd.getPortraitImage().getUrl().toString();
            }
        } else if (mYahooAdUnit != null) {
            if(!TextUtils.isEmpty(mSecAcctIconUrl) && SMAdManager.getInstance().useSecAccountLogo()) {
                return mSecAcctIconUrl;
            } else if (mYahooAdUnit.get180By180Image() != null) {
                return mYahooAdUnit.get180By180Image().getURL().toString();
            } else if (mYahooAdUnit.get82By82Image() != null) {
                return mYahooAdUnit.get82By82Image().getURL().toString();
            } else if (mYahooAdUnit.getPortraitImage() != null) {
                return mYahooAdUnit.getPortraitImage().getURL().toString();
            }
        } else {
            return "";
        }

        return null;
    }

    /**
     * True only when both the rating count and the rating are positive. For example, 120 ratings
     * at 0.0 gives false, and with no backend both read 0, so the result is false.
     */
    public boolean isAppInstallAd() {
        int ratingCount = getRatingCount();
        double rating = getRatingPercent();
        return ratingCount > 0 && rating > 0;
    }

    public double getRatingPercent() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getRatingPercent();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getRatingPercent();
        }

        return 0;
    }

    public int getRatingCount() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getRatingCount();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getRatingCount();
        }
        return 0;
    }

    public String getRatingString() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getRatingString();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getRatingString();
        }

        return null;
    }

    /**
     * Unlike most accessors, this checks the flag alone. When the flag is true and mSMNativeAd is
     * null or has no video section, the result is null and mYahooAdUnit is not consulted.
     */
    public URL getVideoSectionURLHelper() {
        if (isNativeAdProvidersEnabled) {
            if (mSMNativeAd != null && (mSMNativeAd.getVideoSection() != null)) {
                return mSMNativeAd.getVideoSection().getURL();
            }
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getVideoSection().getURL();
        }

        return null;
    }

    /**
     * The backend's video state is cast to VideoState to reach setPlaybackStarted, so it must be
     * that concrete type. With no backend nothing happens.
     */
    public void setPlaybackStarted(Boolean isPlaybackStarted) {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            ((VideoState) mSMNativeAd.getVideoState()).setPlaybackStarted(isPlaybackStarted);
        } else if (mYahooAdUnit != null) {
            ((VideoState) mYahooAdUnit.getVideoState()).setPlaybackStarted(isPlaybackStarted);
        }
    }


    /**
     * As in getVideoSectionURLHelper, the flag alone chooses the path. With the flag on and no
     * native ad, the result is null even if mYahooAdUnit is set.
     */
    public IVideoState getVideoState() {
        if (isNativeAdProvidersEnabled) {
            if (mSMNativeAd != null && mSMNativeAd.getVideoState() != null) {
                return mSMNativeAd.getVideoState();
            }
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getVideoState();
        }

        return null;
    }


    /**
     * On the fallback path an ad counts as expandable when its layout type equals 12; the native
     * ad reports this itself.
     */
    public boolean isExpandableAd() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.isExpandable();
        } else if (mYahooAdUnit != null) {
            return (mYahooAdUnit.getLayoutType() == 12);
        }

        return false;
    }

    public boolean isDisplayAd() {
        return mIsDisplayAd;
    }

    public boolean isDMAd() {
        return mIsDMAd;
    }

    public boolean isGAMAd() {
        return mIsGAMAd;
    }
    public boolean isTaboolaAd() {
        return mIsTaboolaAd;
    }

    public void setPassThrough(final boolean isPassThrough) {
        mIsPassThrough = isPassThrough;
    }

    public boolean isPassThrough() {
        return mIsPassThrough;
    }

    /**
     * An SMSponsoredAd given to setSponsoredAd takes precedence. If one exists, only its URL
     * decides, with no fallback, so an empty URL there gives false even when the backend's asset
     * has a URL. Without one, the backend's sponsored asset must exist and have a non-empty URL.
     */
    public boolean isSponsoredAd() {
        SMSponsoredAd smSponsoredAd = getSMSponsoredAsset();
        if (smSponsoredAd != null) {
            return !TextUtils.isEmpty(smSponsoredAd.getUrl());
        } else {
            SponsoredAd sponsoredAd = getSponsoreAsset();
            return sponsoredAd != null && !TextUtils.isEmpty(sponsoredAd.getUrl());
        }
    }

    public String getAdFeedbackConfigUrl() {
        return adFeedbackConfigUrl;
    }

    public String getAdChoicesUrl() {
        return adChoicesUrl;
    }

    public String getAdFeebackBeaconUrl() {
        return adFeebackBeaconUrl;
    }

    /**
     * With the flag on, a display ad with mDisplayAd set reports that ad's section; otherwise the
     * native ad's section is used, and "" when neither is present. With the flag off it reports
     * the YahooNativeAdUnit's section, or null when there is none, so "" and null show which mode
     * found no source.
     */
    public String getAdUnit() {
        if (isNativeAdProvidersEnabled) {
            if (mIsDisplayAd && mDisplayAd != null) {
                return mDisplayAd.getAdUnitSection();
            } else if (mSMNativeAd != null) {
                return mSMNativeAd.getAdUnitSection();
            }
            return "";
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.getAdUnitSection();
        }

        return null;
    }

    /**
     * Returns the map itself, so callers share it with this ad.
     */
    public HashMap<Integer, Hotspot> getHotspotMap() {
    return mhotspotMap;
}

    /**
     * Replaces the map reference, so a map returned earlier by getHotspotMap no longer reflects
     * this ad.
     */
    public void setHotspotMap(HashMap<Integer, Hotspot> hotspot) {
        this.mhotspotMap = hotspot;
    }

    public String getSecAcctIconUrl() {
        return mSecAcctIconUrl;
    }

    /**
     * Read by getLogoImageURL, and only on its YahooNativeAdUnit path.
     */
    public void setSecAccountIcon(String secAccountURL) {
        mSecAcctIconUrl = secAccountURL;
    }

    public boolean isVideoAd() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.isVideoAd();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.isVideoAd();
        }

        return false;
    }

    /**
     * True only for SMVideoAd instances whose backend MiscUtils also judges a video for the given
     * is360Ad. Any other class short-circuits to false without calling MiscUtils.
     */
    public boolean isVideoAd(boolean is360Ad) {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return (this instanceof SMVideoAd) && MiscUtils.isVideoAd(mSMNativeAd, is360Ad);
        } else if (mYahooAdUnit != null) {
            return (this instanceof SMVideoAd) && MiscUtils.isVideoAd(mYahooAdUnit, is360Ad);
        }

        return false;
    }

    /**
     * Returns false when there is no backend; otherwise the chosen backend's value is passed
     * through.
     */
    public Boolean isTileAd() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.isTileAd();
        } else if (mYahooAdUnit != null) {
            return mYahooAdUnit.isTileAd();
        }

        return false;
    }

    /**
     * Builds stream impression params from the placement's ad position and the context map,
     * setting only the params type that matches the flag. The other params field keeps its
     * previous value. Run this before notifyShown, notifyClicked and the other tracking calls so
     * they do not send null params.
     */
    public void updateAdParams(SMAdPlacementConfig adPlacementConfig, Map<String, String> adContextMap) {
        if (isNativeAdProvidersEnabled) {
            this.mSmNativeAdParams = SMNativeAdParams.Companion.buildStreamImpression(adPlacementConfig.getAdPosition(), adContextMap);
        } else {
            this.mAdParams = AdParams.buildStreamImpression(adPlacementConfig.getAdPosition(), adContextMap);
        }

    }

    /**
     * False until the callback started by downloadImage has delivered a bitmap.
     */
    public boolean isImageDownloaded() {
        return mIsImageDownloaded;
    }

    public boolean isPortrait3DHtml() {
        return isPortrait3DHtml;
    }

    public void setPortrait3DHtml(boolean portrait3DHtml) {
        isPortrait3DHtml = portrait3DHtml;
    }

    public String getPreTapFormat() {
        return preTapFormat;
    }
}
