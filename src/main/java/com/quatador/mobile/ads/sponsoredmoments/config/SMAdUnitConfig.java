package com.quatador.mobile.ads.sponsoredmoments.config;

import android.util.Pair;

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils.TaboolaUtils;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.Breakpoint;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.ResizeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

/**
 * This class defines a SMAdUnitConfig configuration object describing an ad unit.
 *
 * Choose the constructor based on your use case.
 * Example for SINGLE adUnitType:
 * SMAdUnitConfig config = new SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_SINGLE, "sdk_test");
 */

public class SMAdUnitConfig {
    /**
     * The format of the ad unit such as Portrait Video requested
     */
    public enum SMAdUnitFormat {


        /** Portrait image only ad ** */
        ADUNIT_FORMAT_PORTRAIT_IMAGE,

        /** Portrait video format ** */
        ADUNIT_FORMAT_PORTRAIT_VIDEO,

        /** Collection ad with dynamic card format ** */
        ADUNIT_FORMAT_DYNAMIC_MOMENTS,

        /** Collection ad with playable format ** */
        ADUNIT_FORMAT_PLAYABLE_MOMENTS,


        /** PANORAMA format **/
        ADUNIT_FORMAT_PANORAMA,

        /** 3D format **/
        ADUNIT_FORMAT_3D,


        /** Pencil ad allows upgrading from native ad to Portrait Video format** */
        ADUNIT_FORMAT_NATIVE_UPGRADE,

        /** Large Card format **/
        ADUNIT_FORMAT_LARGECARD,

        /** Large Card Carousel format **/
        ADUNIT_FORMAT_LARGECARD_CAROUSEL,

        /** Scrollable Video format **/
        ADUNIT_FORMAT_SCROLLABLE_VIDEO,

        /** Large Card Collection format **/
        ADUNIT_FORMAT_LARGECARD_COLLECTION,

        /** Display Card format **/
        ADUNIT_FORMAT_DISPLAY_CARD,

        /** Display Outstream Card format **/
        ADUNIT_FORMAT_DISPLAY_OUTSTREAM
    }

    //------------------------------------ Types ----------------------------------------

    /**
     * The type of AdUnit.
     */

    public enum SMAdUnitType {
        /** single ad view such as interstitials */
        ADUNIT_TYPE_SINGLE,
        /** stream ad view such as in stream feeds */
        ADUNIT_TYPE_STREAM,
        /** collection of ads view */
        ADUNIT_TYPE_COLLECTION,
        /** display ad view **/
        ADUNIT_TYPE_DISPLAY,
        /** Yahoo display ad view **/
        ADUNIT_TYPE_YAHOO_DISPLAY,
        /** gemini native display ad view such as pencil ads */
        ADUNIT_TYPE_YAHOO_NATIVE_GEMINI,

        /** GAM native ad view */
        ADUNIT_TYPE_GAM_NATIVE,


        /** GAM display ad view */
        ADUNIT_TYPE_GAM_DISPLAY,

        /** Yahoo arbitrated ad view */
        ADUNIT_TYPE_YAHOO_ARBITRATED,

        /** Taboola Native display ad view */
        ADUNIT_TYPE_TABOOLA_NATIVE,

        /** Taboola Classic display ad view */
        ADUNIT_TYPE_TABOOLA_CLASSIC,

        /** Taboola Classic display ad stream view */
        ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM
    }


    //------------------------------------ Templates ----------------------------------------

    /**
     * A specific template that can be requested.
     */
    public enum SMAdUnitTemplate {
        /** Sponsored moments template (used by addAdunit(format)) */
        ADUNIT_TEMPLATE_SPONSORED_MOMENTS,
        /** Graphical ad template */
        ADUNIT_TEMPLATE_GRAPHICAL_AD,
        /** Use Generic Large card Template */
        ADUNIT_TEMPLATE_GENERIC_LARGECARD,
        /** Use Large card collection Template */
        ADUNIT_TEMPLATE_LARGECARD_COLLECTION,
        /** Pencil ad template */
        ADUNIT_TEMPLATE_PENCIL_AD,
        /** Pencil ad template with image */
        ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE,
        /** Generic Yahoo display template **/
        ADUNIT_TEMPLATE_YAHOO_GENERIC_DISPLAY,
        /** Yahoo native Gemini template **/
        ADUNIT_TEMPLATE_YAHOO_NATIVE_GEMINI,

