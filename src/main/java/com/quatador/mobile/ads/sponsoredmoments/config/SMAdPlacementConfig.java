/*
 * Holds the options for one sponsored-moments ad placement in an object built once by the nested
 * Builder and then read through getters. Callers chain Builder setters, each of which stores one
 * value, and then call createAdPlacementConfig. That method passes the values to the private
 * constructor and then assigns the edge-to-edge video flag on the new object. The constructor also
 * turns the article ad metadata JSON into an ArticleAdMeta and hands it to the shared SMAdFetcher
 * instance, so building a config changes state that every user of that singleton sees. Page
 * context parameters are filtered and flattened into strings as they are added to the Builder, and
 * setAdPosition is the only setter on a built config.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.ui.AdInstrumentationCallback;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SMAdPlacementConfig describes a single ad/placement request.
 * Instances are created through {@link Builder}.
 */
public class SMAdPlacementConfig {

    /**
     * Tag for Log calls, exposed package-wide through getLogTag so the nested Builder logs under
     * the same tag.
     */
    private static final String logTag = "SMAdPlacementConfig";
    static String getLogTag() {
        return logTag;
    }

    /**
     * The constructor overwrites the initial values on these fields, so for a Builder-made config
     * the Builder's defaults decide each unset option. The exceptions are articleAdMeta, which is
     * parsed from the JSON, and enableGamEdgeToEdgeVideoAd, which createAdPlacementConfig sets
     * after construction.
     */
    private int adPosition;
    private int yOffset;
    private boolean horizontalPlacement;
    private ISMAdPlacementCallback placementCallback;
    /**
     * The only final field. It holds the same MarginLayoutParams object that was given to the
     * Builder, so changes its owner makes later show through getCTAMarginParams.
     */
    private final ViewGroup.MarginLayoutParams ctaMarginParams;
    private String adUnitString;
    private boolean autoplayOverride;
    /**
     * Defaults to true, like enableRefillAdIfBelowLimit and enableGAMAdLabel; most other flags
     * here default to false.
     */
    private boolean enableMuteUnMute = true;
    private boolean useLayoutParams = false;
    /**
     * Both dimensions stay -1 unless the Builder's setLayoutSize supplies a pair.
     */
    private int layoutWidth = -1;
    private int layoutHeight = -1;
    private boolean enableAssetsPrefetch = false;
    private boolean disableAdFetch = false;
    private boolean pauseAdAtStart = false;
    private boolean advertiseWithUs = false;
    private boolean goAdFree = false;
    private boolean goPremium = false;
    private boolean goPlus = false;
    private HashMap<String, Object> pageContextParams;
    /**
     * Defaults to 110 here and in the Builder, and any value set is passed through with no range
     * check.
     */
    private int adHideLayoutHeight = 110;
    private boolean disableAdHeader = false;
    private boolean fujiStyleToast = false;
    private boolean darkMode = false;
    private boolean disableScrollableVideo = false;
    private int peekAdPostScrollMillis = 0;
    private boolean keepFujiActivitySession = false;
    private boolean ignoreThrottlingTimeLimit = false;
    private boolean disableExpandAnimation = false;
    private boolean disableExitAnimation = false;
    /**
     * Raw metadata JSON, kept alongside articleAdMeta, which is the parsed form the constructor
     * produces from it.
     */
    private JSONObject articleAdMetaObj = null;
    private ArticleAdMeta articleAdMeta;
    private boolean peekAdLayout = false;
    private boolean enableVideoPencilAdAnimation = false;
    private boolean enableVideoLargeCardAdLogoAnimation = false;
    /**
     * Stays at FLASH_SALE_COUNTDOWN_TYPE_DEFAULT unless the Builder is given another value; a null
     * passed to that setter is stored as is.
     */
    private FlashSaleCountdownType flashSaleCountDownType = FlashSaleCountdownType.FLASH_SALE_COUNTDOWN_TYPE_DEFAULT;
    private String largeCardCTA;
    private boolean disableVideoContainerResize = false;
    private boolean enableFujiStyle = false;
    /**
     * 0 is the default when no layout resource is supplied.
     */
    @LayoutRes private int appInstallLayoutId = 0;
    private AppInstallRatingType appInstallRatingType = AppInstallRatingType.APP_INSTALL_RATING_TYPE_DEFAULT;
    private boolean enableCloseAd = false;
    private boolean enableGraphicalAdStyleV2 = false;
    private boolean hideCTAIfUnavailable = false;
    private boolean enableGamAdPlaceholder = false;
    private boolean enableGamEdgeToEdgeVideoAd = false;
    private boolean onDemandFetch = false;
    private AdInstrumentationCallback adInstrumentationCallback;
    private boolean enableRefillAdIfBelowLimit = true;
    private boolean enableGAMAdLabel = true;

