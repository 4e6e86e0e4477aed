/*
 * Holds the display and behavior settings for the ad feedback UI: font family names, colors, a
 * toast dismiss time, a maximum character count and several on/off flags. Instances come only from
 * the nested Builder. Its constructor sets defaults, its chained setters override them, and
 * createAdFeedbackConfig copies the values into a new config. The getters return the stored values
 * unchanged.
 */
package com.quatador.mobile.ads.sponsoredmoments.adfeedback;

/**
 * The fields are package-private and not final, so code in this package can still change a config
 * after it has been built.
 */
public class AdFeedbackConfig {
    String headingFontFamily;
    String bodyFontFamily;
    String backgroundColor;
    String confirmationBackgroundColor;
    int toastDismissTime;
    int maxCharacterCount;
    boolean fujiStyleToast;
    boolean darkMode;
    /**
     * Stays null unless the builder's menu config setter was called, and getAdFeedbackMenuConfig
     * then returns null.
     */
    private AdFeedbackMenuConfig menuConfig;
    boolean fujiStyle;
    boolean enableCloseAd;
    boolean enableNegativeFeedbackOptions;
    boolean enableFeedbackHeader;

    public boolean getAdFeebackDarkMode() {
        return this.darkMode;
    }

    public boolean getAdFeebackFujiStyle() {
        return this.fujiStyle;
    }
    public boolean getAdFeebackFujiStyleToast() {
        return this.fujiStyleToast;
    }

    public String getAdFeedbackBackgroundColor() {
        return this.backgroundColor;
    }

    public String getAdFeedbackBodyFontFamily() {
        return this.bodyFontFamily;
    }

    public String getAdFeedbackConfirmationBackgroundColor() {
        return this.confirmationBackgroundColor;
    }

    public String getAdFeedbackHeadingFontFamily() {
        return this.headingFontFamily;
    }

    public int getAdFeedbackMaxCharacterCount() {
        return this.maxCharacterCount;
    }

    public AdFeedbackMenuConfig getAdFeedbackMenuConfig() {
        return this.menuConfig;
    }

    public int getAdFeedbackToastDismissTime() {
        return this.toastDismissTime;
    }

    public boolean getEnableCloseAd() {
        return this.enableCloseAd;
    }

    public boolean getEnableFeedbackHeader() {
        return this.enableFeedbackHeader;
    }

    public boolean getEnableNegativeFeedbackOptions() {
        return this.enableNegativeFeedbackOptions;
    }

    /**
     * Private, so the Builder is the only way to create a config.
     */
    private AdFeedbackConfig(String headingFontFamily, String bodyFontFamily, String backgroundColor, String confirmationBackgroundColor, int toastDismissTime, int maxCharacterCount, boolean fujiStyleToast, boolean darkMode, AdFeedbackMenuConfig menuConfig, boolean fujiStyle, boolean enableCloseAd, boolean enableNegativeFeedbackOptions, boolean enableFeedbackHeader) {
        this.headingFontFamily = headingFontFamily;
        this.bodyFontFamily = bodyFontFamily;
        this.backgroundColor = backgroundColor;
        this.confirmationBackgroundColor = confirmationBackgroundColor;
        this.toastDismissTime = toastDismissTime;
        this.maxCharacterCount = maxCharacterCount;
        this.fujiStyleToast = fujiStyleToast;
        this.darkMode = darkMode;
        this.menuConfig = menuConfig;
        this.fujiStyle = fujiStyle;
        this.enableCloseAd = enableCloseAd;
        this.enableNegativeFeedbackOptions = enableNegativeFeedbackOptions;
        this.enableFeedbackHeader = enableFeedbackHeader;
    }

    /**
     * A builder can be reused. Each createAdFeedbackConfig call makes a new config from the values
     * set so far, and later setter calls do not alter configs already created, although those
     * configs share the same menuConfig object.
     */
    public static class Builder {
        String headingFontFamily;
        String bodyFontFamily;
        String backgroundColor;
        String confirmationBackgroundColor;
        int toastDismissTime;
        int maxCharacterCount;
        boolean fujiStyleToast;
        boolean darkMode;
        private AdFeedbackMenuConfig menuConfig;
        boolean fujiStyle;
        boolean enableCloseAd;
        boolean enableNegativeFeedbackOptions;
        boolean enableFeedbackHeader;

        /**
         * Defaults are two font family names, two hex color strings, toastDismissTime 5000,
         * maxCharacterCount 500 and every flag false, with menuConfig left null.
         */
        public Builder() {
            this.headingFontFamily = "yahoo_sans_black";
            this.bodyFontFamily = "yahoo_sans_medium";
            this.backgroundColor = "#f5f8fa";
            this.confirmationBackgroundColor = "#188fff";
            this.toastDismissTime = 5000;
            this.maxCharacterCount = 500;
            this.fujiStyleToast = false;
            this.fujiStyle = false;
            this.darkMode = false;
            this.enableCloseAd = false;
            this.enableNegativeFeedbackOptions = false;
            this.enableFeedbackHeader = false;
        }

        public AdFeedbackConfig createAdFeedbackConfig() {
            // Arguments go to the private constructor by position, so their order must match its
            // parameter list; several booleans sit next to each other there, and a swap would
            // still compile.
            return new AdFeedbackConfig(this.headingFontFamily, this.bodyFontFamily, this.backgroundColor, this.confirmationBackgroundColor, this.toastDismissTime, this.maxCharacterCount, this.fujiStyleToast, this.darkMode, this.menuConfig, this.fujiStyle, this.enableCloseAd, this.enableNegativeFeedbackOptions, this.enableFeedbackHeader);
        }

        public Builder setAdFeedbackBackgroundColor(String backgroundColor) {
            // The setters store values without checks, so null strings and zero or negative
            // numbers pass straight into the config.
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setAdFeedbackBodyFontFamily(String bodyFontFamily) {
            this.bodyFontFamily = bodyFontFamily;
            return this;
        }

        public Builder setAdFeedbackConfirmationBackgroundColor(String confirmationBackgroundColor) {
            this.confirmationBackgroundColor = confirmationBackgroundColor;
            return this;
        }
        public Builder setAdFeedbackDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }
        public Builder setAdFeedbackFujiStyle(boolean fujiStyle) {
            this.fujiStyle = fujiStyle;
            return this;
        }
        public Builder setAdFeedbackHeadingFontFamily(String headingFontFamily) {
            this.headingFontFamily = headingFontFamily;
            return this;
        }
        public Builder setAdFeedbackMaxCharacterCount(int maxCharacterCount) {
            this.maxCharacterCount = maxCharacterCount;
            return this;
        }
        public Builder setAdFeedbackMenuConfig(AdFeedbackMenuConfig menuConfig) {
            this.menuConfig = menuConfig;
            return this;
        }
        public Builder setAdFeedbackToastDismissTime(int toastDismissTime) {
            this.toastDismissTime = toastDismissTime;
            return this;
        }

        public Builder setAdfeedbackFujiStyleToast(boolean fujiStyleToast) {
            this.fujiStyleToast = fujiStyleToast;
            return this;
        }

        public Builder setEnableCloseAd(boolean enableCloseAd) {
            this.enableCloseAd = enableCloseAd;
            return this;
        }

        public Builder setEnableFeedbackHeader(boolean enableFeedbackHeader) {
            this.enableFeedbackHeader = enableFeedbackHeader;
            return this;
        }

        public Builder setEnableNegativeFeedbackOptions(boolean enableNegativeFeedbackOptions) {
            this.enableNegativeFeedbackOptions = enableNegativeFeedbackOptions;
            return this;
        }
    }
}