        /** Generic Yahoo arbitrated template **/
        ADUNIT_TEMPLATE_YAHOO_GENERIC_ARBITRATED,

        /** GAM native template **/
        ADUNIT_TEMPLATE_GAM_NATIVE,

        /** GAM display template **/
        ADUNIT_TEMPLATE_GAM_DISPLAY,

        /** GAM native template using GAM's template native ad loader **/
        ADUNIT_TEMPLATE_GAM_NATIVE_TEMPLATE,
        /** GAM E2E template **/
        ADUNIT_TEMPLATE_GAM_E2E,

        /** Use default layout for GAM E2E ad formats**/
        ADUNIT_TEMPLATE_GAM_E2E_DEFAULT,
        /** Use Lighthouse layout for GAM E2E ad formats**/
        ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE,
        /** Use Spotlight layout for GAM E2E ad formats**/
        ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT,
        /** Use Horizon Mobile layout for GAM E2E ad formats**/
        ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE,
        /** Use Overhang layout for GAM E2E ad formats**/
        ADUNIT_TEMPLATE_GAM_E2E_OVERHANG,

        /** Taboola Native template **/
        ADUNIT_TEMPLATE_TABOOLA_NATIVE,
        /** Taboola Classic template **/
        ADUNIT_TEMPLATE_TABOOLA_CLASSIC,

        /** Taboola Classic stream template **/
        ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM,


    }

    // controls which ad unit formats are supported
    private Map<SMAdUnitFormat, SMAdUnitTemplate> templatesByFormat = new HashMap<>();

    private List<Pair<Integer, Integer>> gamAdSizeList = new ArrayList<>();

    private List<ResizeConfig> gamE2eResizeConfigList = new ArrayList<>();

    private String adNetworkAdPath = null;


    // Taboola
    private String taboolaSourceType = null;
    private String taboolaPageType = null;
    private String taboolaMode = null;
    private int taboolaNumberOfAdRequest = 1;
    private TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle = null;
    private kotlin.Pair<Integer, Integer> taboolaAdSize = null;
    private HashMap<String, String> taboolaExtraProperties = new HashMap<String, String>();


    // determines the type of ad unit
    private SMAdUnitType adUnitType;

    // optionally passed to allow different targeting based on ad unit location
    private String adLocation;


    /**
     * Creates an empty SMAdUnitconfig object for a single ad
     */
    public SMAdUnitConfig() {
        // Only the no-argument constructor defaults the type to single. The location-only
        // constructor below leaves adUnitType null, so getAdUnitType() returns null for that
        // config.
        adUnitType = SMAdUnitType.ADUNIT_TYPE_SINGLE;
    }

    /**
     * Creates a SMAdUnitconfig object with given location to be passed to the ad server
     */
    public SMAdUnitConfig(String location) {
        // adUnitType is not set here, so it stays null.
        adLocation = location;
    }

    /**
     *  Creates an empty SMAdUnitconfig object with given ad unit type.
     */
    public SMAdUnitConfig(SMAdUnitType type) {
        adUnitType = type;
    }

    /**
     * Creates a SMAdUnitconfig object with given ad unit type and ad location
     */
    public SMAdUnitConfig(SMAdUnitType type, String location) {
        adUnitType = type;
        adLocation = location;
    }


    /**
     * Creates a SMAdUnitconfig object with given ad network ad path
     */
    public SMAdUnitConfig(String adNetworkAdPath,SMAdUnitType type) {
        // The argument order is (path, type), the reverse of (type, location). Passing two strings
        // in the wrong order picks a different constructor, so check the order when adding
        // overloads.
        adUnitType = type;
        this.adNetworkAdPath = adNetworkAdPath;
    }


