/*
 * Turns the adView and objective assets of a native ad unit into a mutable model of creative URLs,
 * formats, hotspots, styles and tracking URLs, which callers then read through getters. parse
 * walks every asset. The adView JSON supplies the pre- and post-tap formats and an impression
 * beacon. Its nested tag object supplies landing and click URLs, action URL arrays, promotions,
 * pass-through fields and an assets array whose entries are dispatched on usageType. Each assets
 * entry appends one UsageType to usageTypeList, which getUsageType later ranks to choose the
 * format shown. parseFeedbackCfg reads feedback and ad-choice URLs from the same tag object in a
 * separate pass, and addPassThroughParams adds query parameters to playable URLs.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.ContainerAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Pair;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for parsing the Adview tag and returning the relevant fields
 */
public class AdViewTag {

    public static final String TAG = "AdViewTag";

    /* Constants for parsing */
    public static final String AD_VIEW = "adView";
    /**
     * Key whose value parse stores raw in preTapFormat. The constants that follow name format
     * values, but parse never checks the stored string against them.
     */
    public static final String ADVIEW_PRETAPFORMAT = "preTapAdFormat";
    public static final String ADVIEW_PRETAP_VIDEO = "VIDEO";
    public static final String ADVIEW_PRETAP_DPA_PORTRAIT_CAROUSEL = "DPA_PORTRAIT_CAROUSEL";
    public static final String ADVIEW_PRETAP_CAROUSEL_W_BG = "CAROUSEL_W_BG";
    public static final String ADVIEW_PRETAP_TEXT_OR_CAROUSEL = "TEXT_OR_CAROUSEL";

    public static final String ADVIEW_PRETAP_TEXT_OR_CAROUSEL_W_BG = "TEXT_OR_CAROUSEL_W_BG";

    public static final String ADVIEW_PRETAP_CAROUSEL = "CAROUSEL";
    public static final String ADVIEW_POSTTAPFORMAT = "postTapAdFormat";

    /**
     * Each constant carries the exact usageType string found in an asset entry, and parse matches
     * it with getType().equals. So HTML_3D matches the value ASSET_3D_HTML, not its own name.
     * UNKNOWN is recorded for unmatched entries, and also for MULTI_IMAGE, CONTAINER and CTA
     * entries, whose branches never set a type.
     */
    public enum UsageType {
        IMAGE_PORTRAIT("IMAGE_PORTRAIT"),
        IMAGE_PANORAMA("IMAGE_PANORAMA"),
        IMAGE_PORTRAIT_BG("IMAGE_PORTRAIT_BG"),
        HTML_PLAYABLE("HTML_PLAYABLE"),
        HTML_PRIMARY("HTML_PRIMARY"),
        HTML_3D("ASSET_3D_HTML"),
        CONTAINER("CONTAINER"),
        CTA("CTA"),
        MULTI_IMAGE("MULTI_IMAGE"),
        VIDEO_PORTRAIT("VIDEO_PORTRAIT"),
        VIDEO_PRIMARY("VIDEO_PRIMARY"),
        IMAGE_ICON("IMAGE_ICON"),
        UNKNOWN("UNKNOWN");

        private final String mType;