    /**
     * Flash sale countdown types.
     */
    public enum FlashSaleCountdownType {
        /**
         * Three countdown styles; the Builder starts at FLASH_SALE_COUNTDOWN_TYPE_DEFAULT.
         */
        FLASH_SALE_COUNTDOWN_TYPE_FULL,
        FLASH_SALE_COUNTDOWN_TYPE_COMPACT,
        FLASH_SALE_COUNTDOWN_TYPE_DEFAULT;
    }

    /**
     * App install rating types.
     */
    public enum AppInstallRatingType {
        /**
         * Two rating styles; the Builder starts at APP_INSTALL_RATING_TYPE_DEFAULT.
         */
        APP_INSTALL_RATING_TYPE_COMPACT,
        APP_INSTALL_RATING_TYPE_DEFAULT;
    }

    /**
     * Returns the JSON as given to the Builder, or null if setArticleAdMeta was never called.
     */
    public JSONObject getArticleAdMetaObj() {
        return articleAdMetaObj;
    }

    /**
     * Computed once in the constructor; this is the same object the constructor passed to
     * SMAdFetcher.
     */
    public ArticleAdMeta getArticleAdMeta() {
        return articleAdMeta;
    }

    /**
     * Set only by the String[] overload of Builder.setAdUnitString and independent of
     * adUnitString, so a config may carry either, both or neither.
     */
    private String[] adUnitArray;

    /**
     * Returns the array itself rather than a copy, so writing into it changes what isMMWaterfall,
     * isPrimaryAdUnit and getSecondaryAdUnitString report.
     */
    public String[] getmAdUnitArray() {
        return adUnitArray;
    }

    /**
     * True for two or more ad units: {"a","b"} gives true, while a null, empty or one-element
     * array gives false.
     */
    public boolean isMMWaterfall() {
        return (null != adUnitArray && adUnitArray.length > 1);
    }

    /**
     * True only for exactly one ad unit. With isMMWaterfall this splits every non-empty array into
     * two cases, and a null or empty array is neither.
     */
    public boolean isPrimaryAdUnit() {
        return (null != adUnitArray && adUnitArray.length == 1);
    }

    public int getAdHideLayoutHeight() {
        return adHideLayoutHeight;
    }

    public boolean getDisableAdHeader() {
        return disableAdHeader;
    }

    public boolean getDisableScrollableVideo() {
        return disableScrollableVideo;
    }

    public int getPeekAdPostScrollMillis() {
        return peekAdPostScrollMillis;
    }

    public boolean getKeepFujiActivitySession() {
        return keepFujiActivitySession;
    }

    public boolean getIgnoreThrottlingTimeLimit() {
        return ignoreThrottlingTimeLimit;
    }

    public boolean getDisableExpandAnimation() {
        return disableExpandAnimation;
    }

    public boolean getDisableExitAnimation() {
        return disableExitAnimation;
    }

    public boolean getPeekAdLayout() {
        return peekAdLayout;
    }

    public boolean getEnableVideoPencilAdAnimation() {
        return enableVideoPencilAdAnimation;
    }

    public boolean getEnableVideoLargeCardAdLogoAnimation() {
        return enableVideoLargeCardAdLogoAnimation;
    }

    public FlashSaleCountdownType getFlashSaleCountDownType() {
        return flashSaleCountDownType;
    }

    public String getLargeCardCTA() {
        return largeCardCTA;
    }

    public boolean getDisableVideoContainerResize() {
        return disableVideoContainerResize;
    }