    /**
     * Creates a SMAdUnitconfig object with given ad unit type, ad location and ad network ad path
     */
    public SMAdUnitConfig(SMAdUnitType type, String location,String networkAdPath) {
        adUnitType = type;
        adLocation = location;
        this.adNetworkAdPath = networkAdPath;
    }

    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType and mode
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode) {
        adUnitType = type;
        taboolaSourceType = sourceType;
        taboolaPageType = pageType;
        taboolaMode = mode;
    }

    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType and mode; the heights are not used
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, TaboolaUtils.TaboolaClassicAdHeights adHeights) {
        adUnitType = type;
        taboolaSourceType = sourceType;
        taboolaPageType = pageType;
        taboolaMode = mode;
    }

    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode and ad network ad path
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, String networkAdPath) {
        adUnitType = type;
        taboolaSourceType = sourceType;
        taboolaPageType = pageType;
        taboolaMode = mode;
        adNetworkAdPath = networkAdPath;
    }


    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode, and bordered style
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, TaboolaUtils.TaboolaBorderStyle bordered) {
        adUnitType = type;
        taboolaSourceType = sourceType;
        taboolaPageType = pageType;
        taboolaMode = mode;
        taboolaBorderStyle =  bordered;
    }

    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode, bordered style, and ad network ad path
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, TaboolaUtils.TaboolaBorderStyle bordered, String networkAdPath) {
        adUnitType = type;
        taboolaSourceType = sourceType;
        taboolaPageType = pageType;
        taboolaMode = mode;
        taboolaBorderStyle =  bordered;
        adNetworkAdPath = networkAdPath;
    }


    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode, and taboolaNumberOfAdRequest, ad size & extra properties
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, int taboolaNumberOfAdRequest,
                          kotlin.Pair<Integer, Integer> taboolaAdSize, HashMap<String, String> taboolaExtraProperties) {
        // The caller's map is stored as is, not copied. Later setTaboolaExtraProperties calls
        // write into that same map, and passing null makes them throw NullPointerException.
        adUnitType = type;
        this.taboolaSourceType = sourceType;
        this.taboolaPageType = pageType;
        this.taboolaMode = mode;
        // Overrides the default of 1 request. Constructors without this argument keep 1.
        this.taboolaNumberOfAdRequest = taboolaNumberOfAdRequest;
        this.taboolaAdSize = taboolaAdSize;
        this.taboolaExtraProperties = taboolaExtraProperties;
    }


    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode, bordered style, and taboolaNumberOfAdRequest, ad size & extra properties
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, TaboolaUtils.TaboolaBorderStyle bordered,
                          int taboolaNumberOfAdRequest, kotlin.Pair<Integer, Integer> taboolaAdSize, HashMap<String, String> taboolaExtraProperties) {
        adUnitType = type;
        this.taboolaSourceType = sourceType;
        this.taboolaPageType = pageType;
        this.taboolaMode = mode;
        this.taboolaBorderStyle =  bordered;
        this.taboolaNumberOfAdRequest = taboolaNumberOfAdRequest;
        this.taboolaAdSize = taboolaAdSize;
        this.taboolaExtraProperties = taboolaExtraProperties;
    }



    /**
     * Creates a SMAdUnitconfig object with Taboola ad unit type plus sourceType, pageType, mode, bordered style, ad network ad path, and taboolaNumberOfAdRequest, ad size & extra properties
     */
    public SMAdUnitConfig(SMAdUnitType type, String sourceType, String pageType, String mode, TaboolaUtils.TaboolaBorderStyle bordered, String networkAdPath,
                          int taboolaNumberOfAdRequest, kotlin.Pair<Integer, Integer> taboolaAdSize, HashMap<String, String> taboolaExtraProperties) {
        adUnitType = type;
        this.taboolaSourceType = sourceType;
        this.taboolaPageType = pageType;
        this.taboolaMode = mode;
        this.taboolaBorderStyle =  bordered;
        this.taboolaNumberOfAdRequest = taboolaNumberOfAdRequest;
        this.taboolaAdSize = taboolaAdSize;
        this.taboolaExtraProperties = taboolaExtraProperties;
        this.adNetworkAdPath = networkAdPath;
    }


    /// ------- methods for configuring formats and templates -----

    /**
     * Allows adding a template and format override
     * @param format To identify the ad format
     * @param template  Is an identifier for selecting a template configuration for the given format
     */
    public void addAdunit(SMAdUnitFormat format, SMAdUnitTemplate template) {
        // Replaces any template already mapped to the format. Putting a null template makes the
        // format count as unsupported, because lookups treat null as absent.
        templatesByFormat.put(format, template);
    }

    /**
     * Use this if the format does not require a template; the sponsored moments template is used
     * @param format an identifier for which format you have added
     * @return true if successfully added, false if the format requires a template
     */
    public boolean addAdunit(SMAdUnitFormat format) {
        boolean added = false;

        // Only 3D and scrollable video are refused here. Every other format gets the sponsored
        // moments template and overwrites any earlier mapping.
        if (!doesFormatRequireTemplate(format))
        {
            added = true;
            templatesByFormat.put(format, SMAdUnitTemplate.ADUNIT_TEMPLATE_SPONSORED_MOMENTS);
        }
        return added;
    }


    /**
     *
     * @param format identifier to indicate which of the current formats to check for.
     * @return is true if given format requires a template configuration
     */
    public boolean doesFormatRequireTemplate(final SMAdUnitFormat format) {
        boolean requiresTemplate = false;

        // A null format throws NullPointerException at the switch. Formats not listed fall through
        // with false.
        switch (format) {
            case ADUNIT_FORMAT_3D:
            case ADUNIT_FORMAT_SCROLLABLE_VIDEO:
                requiresTemplate = true;
                break;
        }

        return requiresTemplate;
    }


    /**
     *
     * @param format the ad format
     * @param template  identifier for template
     * @return true if the format is configured with the given template
     */
    public boolean isSupported(SMAdUnitFormat format, SMAdUnitTemplate template) {
        // The null check matters when template is null. Without it, an unconfigured format would
        // match a null template and report true.
        return (templatesByFormat.get(format) != null) && getConfiguredTemplate(format) == template;
    }


    /**
     *
     * @param format the ad format
     * @return true if a template is configured for the format
     */
    public boolean isSupported(SMAdUnitFormat format) {
        return templatesByFormat.get(format) != null;
    }


    /**
     * @param format the ad format
     * @return  the template configured for the format, or null if none
     */
    public SMAdUnitTemplate getConfiguredTemplate(final SMAdUnitFormat format) {
        return templatesByFormat.get(format);
    }


    // ------- getters and setters -----
    public SMAdUnitType getAdUnitType() {
        return adUnitType;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdNetworkAdPath(String adNetworkAdPath){
        this.adNetworkAdPath = adNetworkAdPath;
    }

    public String getAdNetworkAdPath(){
        return adNetworkAdPath;
    }


    /**
     * Returns the live list, not a copy, so changes by the caller affect this config.
     */
    public List<Pair<Integer, Integer>> getGamAdSizeList(){return gamAdSizeList;}

    public void setGamAdUnitSize(int width, int height){
        // Appends instead of replacing, and duplicates are kept. Calling it with 300x250 and then
        // 320x50 leaves two entries in insertion order.
        this.gamAdSizeList.add(new Pair<Integer, Integer>(width, height));
    }

    /**
     * Returns the live list of every rule added through setGamE2eResizeRule.
     */
    public List<ResizeConfig> getGamE2eResizeConfig() {return gamE2eResizeConfigList; }

    public void setGamE2eResizeRule(int width, int height, List<Triple<Integer, Integer, Float>> ruleList){
        // Each Triple becomes a Breakpoint built from (first, second, third), in list order. An
        // empty list gives a ResizeConfig with no breakpoints, and a null list throws
        // NullPointerException.
        List<Breakpoint> breakpointList = new ArrayList<>();
        for(Triple<Integer, Integer, Float> breakpoint : ruleList){
            breakpointList.add(new Breakpoint(breakpoint.getFirst(), breakpoint.getSecond(), breakpoint.getThird()));
        }
        ResizeConfig r = new ResizeConfig(width, height, breakpointList);
        // Appends, so each call adds one more size rule alongside the earlier ones.
        this.gamE2eResizeConfigList.add(r);
    }


    // Taboola related
    public String getTaboolaSourceType(){ return taboolaSourceType;}

    public String getTaboolaPageType(){ return taboolaPageType;}

    public String getTaboolaMode(){ return taboolaMode;}

    public TaboolaUtils.TaboolaBorderStyle getTaboolaBorderStyle(){ return taboolaBorderStyle;}

    public int getTaboolaNumberOfAdRequest(){return taboolaNumberOfAdRequest;}

    public void setTaboolaNumberOfAdRequest(int val){this.taboolaNumberOfAdRequest = val;}

    public kotlin.Pair<Integer, Integer> getTaboolaAdSize(){return taboolaAdSize;};

    public void setTaboolaAdUnitSize(int width, int height){
        // Replaces any earlier size. Unlike the GAM sizes, only one Taboola size is held.
        this.taboolaAdSize = new kotlin.Pair<Integer, Integer>(width, height);
    }

    /**
     * Returns the stored map itself, which may be the one the caller passed to a constructor.
     */
    public HashMap<String, String> getTaboolaExtraProperties(){return this.taboolaExtraProperties;};

    public void setTaboolaExtraProperties(String key, String val){
        // An existing key is overwritten with the new value.
        this.taboolaExtraProperties.put(key, val);
    }
}
