/*
 * Models a large graphical card ad built from one legacy ad unit, one SMNativeAd, or a list of
 * either for carousels. The two single-source base constructors copy the 1200x627 and 627x627
 * image URLs, sponsor and summary, and mark the ad as a large card; every other constructor chains
 * to one of them and then adds flash-sale, video, beacon or multi-image data. For carousels,
 * updateAdParamsAndAdUnit picks the current ad from the stored list and rebuilds the impression
 * params that the notify methods then use. The inherited isNativeAdProvidersEnabled flag chooses
 * between the native and legacy fields in each tracking method.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import android.view.View;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdImage;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdParams;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphicalLargeCardAd extends SMAd {
    private boolean scrollableVideo;
    private boolean carousel;
    private boolean largeCardCarousel;
    /**
     * Starts at 1 before any carousel update; updateAdParamsAndAdUnit replaces it only with an
     * index that is in range of the stored list, e.g. 0 for the first card.
     */
    private int carouselPosition = 1;
    private boolean collectionLargeCard;
    /**
     * Starts as an empty map; the scrollable-video constructors replace it with the caller's map
     * as given.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private Long flashSaleCountDown;
    private String url3DHtml;
    private boolean largeCardHas3DHtml;
    private String image1200x627Url, image627x627Url;
    private String sponsor;
    private String summary;
    private SMAdsPromotions promotions;
    private ArrayList<MultiImageAsset> multiImageAssets;
    /**
     * Empty unless the ad is built from a list of legacy ad units; when it is non-empty,
     * notifyShown and updateAdParamsAndAdUnit take the current unit from it.
     */
    private List<YahooNativeAdUnit> yahooAdUnits = new ArrayList<>();
    private List<SMNativeAd> smNativeAds = new ArrayList<>();
    /**
     * Set only by the constructors that take a QuartileVideoBeacon; getVideoActionUrls reads it.
     */
    QuartileVideoBeacon videoBeacon;


    /**
     * Any exception from parse is swallowed, so construction goes on with the tag in whatever
     * state parsing left it.
     */
    private AdViewTag buildAdViewTag(YahooNativeAdUnit yahooNativeAdUnit) {
        AdViewTag adViewTag = new AdViewTag();
        try {
            adViewTag.parse(yahooNativeAdUnit);
        } catch (Exception e) {
        }
        return adViewTag;
    }

    /**
     * The countdown is copied only when showFlashSale is true and the parsed tag yields a non-null
     * value; otherwise flashSaleCountDown stays null.
     */
    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit, boolean showFlashSale) {
        this(yahooNativeAdUnit);
        if (showFlashSale) {
            AdViewTag adViewTag = buildAdViewTag(yahooNativeAdUnit);
            if (adViewTag.getFlashSaleCountDown() != null) {
                setFlashSaleCountDown(adViewTag.getFlashSaleCountDown());
            }
        }
    }

    /**
     * The first unit seeds the base fields, so the list must be non-empty, since get(0) throws on
     * an empty list; the list reference itself is kept for carousel switching.
     */
    public GraphicalLargeCardAd(ArrayList<MultiImageAsset> assets, List<YahooNativeAdUnit> yahooAdUnits) {
        this(yahooAdUnits.get(0));
        multiImageAssets = assets;
        this.yahooAdUnits = yahooAdUnits;
    }

    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit, boolean scrollableVideo, Map<String, String> extraParams) {
        this(yahooNativeAdUnit);
        this.scrollableVideo = scrollableVideo;
        this.extraParams = extraParams;
    }

    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit, boolean scrollableVideo, QuartileVideoBeacon videoBeacon) {
        this(yahooNativeAdUnit);
        this.scrollableVideo = scrollableVideo;
        this.videoBeacon = videoBeacon;
    }

    public String get1200x627ImageUrl() {
        return image1200x627Url;
    }

    public String get627x627ImageUrl() {
        return image627x627Url;
    }

    public int getCarouselPosition() {
    return carouselPosition;
}


    public String get3DHtmlUrl() {
        return url3DHtml;
    }

    public void set3DHtmlUrl(String uri) {
        this.url3DHtml = uri;
    }

    public void setHasLargeCard3DHtml(boolean val) {
        largeCardHas3DHtml = val;
    }

    public boolean getLargeCardHas3DHtml() {
        return largeCardHas3DHtml;
    }

    @Override
    public String getSponsor() {
        return sponsor;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    /**
     * Each image URL is stored only when both the image and its URL are non-null; otherwise the
     * field stays null. Sponsor and summary are captured here, so getSponsor and getSummary return
     * these stored values.
     */
    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);

        AdImage image1200x627 = mYahooAdUnit.get1200By627Image();
        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getURL();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }

        AdImage image627 = mYahooAdUnit.get627By627Image();
        if (image627 != null) {
            URL imgUrl = image627.getURL();
            if (imgUrl != null) {
                image627x627Url = imgUrl.toString();
            }
        }

        sponsor = mYahooAdUnit.getSponsor();
        summary = mYahooAdUnit.getSummary();
        setIsLargeCard(true);
    }


    /**
     * Same null handling as the legacy base constructor, using the SMNativeAd image accessors;
     * sponsor and summary are read through the inherited mSMNativeAd field.
     */
    public GraphicalLargeCardAd(SMNativeAd mSMNativeAd) {
        super(mSMNativeAd);
        SMNativeAdImage image1200x627 = mSMNativeAd.getImage1200By627();
        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getUrl();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }
        SMNativeAdImage image627 = mSMNativeAd.getImage627By627();
        if (image627 != null) {
            URL imgUrl = image627.getUrl();
            if (imgUrl != null) {
                image627x627Url = imgUrl.toString();
            }
        }

        sponsor = this.mSMNativeAd.getSponsor();
        summary = this.mSMNativeAd.getSummary();
        setIsLargeCard(true);
    }


    /**
     * The countdown comes straight from the native ad rather than from a parsed view tag.
     */
    public GraphicalLargeCardAd(SMNativeAd mSMNativeAd, boolean showFlashSale) {
        this(mSMNativeAd);
        if (showFlashSale && mSMNativeAd.getFlashSaleCountDown() != null) {
            setFlashSaleCountDown(mSMNativeAd.getFlashSaleCountDown());
        }
    }

    public GraphicalLargeCardAd(SMNativeAd mSMNativeAd, ArrayList<MultiImageAsset> assets) {
        this(mSMNativeAd);
        multiImageAssets = assets;
    }

    /**
     * Element 0 seeds the base fields, so the list must be non-empty; the list is kept for
     * updateAdParamsAndAdUnit and notifyShown.
     */
    public GraphicalLargeCardAd(List<SMNativeAd> mSMNativeAds, ArrayList<MultiImageAsset> assets) {
        this(mSMNativeAds.get(0));
        multiImageAssets = assets;
        this.smNativeAds = mSMNativeAds;
    }


    public GraphicalLargeCardAd(SMNativeAd mSMNativeAd, boolean scrollableVideo, Map<String, String> extraParams) {
        this(mSMNativeAd);
        this.scrollableVideo = scrollableVideo;
        this.extraParams = extraParams;
    }


    public GraphicalLargeCardAd(SMNativeAd mSMNativeAd, boolean scrollableVideo, QuartileVideoBeacon videoBeacon) {
        this(mSMNativeAd);
        this.scrollableVideo = scrollableVideo;
        this.videoBeacon = videoBeacon;
    }

    public QuartileVideoBeacon getVideoBeacon() {
        return videoBeacon;
    }

    public boolean isScrollableVideo() {
        return scrollableVideo;
    }

    public boolean isCarousel() {
        return carousel;
    }

    public boolean isLargeCardCarousel() {
        return largeCardCarousel;
    }

    public boolean isCollectionLargeCard() {
        return collectionLargeCard;
    }


    public void setIsCarousel(boolean value) {
        carousel = value;
    }

    /**
     * Always marks the ad as a carousel, even when value is false, so after
     * setIsLargeCardCarousel(false) isCarousel() still returns true.
     */
    public void setIsLargeCardCarousel(boolean value) {
        setIsCarousel(true);
        largeCardCarousel = value;
    }

    public boolean isScrollableVideoSupported() {
        return true;
    }

    public void setIsCollectionLargeCard(boolean value) {
        collectionLargeCard = value;
    }


    public Long getFlashSaleCountDown() {
        return flashSaleCountDown;
    }

    public void setFlashSaleCountDown(Long flashSaleCountDown) {
        this.flashSaleCountDown = flashSaleCountDown;
    }

    public ArrayList<MultiImageAsset> getMultiImageAssets() {
        return multiImageAssets;
    }


    @Override
    public void notifyShown(View view) {
        // When a native-ad list exists, the impression is reported on element 0, replacing any ad
        // chosen by updateAdParamsAndAdUnit, while the mSmNativeAdParams from the last update are
        // still used.
        if (isNativeAdProvidersEnabled) {
            if(smNativeAds.size() > 0) {
                mSMNativeAd = smNativeAds.get(0);
            }
            mSMNativeAd.notifyShown(view, mSmNativeAdParams);
        } else {
            // The legacy path mirrors this with the ad-unit list, and it skips notification when
            // no unit is set.
            if(yahooAdUnits.size() > 0) mYahooAdUnit = yahooAdUnits.get(0);
            if(mYahooAdUnit != null) mYahooAdUnit.notifyShown(mAdParams, view);
        }
    }

    /**
     * Registers view as the tracking view for a carousel card; both branches pass the legacy
     * mAdParams, and the native branch does nothing when the native ad wraps no legacy unit.
     */
    public void notifyAction(View view) {
        if (isNativeAdProvidersEnabled) {
            if(mSMNativeAd.getYahooNativeAdUnit() != null) {
                mSMNativeAd.getYahooNativeAdUnit().setTrackingViewForCarouselCard(view, mAdParams);
            }
        } else {
            mYahooAdUnit.setTrackingViewForCarouselCard(view, mAdParams);
        }
    }


    /**
     * The ad and carouselPosition change only for an index inside the stored list, but params are
     * rebuilt for any index. E.g. with three units, changedPosition 1 selects the second unit and
     * sets carouselPosition to 1, while changedPosition 5 keeps the current unit and builds params
     * for position 5.
     */
    public void updateAdParamsAndAdUnit(SMAdPlacementConfig config, int changedPosition) {

        if (isNativeAdProvidersEnabled) {
            if (!smNativeAds.isEmpty() && changedPosition >= 0 && changedPosition < smNativeAds.size()) {
                mSMNativeAd = smNativeAds.get(changedPosition);
                carouselPosition = changedPosition;
            }
            mSmNativeAdParams = SMNativeAdParams.Companion.buildCarouselImpression(config.getAdPosition(), changedPosition);
        } else {
            if (!yahooAdUnits.isEmpty() && changedPosition >= 0 && changedPosition < yahooAdUnits.size()) {
                mYahooAdUnit = yahooAdUnits.get(changedPosition);
                carouselPosition = changedPosition;
            }
            mAdParams = AdParams.buildCarouselImpression(config.getAdPosition(), changedPosition);
        }
    }


    /**
     * Rebuilds only the impression params for the given position, leaving the current ad and
     * carouselPosition unchanged.
     */
    public void updateAdParams(SMAdPlacementConfig config, int changedPosition) {
        if (isNativeAdProvidersEnabled) {
            mSmNativeAdParams = SMNativeAdParams.Companion.buildCarouselImpression(config.getAdPosition(), changedPosition);
        } else {
            mAdParams = AdParams.buildCarouselImpression(config.getAdPosition(), changedPosition);
        }
    }


    public SMAdsPromotions getmSMAdPromotions() {
        return promotions;
    }

    public void setPromotions(SMAdsPromotions sponsoredMomentsPromotions) {
        this.promotions = sponsoredMomentsPromotions;
    }

    /**
     * Only the beacon constructors set videoBeacon; with any other constructor it is null here.
     */
    public String getVideoActionUrls(QuartileVideoBeacon.VideoActions action) {
        return videoBeacon.getBeaconUrl(action);
    }

    /**
     * Native-provider ads never count as pencil ads; on the legacy path the result depends only on
     * the unit's layout type equalling 14.
     */
    public boolean isSponsoredPencilAd() {
        if(isNativeAdProvidersEnabled) return false;
        return (mYahooAdUnit != null && (mYahooAdUnit.getLayoutType() == 14));
    }
}