    public boolean getEnableFujiStyle() {
        return enableFujiStyle;
    }

    public @LayoutRes int getAppInstallLayoutId() {
        return appInstallLayoutId;
    }

    public AppInstallRatingType getAppInstallRatingType() {
        return appInstallRatingType;
    }

    public boolean getEnableCloseAd() {
        return enableCloseAd;
    }

    public boolean getEnableGraphicalAdStyleV2() {
        return enableGraphicalAdStyleV2;
    }

    public boolean getHideCTAIfUnavailable() {
        return hideCTAIfUnavailable;
    }

    public boolean getEnableGamAdPlaceholder() {
        return enableGamAdPlaceholder;
    }

    public boolean getEnableGamEdgeToEdgeVideoAd() {
        return enableGamEdgeToEdgeVideoAd;
    }

    /**
     * Never null for a Builder-made config. The map is the Builder's own instance, not a copy, so
     * later setPageContextParams calls on the same Builder change this config's map, and so do
     * writes made through this getter.
     */
    public HashMap<String, Object> getPageContextParams() {
        return pageContextParams;
    }

    public boolean isOnDemandFetch() {
        return onDemandFetch;
    }

    public boolean enableRefillAdIfBelowLimit() {
        return enableRefillAdIfBelowLimit;
    }

    public AdInstrumentationCallback getAdInstrumentationCallback() {
        return adInstrumentationCallback;
    }

    public boolean getEnableGAMAdLabel() {
        return this.enableGAMAdLabel;
    }

    /**
     * This class only stores this callback and returns it from getSMAdPlacementCallback. Errors
     * are reported as an int code.
     */
    public interface ISMAdPlacementCallback {
        void onAdReady();
        void onAdError(int errorCode);
        void onAdHide();
        void onGoAdFree();
        void onGoPremium();
    }

    /**
     * Reports errors as a message string, where ISMAdPlacementCallback uses an int code.
     */
    public interface ISMAdStreamPlacementCallback {
        void onStreamAdReady();
        void onStreamAdError(String errorMessage);
    }

    /**
     * Returns the single ad unit set by the String overload. It is not derived from the array, so
     * it can be null while getmAdUnitArray is set.
     */
    public String getAdUnitString() {
        return adUnitString;
    }

    /**
     * Returns the second array entry when there are at least two, so {"a","b","c"} gives "b".
     * Otherwise it returns null, including when only adUnitString was set.
     */
    public String getSecondaryAdUnitString() {
        if(adUnitArray != null && adUnitArray.length>1)
            return adUnitArray[1];
        else
            return null;
    }

    public int getAdPosition() { return adPosition; }

    public boolean isHorizontalPlacement() { return horizontalPlacement; }

    public ISMAdPlacementCallback getSMAdPlacementCallback() { return placementCallback; }

    public int getyOffset() {
        return yOffset;
    }

    public ViewGroup.MarginLayoutParams getCTAMarginParams() {
        return ctaMarginParams;
    }

    public boolean getAutoplayOverride() {
        return autoplayOverride;
    }

    public boolean getEnableMuteUnMute() {
        return enableMuteUnMute;
    }

    public boolean getUseLayoutParams() {
        return useLayoutParams;
    }

    /**
     * Returns layoutHeight, the partner of getLayoutWidth; it is -1 unless setLayoutSize was
     * called.
     */
    public int getmLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public boolean getDisableAdFetch() { return disableAdFetch; }
    public boolean getEnableAssetsPrefetch() { return enableAssetsPrefetch; }
    public boolean getPauseAdAtStart() { return pauseAdAtStart; }
    public boolean getAdvertiseWithUs() { return advertiseWithUs; }
    public boolean getGoAdFree() { return goAdFree; }
    public boolean getGoPlus() { return goPlus; }
    public boolean getFujiStyleToast() { return fujiStyleToast; }

    public boolean getGoPremium() { return this.goPremium; }

    public boolean getDarkMode() { return this.darkMode; }

    /**
     * The only setter on a built config; every other value is fixed by the Builder at creation.
     */
    public void setAdPosition(int position) { this.adPosition = position; }