        UsageType(String mType) {
            this.mType = mType;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Asset name whose value parse copies unparsed into objectiveType.
     */
    public static final String OBJECTIVE = "objective";

    public static final String OBJECTIVE_TYPE_INSTALL_APP = "INSTALL_APP";

    /**
     * Null when the tag has no promotions array, when the array is empty, or when building
     * SMAdsPromotions throws.
     */
    private SMAdsPromotions promotions;
    private String objectiveType;
    /**
     * Read from the tag's clickUrl key, "" when absent. It is the base of the playable beacon URL
     * and the fallback landing URL for hotspots without their own clickUrl.
     */
    private String clickUrl;
    private String landingUrl;
    /**
     * Both formats are "" when the adView lacks the key, and null only before parse runs.
     */
    private String preTapFormat;
    private String postTapFormat;

    /**
     * Filled only by parseFeedbackCfg; parse never touches it.
     */
    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    private String advertiserId;

    public String getObjectiveType() {
        return objectiveType;
    }
    /**
     * Set by an HTML_PRIMARY entry. It stays null when that entry has no complete mediaInfo item
     * or no embedded landing URLs.
     */
    private SMSponsoredAd sponsoredAd;
    /**
     * After parse, holds the HTML URL of a playable entry. When landing and click URLs exist,
     * beacon, ctaLink and landingPageUrl query parameters are appended to it.
     */
    private String playableMomentsUrl;
    private String panoramaUrl;
    /**
     * A non-null value makes getUsageType report IMAGE_PORTRAIT_BG, whatever other entries were
     * listed, unless an HTML type is present.
     */
    private String carouselPortraitBG;
    /**
     * Only set through setARMomentsBackground; parse does not write it.
     */
    private String armomentsBackground;

    /**
     * Taken from an IMAGE_ICON entry's image labelled secAccountIconImage; null if that label is
     * missing.
     */
    public String getSecAccountIconUrl() {
        return secAccountIconUrl;
    }

    public SMSponsoredAd getSponsoredAd() {
        return sponsoredAd;
    }

    private String secAccountIconUrl;
    /**
     * Holds one element per assets entry, in array order, and duplicates are allowed. The list is
     * never cleared, so a second parse call appends to the first call's results.
     */
    private ArrayList<UsageType> usageTypeList = new ArrayList<UsageType>();
    /**
     * Keyed by the touchpoint's index within its own assets entry. When two entries each have a
     * touchpoint at index 0, the later one replaces the earlier.
     */
    private HashMap<Integer,Hotspot> hotSpotMap = new HashMap<Integer,Hotspot>();
    /**
     * Starts as UNKNOWN and is overwritten by each branch that sets a usage type. IMAGE_ICON
     * entries leave it unchanged, and getUsageType does not read it.
     */
    private UsageType usageType = UsageType.UNKNOWN;
    /**
     * One element per MULTI_IMAGE entry, each built with that entry's position in the assets
     * array.
     */
    private ArrayList<MultiImageAsset> multiImageAssetList =  new ArrayList<MultiImageAsset>();
    /**
     * Maps each actionUrls key to the first URL of its array. setActionsUrlsMap swaps in the
     * caller's map object.
     */
    private Map<String, String> actionsUrls = new HashMap<>();
    /**
     * Overwritten by every entry whose styles contain a callToAction object, so the last such
     * entry wins. It becomes "" when that object lacks bgColor.
     */
    private String bgColor;

    public String getFlashSalePrefix() {
        return flashSalePrefix;
    }

    private String flashSalePrefix;

    public Long getFlashSaleCountDown() {
        return flashSaleCountDown;
    }

    private Long flashSaleCountDown;

    private boolean scrolling = false ;
    private boolean hasAudio = false;

    /**
     * Returns the live map, so changes made by a caller are visible to this object.
     */
    public HashMap<Integer, Hotspot> getHotSpotMap() {
        return hotSpotMap;
    }

    public ArrayList<MultiImageAsset> getMultiImageAssetList() {
        return multiImageAssetList;
    }

    /**
     * Returns the live list that parse appends to.
     */
    public ArrayList<UsageType> getUsageTypeList() {
        return usageTypeList;
    }


    /**
     * Returns the same map object as getActionsUrlsMap.
     */
    public Map<String,String> getActionsUrls(){
        return this.actionsUrls;
    }

    public Map<String,String> getActionsUrlsMap(){
        return this.actionsUrls;
    }

    public void setActionsUrlsMap(Map<String, String> actionsUrls) {
        this.actionsUrls = actionsUrls;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setSMAdPromotions(SMAdsPromotions promotions) {
        this.promotions = promotions;
    }

    public SMAdsPromotions getSMAdPromotions() {
        return promotions;
    }

    public String getPreTapFormat() {
        return preTapFormat;
    }

    public String getPostTapFormat() {
        return postTapFormat;
    }

    public void setPreTapFormat(String preTapFormat) {
        this.preTapFormat = preTapFormat;
    }

    public void setPostTapFormat(String postTapFormat) {
        this.postTapFormat = postTapFormat;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Ranks the recorded types rather than taking the last one: HTML_3D, then HTML_PLAYABLE,
     * HTML_PRIMARY, a portrait background, panorama, then portrait. Example: a list of
     * [IMAGE_PORTRAIT, HTML_PLAYABLE] gives HTML_PLAYABLE. A list holding only VIDEO_PORTRAIT or
     * IMAGE_ICON gives UNKNOWN, because those types are never returned.
     */
    public UsageType getUsageType() {
        if(usageTypeList.contains(UsageType.HTML_3D)){
            return UsageType.HTML_3D;
        } else if(usageTypeList.contains(UsageType.HTML_PLAYABLE)){
            return UsageType.HTML_PLAYABLE;
        } else if(usageTypeList.contains(UsageType.HTML_PRIMARY)){
            return UsageType.HTML_PRIMARY;
        } else if(carouselPortraitBG != null){
            return UsageType.IMAGE_PORTRAIT_BG;
        } else if(usageTypeList.contains(UsageType.IMAGE_PANORAMA)){
            return UsageType.IMAGE_PANORAMA;
        } else if(usageTypeList.contains(UsageType.IMAGE_PORTRAIT)) {
            return UsageType.IMAGE_PORTRAIT;
        } else {
            return UsageType.UNKNOWN;
        }
    }

    /**
     * Returns the container built from the last CONTAINER entry that had styles, or the object set
     * through setContainerObj.
     */
    public ContainerAsset getContainerObj() {
        return containerObj;
    }

    public void setContainerObj(ContainerAsset containerObj) {
        this.containerObj = containerObj;
    }

    /**
     * Recreated for each CONTAINER entry with styles. A later CTA entry writes ctaBgColor into it
     * only if the container already exists at that point in array order.
     */
    private ContainerAsset containerObj;
    /**
     * Created fresh for each HTML_3D entry. CTA and CONTAINER style entries copy colours into it
     * only if they come after that entry in the assets array.
     */
    private Html3DAsset html3DObj;

    public Html3DAsset get3DHtmlObj() {
        return html3DObj;
    }

    public void set3DHtmlObj(Html3DAsset html3DObj) {
        this.html3DObj = html3DObj;
    }

    public String getARMomentsBackground() {
        return armomentsBackground;
    }

    /**
     * Icon width and height used when a touchpoint has no styles, or when its styles lack w or h.
     */
    public static final int DEFAULT_HOTSPOT_DIMENSION = 75;
    public static final String IMAGE_AR_BACKGROUND = "IMAGE_PORTRAIT";

    /**
     * The playable ads URL is a pass through url. The pass through params are added to it
     * while parsing the ad.
     */
    public String getPlayableMomentsUrl() {
        return playableMomentsUrl;
    }

    /**
     * Replacing the URL drops any appended pass-through parameters. Call
     * updatePlayableMomentsPassThroughUrl afterwards to add them again.
     */
    public void setPlayableMomentsUrl(String playableMomentsUrl) {
        this.playableMomentsUrl = playableMomentsUrl;
    }

    public String getPanoramaUrl() {
        return panoramaUrl;
    }

    public String getCarouselPortraitBG() {
        return carouselPortraitBG;
    }

    public boolean getScrolling() {
        return scrolling;
    }

    public boolean getHasAudio() {return hasAudio;};

    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    public void setARMomentsBackground(String armomentsBackground) {
        this.armomentsBackground = armomentsBackground;
    }

    public void setPanoramaUrl(String panoramaUrl) {
        this.panoramaUrl = panoramaUrl;
    }

    public void setCarouselPortraitBG(String carouselPortraitBG) {
        this.carouselPortraitBG = carouselPortraitBG;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFlashSalePrefix(String flashSalePrefix) {
        this.flashSalePrefix = flashSalePrefix;
    }
    
    public void setFlashSaleCountDown(Long flashSaleCountDown) {
        this.flashSaleCountDown = flashSaleCountDown;
    }

    /**
     * The argument must not be null, because unboxing a null Boolean throws NullPointerException.
     */
    public void setHasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setObjectiveType(String objectiveType){
        this.objectiveType = objectiveType;
    }

    private boolean parsed = false;

    /**
     * The adView's beacon value, "" when absent.
     */
    private String impressionBeaconUrl;
    private String feedbackConfigUrl;

    /**
     * Returns the same field as getAdFeedbackBeaconUrl; both stay null until parseFeedbackCfg
     * runs.
     */
    public String getFeedbackBeaconUrl() {
        return feedbackBeaconUrl;
    }

    public String getAdFeedbackBeaconUrl() {
        return feedbackBeaconUrl;
    }

    public void setFeedbackBeaconUrl(String feedbackBeaconUrl) {
        this.feedbackBeaconUrl = feedbackBeaconUrl;
    }

    private String feedbackBeaconUrl;

    public String getAdChoicesUrl() {
        return adChoicesUrl;
    }

    public void setAdChoicesUrl(String adChoicesUrl) {
        this.adChoicesUrl = adChoicesUrl;
    }

    private String adChoicesUrl;

    /**
     * Returns the same field as getAdFeedbackConfigUrl.
     */
    public String getFeedbackConfigUrl() {
        return feedbackConfigUrl;
    }

    public String getAdFeedbackConfigUrl() {
        return feedbackConfigUrl;
    }

    public void setFeedbackConfigUrl(String feedbackConfigUrl) {
        this.feedbackConfigUrl = feedbackConfigUrl;
    }

    private boolean validated = false;

    // ADVIEW KEYS
    public static final String ID = "id";
    public static final String ADVIEW_TAG = "tag";
    public static final String LANDING_URL = "landingUrl";
    public static final String CLICK_URL = "clickUrl";
    public static final String PASS_THROUGH_FIELDS = "passThroughFields";
    public static final String FLASH_SALE_PREFIX = "flashSaleCountdownPrefixText";
    public static final String FLASH_SALE_COUNTDOWN = "flashSaleCountdownMilliSec";
    public static final String QUERY_PARAM_BEACON = "beacon";
    public static final String QUERY_PARAM_CTA_LINK = "ctaLink";
    public static final String QUERY_PARAM_LANDINGPAGE_LINK = "landingPageUrl";
    public static final String TOUCHPOINTS = "touchpoints";
    public static final String MEDIA_INFO = "mediaInfo";
    public static final String CONTENT_LABEL = "contentLabel";
    public static final String CONTENT_TYPE = "contentType";
    public static final String URL = "url";
    /**
     * These patterns go to String.matches, which must match the whole content type. So "image/png"
     * matches, but "image/svg+xml" does not, since '+' is not a word character. Likewise
     * "text/html; charset=utf-8" fails the HTML patterns, which accept only exactly "text/html" or
     * "plain/html".
     */
    public static final String CONTENT_TYPE_IMAGE_PATTERN = "^image/\\w+";
    public static final String CONTENT_TYPE_TEXT_HTML_PATTERN = "^text/html";
    public static final String CONTENT_TYPE_PLAIN_HTML_PATTERN = "^plain/html";
    public static final String CONTENT_TYPE_APPLICATION_JSON_PATTERN = "^application/json";
    /**
     * Matches a placeholder such as "&lb=$(NAME)" in an action URL; replaceMacro swaps it for an
     * encoded touchpoint value.
     */
    public static final String MACRO_LB_PATTERN = "&lb=\\$\\(\\w+\\)";
    /**
     * Appended as rd=0 to the click URL to form the beacon passed to playable ads.
     */
    public static final String NO_RD_KEY = "rd";
    public static final String NO_RD_VALUE = "0";
    public static final String ACTION_URLS = "actionUrls";
    public static final String IMPR_INTERNAL = "IMPR_INTERNAL";
    public static final String CLICK_INTERNAL = "CLICK_INTERNAL";
    /**
     * Formatted with a touchpoint id. For example, id "tp7" gives "et:tp_open|id:tp7", which is
     * URL-encoded and put into the first IMPR_INTERNAL URL.
     */
    public static final String IMPR_LB_VALUE = "et:tp_open|id:%s";
    public static final String CLICK_LB_VALUE = "et:tp_clickout|id:%s";
    public static final String ASSETS = "assets";
    public static final String USAGE_TYPE = "usageType";
    public static final String BG_COLOR = "bgColor";
    public static final String STYLES = "styles";
    public static String HEADLINE = "headline";
    public static String SUMMARY = "summary";
    public static final String CALL_TO_ACTION = "callToAction";
    /**
     * These four keys are read from the tag object by parseFeedbackCfg only.
     */
    public static final String FEEDBACK_BEACON_URL = "ad_feedback_beacon";
    public static final String FEEDBACK_CONFIG_URL = "afb_cfg_url";
    public static final String ADVERTISER_ID = "advertiser_id";
    public static final String AD_CHOICES_URL = "adChoicesUrl";

    /*Creative Asset content labels*/
    public static final String SEC_ORIG_IMAGE_PORTRAIT = "secOrigImagePortrait";
    public static final String SEC_ORIG_IMAGE_PANORAMA = "secOrigImagePanorama";
    public static final String SEC_HQ_IMAGE = "secHqImage";
    public static final String SEC_LARGE_IMAGE = "secLargeImage";
    public static final String SEC_TOUCHPOINT_ICON = "secTouchpointIcon";
    public static final String SEC_HTML_PLAYABLE = "secHtmlPlayable";

    public static final String SEC_GENERIC_JSON = "secGenericJson";

    public static final String SEC_MAIL_HTML = "secMailHTML";

    public static final String SEC_ACCOUNT_ICON = "secAccountIconImage";
    /**
     * Touchpoint style keys. Their values are read as strings and converted with Integer.parseInt.
     */
    public static final String H = "h";
    public static final String W = "w";
    public static final String Y = "y";
    public static final String X = "x";
    public static final String LB = "lb";
    public static final String VIDEO_SCROLLING = "scrolling";
    public static final String HAS_AUDIO = "hasAudio";

    /**
     * Keys of each embedded landing URL object read by parseEmbeddedLandingUrls.
     */
    public static final String EMBEDDED_URLS = "embeddedLandingUrls";
    public static final String EMBEDDED_URL_INDEX = "index";
    public static final String EMBEDDED_URL_TYPE = "type";
    public static final String EMBEDDED_URL_LABEL = "label";
    public static final String EMBEDDED_URL_LANDING_PAGE = "landingPage";

    public static final String PROMOTIONS = "promotions";

    public static final String MONEY_OFF = "MONEY_OFF";

    public static final String PERCENT_OFF = "PERCENT_OFF";

    public static final String STRIKE_PRICE = "STRIKE_PRICE";

    public static final String FREE_SHIPPING = "FREE_SHIPPING";

    /**
     * Returns null for a null or empty array. Any exception thrown by the SMAdsPromotions
     * constructor is logged, and null is returned instead.
     */
    private SMAdsPromotions parsePromotions(JSONArray promotions) {
        SMAdsPromotions smAdsPromotions = null;
        try {
            if (promotions != null) {
                if(promotions.length() > 0) {
                    smAdsPromotions = new SMAdsPromotions(promotions);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "No promotions found in promotions array: " + e);
        }
        return smAdsPromotions;
    }

    /**
     * Returns an empty list when the key is absent. Missing fields in an element become 0 for
     * index and "" for strings. An element that is not an object throws JSONException to the
     * caller.
     */
    private List<SMSponsoredAd.EmbeddedLandingUrl> parseEmbeddedLandingUrls(JSONObject assetJsonObject) throws JSONException {
        List<SMSponsoredAd.EmbeddedLandingUrl> embeddedLandingUrls = new ArrayList<>();

        if (assetJsonObject.has(EMBEDDED_URLS)) {
            // Reading the value as a string and parsing it again accepts either a nested array or
            // a string holding the array's JSON.
            JSONArray embeddedUrlArray = new JSONArray(assetJsonObject.getString(EMBEDDED_URLS));
            embeddedLandingUrls = new ArrayList<>(embeddedUrlArray.length());

            for (int i = 0; i < embeddedUrlArray.length(); i++) {
                JSONObject embeddedUrlJSONObj = embeddedUrlArray.getJSONObject(i);
                int index = embeddedUrlJSONObj.optInt(EMBEDDED_URL_INDEX);
                String type = embeddedUrlJSONObj.optString(EMBEDDED_URL_TYPE);
                String label = embeddedUrlJSONObj.optString(EMBEDDED_URL_LABEL);
                String landingPage = embeddedUrlJSONObj.optString(EMBEDDED_URL_LANDING_PAGE);
                String url = embeddedUrlJSONObj.optString(URL);

                SMSponsoredAd.EmbeddedLandingUrl embeddedLandingUrl =
                        new SMSponsoredAd.EmbeddedLandingUrl(index, type, label, landingPage, url);
                embeddedLandingUrls.add(embeddedLandingUrl);
            }
        }

        return embeddedLandingUrls;
    }

    /**
     * getLong also accepts numeric strings. A missing or non-numeric value is logged and gives
     * null, so the exception never reaches the caller.
     */
    private Long parseFlashSaleCountDown(JSONObject passThroughFields) throws JSONException {
        Long flashSaleCountDown = null;
        try {
            if (passThroughFields != null) {
                flashSaleCountDown = passThroughFields.getLong(FLASH_SALE_COUNTDOWN);
            }
        } catch (Exception e) {
            Log.d(TAG, "No Flash sale count down in pass through fields" + e);
        }
        return flashSaleCountDown;
    }

    /**
     * A missing prefix is logged at debug level and gives null.
     */
    private String parseFlashSalePrefix(JSONObject passThroughFields) throws JSONException {
        String flashSalePrefix = null;
        try {
            if (passThroughFields != null) {
                flashSalePrefix = passThroughFields.getString(FLASH_SALE_PREFIX);
            }
        } catch (Exception e) {
            Log.d(TAG, "No Flash sale prefix in pass through fields" + e);
        }
        return flashSalePrefix;
    }

    /**
     * This method parses information about the sponsored ads from input JSON into SMSponsoredAd
     * instance and returns it.
     *
     * @param assetJsonObject Object which has the input JSON information.
     * @param usageType Asset usage type.
     * @param clickUrl Click URL of the ad.
     * @return instance of SMSponsoredAd
     * @throws JSONException on parsing failure
     */
    private SMSponsoredAd parseSponsoredAd(JSONObject assetJsonObject,
                                            String usageType, String clickUrl) throws JSONException {
        String contentType = null, url = null, contentLabel = null;
        if(assetJsonObject.has(MEDIA_INFO)){
            JSONArray infoArray = new JSONArray(assetJsonObject.getString(MEDIA_INFO));
            for(int j = 0; j < infoArray.length(); j++){
                JSONObject infoJsonObj = infoArray.getJSONObject(j);
                // Only items that have all three keys overwrite the values, so the last complete
                // mediaInfo item wins. For example, with items A and B both complete, B's URL is
                // used.
                if(infoJsonObj.has(CONTENT_LABEL) && infoJsonObj.has(CONTENT_TYPE) && infoJsonObj.has(URL)) {
                    contentLabel = infoJsonObj.getString(CONTENT_LABEL);
                    contentType = infoJsonObj.getString(CONTENT_TYPE);
                    url = infoJsonObj.getString(URL);
                }
            }
        }

        // Empty strings are rejected along with nulls, so an item with url "" yields no sponsored
        // ad.
        if (!TextUtils.isEmpty(contentLabel) && !TextUtils.isEmpty(contentType) &&
                !TextUtils.isEmpty(url)) {
            // Parse the embedded landing URLs, if present
            List<SMSponsoredAd.EmbeddedLandingUrl> embeddedLandingUrls =
                    parseEmbeddedLandingUrls(assetJsonObject);

            // Null is returned both when the media fields are missing and when the asset lists no
            // embedded landing URLs.
            if (embeddedLandingUrls.size() > 0) {
                return new SMSponsoredAd(url, usageType, contentType, clickUrl,
                        embeddedLandingUrls);
            }
        }
        return null;
    }

    /**
     * Returns a HashMap of contentLabel to corresponding url value for each
     * entry in the mediaInfo sub-array whose content type matches the given pattern
     *
     * @return map of content labels to urls. Empty if no matching entry is found
     */
    private HashMap<String, String> parseMediaUrlsByType(JSONObject assetJsonObject, String type) throws JSONException {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        if (assetJsonObject.has(MEDIA_INFO)) {
            JSONArray infoArray = new JSONArray(assetJsonObject.getString(MEDIA_INFO));
            for (int j = 0; j < infoArray.length(); j++) {
                JSONObject infoJsonObj = infoArray.getJSONObject(j);
                if (infoJsonObj.has(CONTENT_LABEL) && infoJsonObj.has(CONTENT_TYPE) &&
                        infoJsonObj.getString(CONTENT_TYPE).matches(type)) {
                    if (infoJsonObj.has(URL)) {
                        mHashMap.put(infoJsonObj.getString(CONTENT_LABEL), infoJsonObj.getString(URL));
                    }
                }
            }
        }
        return mHashMap;
    }

    /**
     * Update the playable ads URL with the required pass through parameters:
     * 1. Beacon URL
     * 2. landingPageURL
     * 3. CTA link
     */
    private void addPassThroughParams(String clientApplicationID) {
        try {
            // Without both URLs nothing is appended, and playableMomentsUrl keeps its bare value.
            if (!TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(clickUrl)) {
                String beaconUrl = Uri.parse(clickUrl).buildUpon()
                        .appendQueryParameter(NO_RD_KEY, URLEncoder.encode(NO_RD_VALUE, "UTF-8"))
                        .toString();
                String ctaUrl = landingUrl;
                if (!TextUtils.isEmpty(clientApplicationID) && !landingUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
                    ctaUrl = "https://play.google.com/store/apps/details?id=" + clientApplicationID;
                }
                // A null playableMomentsUrl makes Uri.parse throw. The catch below then leaves the
                // field unchanged, because the assignment happens only after the whole chain
                // succeeds.
                playableMomentsUrl = Uri.parse(playableMomentsUrl).buildUpon()
                        .appendQueryParameter(QUERY_PARAM_BEACON, URLEncoder.encode(beaconUrl, "UTF-8"))
                        .appendQueryParameter(QUERY_PARAM_CTA_LINK, URLEncoder.encode(ctaUrl, "UTF-8"))
                        .appendQueryParameter(QUERY_PARAM_LANDINGPAGE_LINK, URLEncoder.encode(landingUrl, "UTF-8"))
                        .toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload has these components. This method parses all of them into the AdViewTag object
     * 1. AdView tag
     * 2. Objective
     */
    public void parse(YahooNativeAdUnit parsedAdObj) {
        //parse adview
        JSONArray assetsArray = null;
        // These start as empty arrays, but optJSONArray can turn them into null, which is why they
        // are checked before use.
        JSONArray imprUrls = new JSONArray();
        JSONArray clickUrls = new JSONArray();
        JSONArray landingUrls = new JSONArray();
        // The "" default passes through replaceMacro unchanged, so hotspot beacons come out as ""
        // when no internal action URLs exist.
        String impUrlsStr = "";
        String clickUrlsStr = "";
        for(YahooNativeAdAsset asset : parsedAdObj.getAssetList()) {
            String assetName = asset.getName();
            if (assetName != null && assetName.equals(AD_VIEW)) {
                try {
                    JSONObject adViewObj = new JSONObject(asset.getValue());
                    preTapFormat = adViewObj.optString(ADVIEW_PRETAPFORMAT, "");
                    postTapFormat = adViewObj.optString(ADVIEW_POSTTAPFORMAT, "");
                    impressionBeaconUrl = adViewObj.optString(QUERY_PARAM_BEACON, "");

                    // A missing tag yields new JSONObject(""), which throws. This abandons the
                    // asset after the formats and beacon have already been stored.
                    JSONObject tagObj = new JSONObject(adViewObj.optString(ADVIEW_TAG, ""));
                    if (tagObj.has(ASSETS)) {
                        assetsArray = new JSONArray(tagObj.optString(ASSETS, ""));
                    }

                    //parse action urls
                    JSONObject actionObj = adViewObj.optJSONObject(ACTION_URLS);
                    if (actionObj != null) {
                        // Only the first URL of each array is used later for hotspot beacons.
                        imprUrls = actionObj.optJSONArray(IMPR_INTERNAL);
                        clickUrls = actionObj.optJSONArray(CLICK_INTERNAL);
                    }
                    if (imprUrls != null)
                        impUrlsStr = imprUrls.optString(0, "");
                    if (clickUrls != null)
                        clickUrlsStr = clickUrls.optString(0, "");

                    // Parse promotions
                    if (tagObj.has(PROMOTIONS)) {
                        JSONArray promotions = new JSONArray(tagObj.optString(PROMOTIONS, ""));
                        this.promotions = parsePromotions(promotions);
                    }

                    landingUrl = tagObj.optString(LANDING_URL, "");
                    clickUrl = tagObj.optString(CLICK_URL, "");

                    // Every action key is copied, including the two internal ones read above;
                    // values that are not arrays are skipped.
                    if (actionObj != null) {
                        Iterator<String> actionKeys = actionObj.keys();
                        while (actionKeys.hasNext()) {
                            String tempKey = actionKeys.next();
                            if (tempKey != null) {
                                JSONArray tempUrls = actionObj.optJSONArray(tempKey);
                                if (tempUrls != null) {
                                    actionsUrls.put(tempKey, tempUrls.optString(0, ""));
                                }
                            }
                        }
                    }

                    // Parse 'passThroughFields' into Flash sale countDown details and prefix
                    JSONObject passThroughObj = tagObj.optJSONObject(PASS_THROUGH_FIELDS);
                    // Both fields keep their earlier values when the tag has no passThroughFields
                    // object.
                    if (passThroughObj != null) {
                        Log.d(TAG, "pass through fields - " + passThroughObj);
                        flashSalePrefix = parseFlashSalePrefix(passThroughObj);
                        flashSaleCountDown = parseFlashSaleCountDown(passThroughObj);
                    }

                    if (assetsArray != null) {
                        for (int i = 0; i < assetsArray.length(); i++) {
                            UsageType type = UsageType.UNKNOWN;
                            // Copies the entry by converting it to a string and parsing it back.
                            // getJSONObject throws for an element that is not an object, which
                            // ends the whole loop.
                            JSONObject assets = new JSONObject(String.valueOf(assetsArray.getJSONObject(i)));
                            final String currentUsageType = assets.optString(USAGE_TYPE, "");
                            if (UsageType.IMAGE_PANORAMA.getType().equals(currentUsageType)) {
                                // panoramaUrl is null when no image item is labelled
                                // secOrigImagePanorama, yet the entry is still recorded as
                                // IMAGE_PANORAMA.
                                panoramaUrl = parseMediaUrlsByType(assets, CONTENT_TYPE_IMAGE_PATTERN).get(SEC_ORIG_IMAGE_PANORAMA);
                                type = UsageType.IMAGE_PANORAMA;
                                usageType = type;
                                Log.d(TAG, "Panorama url - " + panoramaUrl);
                            } else if(UsageType.IMAGE_PORTRAIT_BG.getType().equals(currentUsageType)){
                                carouselPortraitBG = parseMediaUrlsByType(assets, CONTENT_TYPE_IMAGE_PATTERN).get(SEC_ORIG_IMAGE_PORTRAIT);
                                type = UsageType.IMAGE_PORTRAIT_BG;
                                usageType = type;
                            } else if (UsageType.IMAGE_PORTRAIT.getType().equals(currentUsageType)) {
                                type = UsageType.IMAGE_PORTRAIT;
                                usageType = type;
                            } else if (UsageType.HTML_PLAYABLE.getType().equals(currentUsageType) ) {
                                // Tries text/html first, then plain/html. If neither has a
                                // secHtmlPlayable item, the entry stays UNKNOWN and no
                                // pass-through parameters are added.
                                playableMomentsUrl = parseMediaUrlsByType(assets, CONTENT_TYPE_TEXT_HTML_PATTERN).get(SEC_HTML_PLAYABLE);
                                if(playableMomentsUrl==null){
                                    playableMomentsUrl = parseMediaUrlsByType(assets, CONTENT_TYPE_PLAIN_HTML_PATTERN).get(SEC_HTML_PLAYABLE);
                                }
                                if(playableMomentsUrl != null){
                                    // The ad unit's package name is used as the client ID that
                                    // chooses the store CTA link.
                                    addPassThroughParams(parsedAdObj.getPackageName());
                                    type = UsageType.HTML_PLAYABLE;
                                    usageType = type;
                                }
                            } else if(UsageType.HTML_PRIMARY.getType().equals(currentUsageType)){
                                // the asset itself is recorded with the primary HTML usage type
                                sponsoredAd = parseSponsoredAd(assets, currentUsageType, clickUrl);
                                type = UsageType.HTML_PRIMARY;
                                usageType = type;
                            } else if (UsageType.HTML_3D.getType().equals(currentUsageType)) {
                                type = UsageType.HTML_3D;
                                usageType = type;
                                html3DObj = new Html3DAsset();
                                // A missing sec3DHtml label leaves html3DUrl null on a freshly
                                // created object.
                                html3DObj.html3DUrl = parseMediaUrlsByType(assets, CONTENT_TYPE_TEXT_HTML_PATTERN).get("sec3DHtml");
                            } else if (UsageType.MULTI_IMAGE.getType().equals(currentUsageType)) {
                                // Each getter call to parseMediaUrlsByType parses mediaInfo again.
                                // The entry's type stays UNKNOWN, so getUsageType never reflects
                                // multi-image content.
                                MultiImageAsset multiAssets = new MultiImageAsset(i, assets.optString(CALL_TO_ACTION),
                                        assets.optString(CLICK_URL), assets.optString(HEADLINE),
                                        assets.optString(QUERY_PARAM_LANDINGPAGE_LINK), assets.optString(SUMMARY),
                                        parseMediaUrlsByType(assets, CONTENT_TYPE_IMAGE_PATTERN).get(SEC_HQ_IMAGE),
                                        parseMediaUrlsByType(assets, CONTENT_TYPE_IMAGE_PATTERN).get(SEC_LARGE_IMAGE));
                                multiImageAssetList.add(multiAssets);
                            } else if (UsageType.VIDEO_PORTRAIT.getType().equals(currentUsageType)) {
                                type = UsageType.VIDEO_PORTRAIT;
                                usageType = type;
                                // Each video entry overwrites both flags, so the last video entry
                                // decides them.
                                this.scrolling = assets.optBoolean(VIDEO_SCROLLING, false);
                                this.hasAudio = assets.optBoolean(HAS_AUDIO, false);
                            } else if (UsageType.VIDEO_PRIMARY.getType().equals(currentUsageType)) {
                                type = UsageType.VIDEO_PRIMARY;
                                usageType = type;
                                this.scrolling = assets.optBoolean(VIDEO_SCROLLING, false);
                                this.hasAudio = assets.optBoolean(HAS_AUDIO, false);
                            } else if (UsageType.IMAGE_ICON.getType().equals(currentUsageType)) {
                                // Sets only the recorded type; usageType keeps the value from
                                // earlier entries.
                                secAccountIconUrl = parseMediaUrlsByType(assets, CONTENT_TYPE_IMAGE_PATTERN).get(SEC_ACCOUNT_ICON);
                                type = UsageType.IMAGE_ICON;
                            }

                            // Styles are read for every entry, whatever its usage type.
                            if (assets.has(STYLES)) {
                                JSONObject styleJsonObj = assets.optJSONObject(STYLES);
                                if (styleJsonObj != null) {
                                    JSONObject bgColorObj = styleJsonObj.optJSONObject(CALL_TO_ACTION);
                                    if (bgColorObj != null) {
                                        // optString returns "" for a missing bgColor, which still
                                        // replaces any value from an earlier entry.
                                        bgColor = bgColorObj.optString(BG_COLOR);
                                        if (bgColor != null && !TextUtils.isEmpty(bgColor)) {
                                            Log.d(TAG, "Found BgColor for callToAction: " + bgColor);
                                        }
                                    }
                                    //Style tag for HTML_CTA
                                    if (currentUsageType.equals(UsageType.CTA.getType())) {
                                        if (html3DObj != null) {
                                            html3DObj.htmlCTABgColor = styleJsonObj.optString(BG_COLOR);
                                        }
                                        if (containerObj != null) {
                                            containerObj.ctaBgColor = styleJsonObj.optString(BG_COLOR);
                                        }
                                    }

                                    //Styles for container
                                    if (currentUsageType.equals(UsageType.CONTAINER.getType())) {
                                        if ((html3DObj != null) && (styleJsonObj.optString("bgColorGradientLinear1") != null)) {
                                            html3DObj.htmlBgGradient1 = styleJsonObj.optString("bgColorGradientLinear1");
                                            html3DObj.htmlBgGradient2 = styleJsonObj.optString("bgColorGradientLinear2");
                                            html3DObj.htmlTextColor = styleJsonObj.optString("textColor");
                                        }
                                        // A new container replaces any earlier one, which discards
                                        // a ctaBgColor set by a preceding CTA entry.
                                        containerObj = new ContainerAsset();
                                        containerObj.bgGradient1 = styleJsonObj.optString("bgColorGradientLinear1");
                                        containerObj.bgGradient2 = styleJsonObj.optString("bgColorGradientLinear2");
                                        containerObj.textColor = styleJsonObj.optString("textColor");
                                    }
                                }
                            }

                            //Parse touchpoints
                            if (assets.has(TOUCHPOINTS)) {
                                JSONArray touchPoints = new JSONArray(assets.optString(TOUCHPOINTS, ""));
                                for (int itr = 0; itr < touchPoints.length(); itr++) {
                                    JSONObject tpObj = touchPoints.optJSONObject(itr);

                                    // Elements that are not objects are skipped without affecting
                                    // the indices of the others.
                                    if (tpObj == null)
                                        continue;
                                    Map<String, String> mHashMap = parseMediaUrlsByType(tpObj,
                                            CONTENT_TYPE_IMAGE_PATTERN);
                                    String hotspotIconUrl = mHashMap.get(SEC_TOUCHPOINT_ICON);
                                    String hsImageUrl = mHashMap.get(SEC_HQ_IMAGE);
                                    // A missing id becomes "", which gives "et:tp_open|id:" before
                                    // encoding.
                                    String hsIconBeaconUrl = String.format(IMPR_LB_VALUE, tpObj.optString(ID, "")),
                                            hsLandingBeaconUrl = String.format(CLICK_LB_VALUE, tpObj.optString(ID, ""));
                                    hsIconBeaconUrl = replaceMacro(impUrlsStr, MACRO_LB_PATTERN, URLEncoder.encode(hsIconBeaconUrl, StandardCharsets.UTF_8.name()));
                                    hsLandingBeaconUrl = replaceMacro(clickUrlsStr, MACRO_LB_PATTERN, URLEncoder.encode(hsLandingBeaconUrl, StandardCharsets.UTF_8.name()));
                                    String hsLandingUrl = "";
                                    // Touchpoints without a secTouchpointIcon image produce no
                                    // hotspot, which leaves a gap at that index in hotSpotMap.
                                    if (hotspotIconUrl != null) {
                                        hsLandingUrl = touchPoints.optJSONObject(itr).optString(CLICK_URL, "");
                                        // Falls back to the ad-level clickUrl, which may itself be
                                        // "".
                                        if (TextUtils.isEmpty(hsLandingUrl))
                                            hsLandingUrl = clickUrl;
                                        // Coordinates default to -100 when the touchpoint has no
                                        // styles, and size defaults to DEFAULT_HOTSPOT_DIMENSION.
                                        int offsetW = DEFAULT_HOTSPOT_DIMENSION, offsetH = DEFAULT_HOTSPOT_DIMENSION,
                                                x = -100, y = -100;
                                        if (tpObj.has(STYLES)) {
                                            // Integer.parseInt rejects values such as "12.5". The
                                            // NumberFormatException reaches the outer catch and
                                            // stops the remaining entries of this adView asset.
                                            x = Integer.parseInt(tpObj.getJSONObject(STYLES).optString(X, String.valueOf(-100)));
                                            y = Integer.parseInt(tpObj.getJSONObject(STYLES).optString(Y, String.valueOf(-100)));
                                            offsetW = Integer.parseInt(tpObj.getJSONObject(STYLES).optString(W, String.valueOf(DEFAULT_HOTSPOT_DIMENSION)));
                                            offsetH = Integer.parseInt(tpObj.getJSONObject(STYLES).optString(H, String.valueOf(DEFAULT_HOTSPOT_DIMENSION)));
                                        }
                                        Pair offset = new Pair<>((float) x, (float) y);
                                        Hotspot hsObj = new Hotspot.Builder(offset, itr)
                                                .setImageUrl(hsImageUrl)
                                                .setHotspotIcon(hotspotIconUrl)
                                                .setType(1)
                                                .setIconBeaconUrl(hsIconBeaconUrl)
                                                .setLandingBeaconUrl(hsLandingBeaconUrl)
                                                .setLandingUrl(hsLandingUrl)
                                                .setIconDimensions(offsetW, offsetH)
                                                .setPassThrough(true)
                                                .build();
                                        Log.d(TAG, "hotspot image - " + hsImageUrl);
                                        Log.d(TAG, "hotspot icon - " + hotspotIconUrl);
                                        Log.d(TAG, "hotspot icon beacon - " + hsIconBeaconUrl);
                                        Log.d(TAG, "hotspot landing url - " + hsLandingUrl);
                                        Log.d(TAG, "hotspot dimensions W - " + offsetW + " H - " + offsetH);
                                        Log.d(TAG, "hotspot co-ordinates X - " + x + " Y - " + y);
                                        // Keyed by the touchpoint index alone, not by the assets
                                        // entry.
                                        hotSpotMap.put(itr, hsObj);
                                    }
                                }
                            }
                            // Appended for every entry that got this far, including UNKNOWN ones.
                            // An exception earlier in the entry skips this step.
                            usageTypeList.add(type);
                        }
                    }


                } catch (Exception e) {
                    // Only the message is logged; state parsed before the failure is kept.
                    Log.e(TAG, "Exception parsing Adview tag - " + e.getMessage());
                }
            }
            //parse the objective type field
            if (assetName != null && assetName.equals(OBJECTIVE)) {
                try {
                    // Stores the raw value, for example "INSTALL_APP", without parsing it.
                    objectiveType = asset.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "Exception parsing Objective tag - " + e.getMessage());
                }
            }

        }
    }

    /**
     * Independent of parse and may be called before or after it. Each adView asset overwrites all
     * four fields, which become "" for missing keys. A malformed asset leaves the previous values
     * in place.
     */
    public void parseFeedbackCfg(YahooNativeAdUnit adObj) {
        for (YahooNativeAdAsset asset : adObj.getAssetList()) {
            String assetName = asset.getName();
            if (assetName != null && assetName.equals(AD_VIEW)) {
                try {
                    JSONObject adViewObj = new JSONObject(asset.getValue());
                    JSONObject tagObj = new JSONObject(adViewObj.optString(ADVIEW_TAG, ""));
                    feedbackBeaconUrl = tagObj.optString(FEEDBACK_BEACON_URL, "");
                    feedbackConfigUrl = tagObj.optString(FEEDBACK_CONFIG_URL, "");
                    advertiserId = tagObj.optString(ADVERTISER_ID, "");
                    adChoicesUrl = tagObj.optString(AD_CHOICES_URL, "");
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception parsing Adview tag - " + e.getMessage());
                }
            }
        }
    }

    public String replaceMacro(String urlString, String pattern, String newMacroVal) {
        if(urlString==null)
            return null;
        urlString = urlString.replaceAll(pattern, "&lb=" + newMacroVal);
        return urlString;
    }

    /**
     * The adView's beacon value, or null before parse.
     */
    public String getImpressionBeaconUrl() {
        return impressionBeaconUrl;
    }

    /**
     * Adds parameters to the current playableMomentsUrl. Calling it on a URL that already has them
     * appends a second set.
     */
    public void updatePlayableMomentsPassThroughUrl(String clientApplicationID) {
        addPassThroughParams(clientApplicationID);
    }

}
