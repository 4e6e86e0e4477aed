/*
 * Gathers the parts of one ad: its format type, AdSystem, title, creatives and lists of ad tag,
 * impression and error URLs. AdType.Builder creates one instance when it is constructed, and each
 * call writes a field through a package-private static setter. Calls can therefore come in any
 * order, and a repeated call overwrites the earlier value. Fields never set stay null.
 */
package com.flurry.android.impl.ads.vast.schemas;

import com.flurry.android.impl.ads.vast.enums.AdFormatType;

import java.util.List;

public class AdType {

    private AdFormatType adFormatType;

    private AdSystem adSystem;

    private List<String> adTagUrls;

    private String adTitle;

    private List<String> impressionUrls;

    private List<Creative> creatives;

    private List<String> errorUrls;

    public AdFormatType getAdFormatType() {
        return adFormatType;
    }

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public List<String> getAdTagUrls() {
        return adTagUrls;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    static void setAdFormatType(AdType adTag, AdFormatType adFormatType) {
        adTag.adFormatType = adFormatType;
    }

    static void setAdSystem(AdType adTag, AdSystem adSystem) {
        adTag.adSystem = adSystem;
    }

    /**
     * Takes a raw List, so no element type is checked here; Builder limits callers outside the
     * package to List<String>, but code in this package can store any list.
     */
    static void setAdTagUrls(AdType adTag, List adTagUrls) {
        adTag.adTagUrls = adTagUrls;
    }

    static void setAdTitle(AdType adTag, String adTitle) {
        adTag.adTitle = adTitle;
    }

    static void setImpressionUrls(AdType adTag, List impressionUrls) {
        adTag.impressionUrls = impressionUrls;
    }

    static void setCreatives(AdType adTag, List creatives) {
        adTag.creatives = creatives;
    }

    static void setErrorUrls(AdType adTag, List errorUrls) {
        adTag.errorUrls = errorUrls;
    }

    private AdType() {
    }

    public static class Builder {

        private AdType adType = new AdType();

        public Builder adFormatType(AdFormatType adFormatType) {
            AdType.setAdFormatType(adType, adFormatType);
            return this;
        }

        public Builder adSystem(AdSystem adSystem) {
            AdType.setAdSystem(adType, adSystem);
            return this;
        }

        /**
         * The list is stored by reference, not copied, so later changes to the caller's list show
         * through getAdTagUrls(); the same holds for each of the other list setters.
         */
        public Builder adTagUrls(List<String> adTagUrls) {
            AdType.setAdTagUrls(adType, adTagUrls);
            return this;
        }

        public Builder adTitle(String adTitle) {
            AdType.setAdTitle(adType, adTitle);
            return this;
        }

        public Builder impressionUrls(List<String> impressionUrls) {
            AdType.setImpressionUrls(adType, impressionUrls);
            return this;
        }

        public Builder creatives(List<Creative> creatives) {
            AdType.setCreatives(adType, creatives);
            return this;
        }

        public Builder errorUrls(List<String> errorUrls) {
            AdType.setErrorUrls(adType, errorUrls);
            return this;
        }

        /**
         * Hands back the instance the Builder still owns, so further Builder calls keep changing
         * it.
         */
        public AdType build() {
            return adType;
        }
    }
}