    /**
     * Private, so the Builder is the only way to create a config. The positional list must match
     * the argument order in createAdPlacementConfig, because many neighbouring parameters share
     * the boolean type and a swap would still compile.
     */
    private SMAdPlacementConfig(int pos,
                                int yOffset,
                                boolean isHorizontalPlacement,
                                ISMAdPlacementCallback callback,
                                ViewGroup.MarginLayoutParams ctaMarginParams,
                                String adUnitString,
                                boolean autoplayOverride,
                                boolean enableMuteUnMute,
                                boolean useLayoutParams,
                                int width,
                                int height,
                                boolean enableAssetsPrefetch,
                                boolean disableAdFetch,
                                boolean pauseAdAtStart,
                                boolean advertiseWithUs,
                                boolean goAdFree,
                                int adHideLayoutHeight,
                                boolean disableAdHeader,
                                boolean fujiStyleToast,
                                boolean darkModel,
                                boolean goPremium,
                                String[] adUnitArray,
                                boolean disableScrollableVideo,
                                int peekAdPostScrollMillis,
                                boolean keepFujiActivitySession,
                                boolean ignoreThrottlingTimeLimit,
                                boolean disableExpandAnimation,
                                boolean disableExitAnimation,
                                boolean goPlus,
                                JSONObject articleAdMetaObj,
                                boolean peekAdLayout,
                                boolean enableVideoPencilAdAnimation,
                                FlashSaleCountdownType flashSaleCountdownType,
                                String largeCardCTA,
                                boolean disableVideoContainerResize,
                                boolean enableFujiStyle,
                                @LayoutRes int appInstallLayoutId,
                                AppInstallRatingType appInstallRatingType,
                                boolean enableCloseAd,
                                boolean enableGraphicalAdStyleV2,
                                boolean enableVideoLargeCardAdLogoAnimation,
                                boolean hideCTAIfUnavailable,
                                boolean enableGamAdPlaceholder,
                                HashMap<String,Object> pageContextParams,
                                boolean onDemandFetch, boolean enableRefillAdIfBelowLimit,
                                boolean enableGAMAdLabel,
                                AdInstrumentationCallback adInstrumentationCallback) {
        this.adPosition = pos;
        this.yOffset = yOffset;
        this.horizontalPlacement = isHorizontalPlacement;
        this.placementCallback = callback;
        this.ctaMarginParams = ctaMarginParams;
        this.adUnitString = adUnitString;
        this.autoplayOverride = autoplayOverride;
        this.enableMuteUnMute = enableMuteUnMute;
        this.useLayoutParams = useLayoutParams;
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.enableAssetsPrefetch = enableAssetsPrefetch;
        this.disableAdFetch = disableAdFetch;
        this.pauseAdAtStart = pauseAdAtStart;
        this.advertiseWithUs = advertiseWithUs;
        this.goAdFree = goAdFree;
        this.goPremium = goPremium;
        this.adHideLayoutHeight =  adHideLayoutHeight;
        this.disableAdHeader = disableAdHeader;
        this.fujiStyleToast = fujiStyleToast;
        // The darkModel parameter carries the Builder's darkMode value.
        this.darkMode = darkModel;
        this.adUnitArray = adUnitArray;
        this.disableScrollableVideo = disableScrollableVideo;
        this.peekAdPostScrollMillis = peekAdPostScrollMillis;
        this.keepFujiActivitySession = keepFujiActivitySession;
        this.ignoreThrottlingTimeLimit = ignoreThrottlingTimeLimit;
        this.disableExpandAnimation = disableExpandAnimation;
        this.disableExitAnimation = disableExitAnimation;
        this.goPlus = goPlus;
        this.articleAdMetaObj = articleAdMetaObj;
        // Parses the JSON through MiscUtils. This must run before the SMAdFetcher call at the end,
        // which reads this field.
        this.articleAdMeta = MiscUtils.convertArticleAdMetaData(articleAdMetaObj);
        this.peekAdLayout = peekAdLayout;
        this.enableVideoPencilAdAnimation = enableVideoPencilAdAnimation;
        this.enableVideoLargeCardAdLogoAnimation = enableVideoLargeCardAdLogoAnimation;
        this.flashSaleCountDownType = flashSaleCountdownType;
        this.largeCardCTA = largeCardCTA;
        this.disableVideoContainerResize = disableVideoContainerResize;
        this.enableFujiStyle = enableFujiStyle;
        this.appInstallLayoutId = appInstallLayoutId;
        this.appInstallRatingType = appInstallRatingType;
        this.enableCloseAd = enableCloseAd;
        this.enableGraphicalAdStyleV2 = enableGraphicalAdStyleV2;
        this.hideCTAIfUnavailable = hideCTAIfUnavailable;
        this.enableGamAdPlaceholder = enableGamAdPlaceholder;
        this.pageContextParams = pageContextParams;
        this.onDemandFetch = onDemandFetch;
        this.enableRefillAdIfBelowLimit = enableRefillAdIfBelowLimit;
        this.enableGAMAdLabel = enableGAMAdLabel;
        this.adInstrumentationCallback = adInstrumentationCallback;
        // Each config built replaces the article metadata held by the SMAdFetcher singleton, even
        // when no JSON was set. With several configs, the one built most recently decides the
        // value.
        SMAdFetcher.getInstance().setArticleAdMeta(articleAdMeta);
    }

    /**
     * Accumulates options in fields with the defaults below. Every setter except setPauseAdAtStart
     * returns this for chaining. createAdPlacementConfig may be called repeatedly, and each call
     * yields a new config that shares this Builder's page context map.
     */
    public static class Builder {
        private int adPosition = 0;
        private int yOffset = 0;
        private boolean horizontalPlacement = false;
        private ISMAdPlacementCallback placementCallback;
        private ViewGroup.MarginLayoutParams ctaMarginParams;
        private String adUnitString;
        private String[] adUnitArray;
        private boolean autoplayOverride;
        private boolean enableMuteUnMute = true;
        private boolean useLayoutParams = false;
        private int layoutWidth = -1;
        private int layoutHeight = -1;
        private boolean enableAssetsPrefetch = false;
        private boolean disableAdFetch = false;
        private boolean pauseAdAtStart = false;
        private boolean advertiseWithUs = false;
        private boolean goAdFree = false;
        private boolean goPremium = false;
        private boolean goPlus = false;
        private int adHideLayoutHeight = 110;
        private boolean disableAdHeader = false;
        private boolean fujiStyleToast = false;
        private boolean darkMode = false;
        private boolean disableScrollableVideo = false;
        private int peekAdPostScrollMillis = 0;
        private boolean keepFujiActivitySession = false;
        private boolean ignoreThrottlingTimeLimit = false;
        private boolean disableExpandAnimation = false;
        private boolean disableExitAnimation = false;
        private JSONObject articleAdMetaObj;
        private boolean peekAdLayout = false;
        private boolean enableVideoPencilAdAnimation = false;
        private boolean enableVideoLargeCardAdLogoAnimation = false;
        private String largeCardCTA;
        private String placeholderCta = null;
        private FlashSaleCountdownType flashSaleCountDownType = FlashSaleCountdownType.FLASH_SALE_COUNTDOWN_TYPE_DEFAULT;
        private boolean disableVideoContainerResize = false;
        private boolean enableFujiStyle = false;
        @LayoutRes private int appInstallLayoutId = 0;
        private AppInstallRatingType appInstallRatingType = AppInstallRatingType.APP_INSTALL_RATING_TYPE_DEFAULT;
        private boolean enableCloseAd = false;
        private boolean enableGraphicalAdStyleV2 = false;
        private boolean hideCTAIfUnavailable = false;
        /**
         * This is not a constructor argument; createAdPlacementConfig copies it onto the built
         * config separately.
         */
        private boolean enableGamEdgeToEdgeVideoAd = false;
        private boolean enableGamAdPlaceholder = false;
        /**
         * Created once per Builder and handed to every config it builds, so all of those configs
         * share one map.
         */
        private HashMap<String,Object> pageContextParams = new HashMap<>();
        private boolean onDemandFetch = false;
        private AdInstrumentationCallback adInstrumentationCallback;
        private boolean enableRefillAdIfBelowLimit = true;
        private boolean enableGAMAdLabel = true;

        /**
         * Copies entries into the Builder's map. It keeps only non-empty keys whose value is a
         * non-empty String or a non-empty ArrayList whose first element is a String; other entries
         * are skipped. Keys already present are overwritten and entries from earlier calls remain.
         * This method stores only String values.
         */
        public <T> Builder setPageContextParams(HashMap<String,T> pageContextParams) {
            // Any exception ends the loop, for example from a null map argument or from a key that
            // is not a String at runtime. Entries copied before the exception stay in the map, and
            // the Builder is still returned.
            try {
                Iterator it = pageContextParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String key = (String) pair.getKey();
                    T value = (T) pair.getValue();
                    // TextUtils.isEmpty treats both null and "" as empty.
                    if (!TextUtils.isEmpty(key) && null != value) {
                        if (value instanceof String) {
                            if (!((String) value).isEmpty()) {
                                this.pageContextParams.put(key, (String) value);
                            }
                        } else if (value instanceof ArrayList) {
                            ArrayList<String> arrayListValue = (ArrayList<String>) value ;
                            // Only the first element's type is checked; the later elements enter
                            // the joined text through their own toString.
                            if ( !arrayListValue.isEmpty() && arrayListValue.get(0) instanceof String ) {
                                // Joins the list's string form and strips brackets and whitespace, e.g. "a,b"
                                String valueString = TextUtils.join(",", new ArrayList<>(Arrays.asList(arrayListValue)));
                                // Strips every bracket and whitespace character, including those
                                // inside elements: ["New York", "LA"] becomes "NewYork,LA".
                                valueString = valueString.replace("[", "").replace("]", "").replaceAll("\\s","");
                                this.pageContextParams.put(key, valueString);
                            }
                        } else {
                            // Values of other types, such as an Integer or a LinkedList, are
                            // logged here and dropped.
                            Log.e(SMAdPlacementConfig.getLogTag(), "Please set the value of pageContextParams to either String or ArrayList<String>");
                        }
                    } else {
                        // Reached for a null or empty key or a null value. An empty String, an
                        // empty list or a list whose first element is not a String is dropped
                        // without any log.
                        Log.e(SMAdPlacementConfig.getLogTag(), "Empty key or value for pageContextParams");
                    }
                }

            } catch (Exception e) {
                Log.e(SMAdPlacementConfig.getLogTag(), "Exception when setting the pageContextParams");
            }
            return this;
        }

        public Builder setOnDemandFetch(boolean onDemandFetch) {
            this.onDemandFetch = onDemandFetch;
            return this;
        }

        public Builder setAdPosition(int pos) {
            this.adPosition = pos;
            return this;
        }

        public Builder isHorizontal(boolean isHorizontalPlacement) {
            this.horizontalPlacement = isHorizontalPlacement;
            return this;
        }

        public Builder setArticleAdMeta(JSONObject articleAdMetaObj) {
            this.articleAdMetaObj = articleAdMetaObj;
            return this;
        }

        public Builder setAdPlacementCallback(ISMAdPlacementCallback callback) {
            this.placementCallback = callback;
            return this;
        }

        public Builder setAdvertiseWithUs(boolean booleanVal) {
            advertiseWithUs = booleanVal;
            return this;
        }

        public Builder setGoAdFree(boolean booleanVal) {
            goAdFree = booleanVal;
            return this;
        }

        public Builder setGoPremium(boolean booleanVal) {
            goPremium = booleanVal;
            return this;
        }

        public Builder setGoPlus(boolean booleanVal) {
            goPlus = booleanVal;
            return this;
        }

        public Builder setCTAMarginParams(ViewGroup.MarginLayoutParams mp) {
            this.ctaMarginParams = mp;
            return this;
        }

        public Builder setAdUnitString(String adUnitString) {
            this.adUnitString = adUnitString;
            return this;
        }

        public Builder setAutoplayOverride(boolean autoplayOverride) {
            this.autoplayOverride = autoplayOverride;
            return this;
        }

        public Builder setEnableMuteUnMute(boolean enableMuteUnMute) {
            this.enableMuteUnMute = enableMuteUnMute;
            return this;
        }

        public Builder setUseLayoutParams(boolean useLayoutParams) {
            this.useLayoutParams = useLayoutParams;
            return this;
        }

        /**
         * Sets both dimensions in one call; passing -1 for one dimension keeps it at its default.
         */
        public Builder setLayoutSize(int width, int height) {
            this.layoutWidth = width;
            this.layoutHeight = height;
            return this;
        }

        public Builder setEnableAssetsPrefetch(boolean enableAssetsPrefetch) {
            this.enableAssetsPrefetch = enableAssetsPrefetch;
            return this;
        }

        public Builder setDisableAdFetch(boolean disableAdFetch) {
            this.disableAdFetch = disableAdFetch;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit inside a chain. Call it
         * as its own statement on the Builder before createAdPlacementConfig.
         */
        public void setPauseAdAtStart(boolean pauseAdAtStart) {
            this.pauseAdAtStart = pauseAdAtStart;
        }

        public Builder setAdHideLayoutHeight(int adHideLayoutHeight) {
            this.adHideLayoutHeight =  adHideLayoutHeight;
            return this;
        }

        public Builder setDisableAdHeader(boolean disableAdHeader) {
            this.disableAdHeader =  disableAdHeader;
            return this;
        }

        public Builder setEnableFujiStyleToast(boolean enableFujiToastStyle) {
            this.fujiStyleToast =  enableFujiToastStyle;
            return this;
        }

        public Builder setDarkMode(boolean enableDarkModel) {
            this.darkMode =  enableDarkModel;
            return this;
        }

        public Builder setYOffset(int offset) {
            this.yOffset = offset;
            return this;
        }

        /**
         * Overload of setAdUnitString taking an array. It stores the array reference in
         * adUnitArray and leaves the single adUnitString untouched. The array is not copied, so
         * later writes by the caller reach any config built from it.
         */
        public Builder setAdUnitString(String[] adUnits) {
            this.adUnitArray = adUnits;
            return this;
        }

        public Builder setDisableScrollableVideo(boolean disableScrollableVideo) {
            this.disableScrollableVideo = disableScrollableVideo;
            return this;
        }

        /**
         * The value is stored with no check, so a negative number is kept as given.
         */
        public Builder setPeekAdPostScrollMillis(int timerDuration) {
            this.peekAdPostScrollMillis = timerDuration;
            return this;
        }

        public Builder setKeepFujiActivitySession(boolean keepFujiActivitySession) {
            this.keepFujiActivitySession = keepFujiActivitySession;
            return this;
        }

        public Builder setIgnoreThrottlingTimeLimit(boolean ignoreThrottlingTimeLimit) {
            this.ignoreThrottlingTimeLimit = ignoreThrottlingTimeLimit;
            return this;
        }

        public Builder setDisableExpandAnimiation(boolean disableExpandAnimation) {
            this.disableExpandAnimation = disableExpandAnimation;
            return this;
        }

        public Builder setDisableExitAnimation(boolean disableExitAnimation) {
            this.disableExitAnimation = disableExitAnimation;
            return this;
        }

        public Builder setPeekAdLayout(boolean isPeekAdLayout) {
            this.peekAdLayout = isPeekAdLayout;
            return this;
        }

        public Builder setVideoPencilAdAnimation(boolean enableVideoPencilAdAnimation) {
            this.enableVideoPencilAdAnimation = enableVideoPencilAdAnimation;
            return this;
        }

        public Builder setVideoLargeCardAdLogoAnimation(boolean enableVideoLargeCardAdLogoAnimation) {
            this.enableVideoLargeCardAdLogoAnimation = enableVideoLargeCardAdLogoAnimation;
            return this;
        }

        /**
         * A null argument is stored as is and replaces the default.
         */
        public Builder setFlashSaleCountdownType(FlashSaleCountdownType flashSaleCountDownType) {
            this.flashSaleCountDownType = flashSaleCountDownType;
            return this;
        }

        public Builder setLargeCardCTA(String largeCardCTA) {
            this.largeCardCTA = largeCardCTA;
            return this;
        }

        public Builder setDisableVideoContainerResize(boolean disableVideoContainerResize) {
            this.disableVideoContainerResize = disableVideoContainerResize;
            return this;
        }

        public Builder enableFujiStyle(boolean enableFujiStyle) {
            this.enableFujiStyle = enableFujiStyle;
            return this;
        }

        public Builder setAppInstallLayout(@LayoutRes int appInstallLayout) {
            this.appInstallLayoutId = appInstallLayout;
            return this;
        }

        public Builder setAppInstallRatingType(AppInstallRatingType appInstallRatingType) {
            this.appInstallRatingType = appInstallRatingType;
            return this;
        }

        public Builder setEnableCloseAd(boolean enableCloseAd) {
            this.enableCloseAd = enableCloseAd;
            return this;
        }

        public Builder setEnableGraphicalAdStyleV2(boolean enableGraphicalAdStyleV2) {
            this.enableGraphicalAdStyleV2 = enableGraphicalAdStyleV2;
            return this;
        }

        public Builder setHideCTAIfUnavailable(boolean hideCTAIfUnavailable) {
            this.hideCTAIfUnavailable = hideCTAIfUnavailable;
            return this;
        }

        public Builder setEnableGamAdPlaceholder(boolean enableGamAdPlaceholder) {
            this.enableGamAdPlaceholder = enableGamAdPlaceholder;
            return this;
        }

        public Builder setEnableGamEdgeToEdgeVideoAd(boolean enableGamEdgeToEdgeVideoAd) {
            this.enableGamEdgeToEdgeVideoAd = enableGamEdgeToEdgeVideoAd;
            return this;
        }

        public Builder setAdInstrumentationCallback(AdInstrumentationCallback adInstrumentationCallback) {
            this.adInstrumentationCallback = adInstrumentationCallback;
            return this;
        }

        public Builder setEnableRefillAdIfBelowLimit(boolean enableRefillAdIfBelowLimit) {
            this.enableRefillAdIfBelowLimit = enableRefillAdIfBelowLimit;
            return this;
        }

        public Builder setEnableGAMAdLabel(boolean enableGAMAdLabel) {
            this.enableGAMAdLabel = enableGAMAdLabel;
            return this;
        }


        /**
         * Builds a new config from the current Builder values. The Builder stays usable afterwards
         * and may build again.
         */
        public SMAdPlacementConfig createAdPlacementConfig() {
            // Each call runs the constructor again, including its update of SMAdFetcher's article
            // metadata.
            SMAdPlacementConfig config = new SMAdPlacementConfig(adPosition,
                    yOffset,
                    horizontalPlacement,
                    placementCallback,
                    ctaMarginParams,
                    adUnitString,
                    autoplayOverride,
                    enableMuteUnMute,
                    useLayoutParams,
                    layoutWidth,
                    layoutHeight,
                    enableAssetsPrefetch,
                    disableAdFetch,
                    pauseAdAtStart,
                    advertiseWithUs,
                    goAdFree,
                    adHideLayoutHeight,
                    disableAdHeader,
                    fujiStyleToast,
                    darkMode,
                    goPremium,
                    adUnitArray,
                    disableScrollableVideo,
                    peekAdPostScrollMillis,
                    keepFujiActivitySession,
                    ignoreThrottlingTimeLimit,
                    disableExpandAnimation,
                    disableExitAnimation,
                    goPlus,
                    articleAdMetaObj,
                    peekAdLayout,
                    enableVideoPencilAdAnimation,
                    flashSaleCountDownType,
                    largeCardCTA,
                    disableVideoContainerResize,
                    enableFujiStyle,
                    appInstallLayoutId,
                    appInstallRatingType,
                    enableCloseAd,
                    enableGraphicalAdStyleV2,
                    enableVideoLargeCardAdLogoAnimation,
                    hideCTAIfUnavailable,
                    enableGamAdPlaceholder,
                    pageContextParams,
                    onDemandFetch,
                    enableRefillAdIfBelowLimit,
                    enableGAMAdLabel,
                    adInstrumentationCallback);
            // Assigned after construction because the constructor has no parameter for it. Without
            // this line the config would keep its field default of false.
            config.enableGamEdgeToEdgeVideoAd = enableGamEdgeToEdgeVideoAd;
            return config;
        }
    }

}
