/*
 * Supplies locale-dependent pages for the ad-info icon and the text pieces of flash-sale
 * countdowns. The icon handlers turn the device's primary locale into a language tag with
 * getLocaleTag, look that tag up in one of two static maps, and pass the page found, or a fixed
 * default, to a shared web-view launcher. Each countdown helper subtracts the current wall-clock
 * time from a target timestamp in milliseconds. From the days, hours, minutes and seconds left, it
 * picks a background color resource, picks a template string resource, or fills a caller-supplied
 * template.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.Context;
import android.content.res.Resources;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdsUIUtils {
    private static final String[] scriptVariantLanguages = {"zh", "sr"};

    private static Map<String, String> languageRemap = SingleEntryMap.of("in", "id");

    private static Map<String, String> regionScripts = ThreePairMap.of("HK", "Hant", "TW", "Hant", "CN", "Hans");

    /**
     * getLocaleTag swaps a tag found here for its value, which turns the region-only Chinese tags
     * listed into the script-qualified keys used by legalPrivacyUrls; for example, zh-TW becomes
     * zh-Hant-TW.
     */
    private static Map<String, String> localeScriptTags = ThreePairMapAlt.of("zh-HK", "zh-Hant-HK", "zh-TW", "zh-Hant-TW", "zh-CN", "zh-Hans-CN");

    /**
     * Keys are exact language-region tags as Locale.toLanguageTag produces them. Lookups match the
     * whole string, so a locale with only a language, an added script or extension subtags misses
     * and gets the default page. zh-CN is turned into zh-Hans-CN, which has no entry here.
     */
    private static Map<String, String> legalPrivacyUrls = new HashMap<String, String>() {{
        put("zh-Hant-TW", "https://legal.yahoo.com/tw/zh-hant/yahoo/privacy/adinfo/index.html");
        put("zh-Hant-HK", "https://legal.yahoo.com/e2/zh-hant/yahoo/privacy/adinfo/index.html");
        put("en-AU", "https://legal.yahoo.com/au/en/yahoo/privacy/adinfo/index.html");

        put("fr-BE", "https://legal.yahoo.com/ie/fr/yahoo/aboutourads/index.html");
        put("nl-BE", "https://legal.yahoo.com/ie/nl/yahoo/aboutourads/index.html");
        put("en-GB", "https://legal.yahoo.com/ie/en/yahoo/aboutourads/index.html");
        put("en-US", "https://legal.yahoo.com/us/en/yahoo/privacy/adinfo/index.html");
        put("en-IN", "https://legal.yahoo.com/ie/en/yahoo/aboutourads/index.html");

        put("en-MY", "https://legal.yahoo.com/sg/en/yahoo/privacy/adinfo/index.html");
        put("en-SG", "https://legal.yahoo.com/sg/en/yahoo/privacy/adinfo/index.html");
        put("en-PH", "https://legal.yahoo.com/sg/en/yahoo/privacy/adinfo/index.html");

        put("en-NZ", "https://legal.yahoo.com/nz/en/yahoo/privacy/adinfo/index.html");

        put("pt-BR", "https://legal.yahoo.com/br/pt/yahoo/privacy/adinfo/index.html");

        put("fr-CA", "https://legal.yahoo.com/ie/fr/yahoo/aboutourads/index.html");
        put("fr-FR", "https://legal.yahoo.com/ie/fr/yahoo/aboutourads/index.html");

        put("de-DE", "https://legal.yahoo.com/ie/de/yahoo/aboutourads/index.html");
        put("id-ID", "https://legal.yahoo.com/sg/en/yahoo/privacy/adinfo/index.html");
        put("it-IT", "https://legal.yahoo.com/ie/it/yahoo/aboutourads/index.html");
        put("en-IE", "https://legal.yahoo.com/ie/en/yahoo/aboutourads/index.html");
        put("es-ES", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("el-GR", "https://legal.yahoo.com/ie/el/yahoo/aboutourads/index.html");
        put("es-CO", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-VE", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-MX", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-CL", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-AR", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-PE", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");
        put("es-US", "https://legal.yahoo.com/ie/es/yahoo/aboutourads/index.html");


        put("en-CA", "https://legal.yahoo.com/ca/en/yahoo/privacy/adinfo/index.html");
        put("ro-RO", "https://legal.yahoo.com/ie/ro/yahoo/aboutourads/index.html");
        put("sv-SE", "https://legal.yahoo.com/ie/sv/yahoo/aboutourads/index.html");
        put("vi-VN", "https://legal.yahoo.com/sg/en/yahoo/privacy/adinfo/index.html");

        put("ar-JO", "https://legal.yahoo.com/ie/ar/yahoo/aboutourads/index.html");
        put("en-AE", "https://legal.yahoo.com/ie/en/yahoo/aboutourads/index.html");
        put("en-ZA", "https://legal.yahoo.com/ie/en/yahoo/aboutourads/index.html");
    }};


    /**
     * Keyed the same way, but only for some French, Portuguese, German, Italian and Spanish
     * locales; every other tag, including each English one, gets the English default popup page.
     */
    private static Map<String, String> taboolaPopupUrls = new HashMap<String, String>() {{
        put("fr-BE", "https://popup.taboola.com/fr/");

        put("fr-CA", "https://popup.taboola.com/fr/");
        put("fr-FR", "https://popup.taboola.com/fr/");
        put("pt-BR", "https://popup.taboola.com/pt/");
        put("pt-PT", "https://popup.taboola.com/pt/");
        put("de-DE", "https://popup.taboola.com/de/");

        put("it-IT", "https://popup.taboola.com/it/");

        put("es-ES", "https://popup.taboola.com/es/");
        put("es-US", "https://popup.taboola.com/es/");
        put("es-CO", "https://popup.taboola.com/es/");
        put("es-VE", "https://popup.taboola.com/es/");
        put("es-MX", "https://popup.taboola.com/es/");
        put("es-CL", "https://popup.taboola.com/es/");
        put("es-AR", "https://popup.taboola.com/es/");
        put("es-PE", "https://popup.taboola.com/es/");

    }};

    /**
     * Uses only the first locale of the configuration's LocaleList, which needs API 24, and falls
     * back to a fixed default page when the tag has no entry.
     */
    private static String getAdInfoUrl(Context context) {
        String localeKey = getLocaleTag(context.getResources().getConfiguration().getLocales().get(0));
        return legalPrivacyUrls.containsKey(localeKey) ? legalPrivacyUrls.get(localeKey) : "https://legal.yahoo.com/us/en/yahoo/privacy/adinfo/index.html";
    }

    /**
     * Same lookup as getAdInfoUrl but against the popup map, with an English popup page as the
     * fallback.
     */
    private static String getPopupUrl(Context context) {
        String localeKey = getLocaleTag(context.getResources().getConfiguration().getLocales().get(0));
        return taboolaPopupUrls.containsKey(localeKey) ? taboolaPopupUrls.get(localeKey) : "https://popup.taboola.com/en/";
    }

    /**
     * A null locale yields en-US. Otherwise the full tag is used: Locale.TRADITIONAL_CHINESE gives
     * zh-TW, which localeScriptTags rewrites to zh-Hant-TW, and a tag with no entry there is
     * returned unchanged.
     */
    private static String getLocaleTag(Locale locale) {
        String localeTag = "en-US";
        if(locale != null) {
            if(locale.getLanguage() != null) {
                locale.getLanguage();
            }
            localeTag = locale.toLanguageTag();
            if(localeScriptTags.containsKey(localeTag)) {
                localeTag = localeScriptTags.get(localeTag);
            }
        }
        return localeTag;
    }


    /**
     * Opens the legal ad-info page for the current locale in the launcher's native web view.
     */
    public static void notifyAdIconClicked(Context context) {
        MiscUtilsKt.INSTANCE.launchNativeAdWebView(context, getAdInfoUrl(context));
    }

    public static void notifyAdIconClickedWithUrl(Context context, String adInfoUrl) {
        // The given url is ignored; the locale's popup url is opened instead.
        adInfoUrl = getPopupUrl(context);
        MiscUtilsKt.INSTANCE.launchNativeAdWebView(context, adInfoUrl);
    }

    /**
     * Returns a color resource id, not a color value. The alert background applies only while the
     * target is strictly between now and 24 hours (86,400,000 ms) ahead. With 2 hours left it
     * gives the alert color, while exactly 24 hours or a past timestamp gives the standard one.
     */
    public static int getCountdownBackgroundColor(long countdownTimestamp) {
        long countdownRemainingTime = countdownTimestamp - System.currentTimeMillis();
        if(countdownRemainingTime > 0L && countdownRemainingTime < 86400000L) {
            return R.color.flash_sale_alert_background;
        } else {
            return R.color.flash_sale_standard_background;
        }
    }


    /**
     * Picks a template by the largest nonzero unit of the time left. Null resources give an empty
     * string, and a target at or before now gives the expiration string.
     */
    public static String getCountdownTimeTemplate(long countdownTimeSnapshot, Resources res){
        if (res == null) return "";
        long remainingTime = countdownTimeSnapshot - System.currentTimeMillis();
        if(remainingTime <= 0L) {
            return res.getString(R.string.ymad_flash_sale_expiration);
        }
        // Days are whole days; hours, minutes and seconds are the remainders below the next unit.
        // For example, 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
        long remainingDays = remainingTime / 86400000L;
        long remainingHours = (remainingTime / 3600000L) % 24L;
        long remainingMinutes = (remainingTime / 60000L) % 60L;
        long remainingSeconds = (remainingTime / 1000L) % 60L;

        if (remainingDays > 0L){
            return res.getString(R.string.ymad_flash_sale_days);
        } else if (remainingHours > 0L){
            return res.getString(R.string.ymad_flash_sale_hours);
        } else if (remainingMinutes > 0L || remainingSeconds > 0L){
            return res.getString(R.string.ymad_flash_sale_minutes);
        } else {
            // Reached only when less than one second remains, such as 500 ms, since every larger
            // unit is zero; such a countdown already shows as expired.
            return res.getString(R.string.ymad_flash_sale_expiration);
        }
    }

    /**
     * Works like getCountdownTimeTemplate, but splits the day case into singular and plural and
     * lets flashSaleCountdownType choose among full, compact and default wordings through
     * getFlashSaleCountdownText.
     */
    public static String getLargeCardCountdownTimeTemplate(long countdownTimeSnapshot, SMAdPlacementConfig.FlashSaleCountdownType flashSaleCountdownType, Resources res) {
        if (res == null) return "";
        long remainingTime = countdownTimeSnapshot - System.currentTimeMillis();
        if(remainingTime <= 0L) {
            return res.getString(R.string.ymad_flash_sale_expiration);
        }

        //calculate remaining date
        long remainingDays = remainingTime / 86400000L;
        long remainingHours = (remainingTime / 3600000L) % 24L;
        long remainingMinutes = (remainingTime / 60000L) % 60L;
        long remainingSeconds = (remainingTime / 1000L) % 60L;

        if(remainingDays > 0L) {
            // remainingDays counts whole days, so 30 hours left gives 1 and the singular DAY
            // template, while 50 hours gives 2 and DAYS.
            if(remainingDays > 1) {
                return getFlashSaleCountdownText(flashSaleCountdownType, TimerTemplateType.TIMER_TEMPLATE_TYPE_DAYS, res);
            } else {
                return getFlashSaleCountdownText(flashSaleCountdownType, TimerTemplateType.TIMER_TEMPLATE_TYPE_DAY, res);
            }
        }
        if(remainingHours > 0L) {
            return getFlashSaleCountdownText(flashSaleCountdownType, TimerTemplateType.TIMER_TEMPLATE_TYPE_HOUR, res);
        }
        // As in getCountdownTimeTemplate, less than one second left falls through to the
        // expiration string.
        if(remainingMinutes > 0L || remainingSeconds > 0L) {
            return getFlashSaleCountdownText(flashSaleCountdownType, TimerTemplateType.TIMER_TEMPLATE_TYPE_MIN, res);
        } else {
            return res.getString(R.string.ymad_flash_sale_expiration);
        }
    }

    /**
     * The unit a large-card countdown is shown in; DAYS is the plural form for two or more whole
     * days, and DAY is the singular for exactly one.
     */
    public enum TimerTemplateType {
        TIMER_TEMPLATE_TYPE_DAYS,
        TIMER_TEMPLATE_TYPE_DAY,
        TIMER_TEMPLATE_TYPE_HOUR,
        TIMER_TEMPLATE_TYPE_MIN
    }

    private static String getFlashSaleCountdownText(SMAdPlacementConfig.FlashSaleCountdownType flashSaleCountdownType,
                                             TimerTemplateType timerType,
                                             Resources res) {
        // Starts from the default single-day wording, which is returned unchanged if no case below
        // matches.
        String flashSaleTimer = res.getString(R.string.large_card_flash_sale_day_default);
        // Switching on an enum throws NullPointerException when flashSaleCountdownType is null, so
        // callers must pass a value.
        switch (flashSaleCountdownType) {
            case FLASH_SALE_COUNTDOWN_TYPE_FULL:
                switch (timerType) {
                    case TIMER_TEMPLATE_TYPE_DAYS:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_days_full);
                        break;
                    case TIMER_TEMPLATE_TYPE_DAY:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_day_full);
                        break;
                    case TIMER_TEMPLATE_TYPE_HOUR:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_hours_full);
                        break;
                    case TIMER_TEMPLATE_TYPE_MIN:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_minutes_full);
                        break;
                    default:
                        break;
                }
                break;
            case FLASH_SALE_COUNTDOWN_TYPE_COMPACT:
                switch (timerType) {
                    case TIMER_TEMPLATE_TYPE_DAYS:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_days_compact);
                        break;
                    case TIMER_TEMPLATE_TYPE_DAY:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_day_compact);
                        break;
                    case TIMER_TEMPLATE_TYPE_HOUR:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_hours_compact);
                        break;
                    case TIMER_TEMPLATE_TYPE_MIN:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_minutes_compact);
                        break;
                    default:
                        break;
                }
                break;
            case FLASH_SALE_COUNTDOWN_TYPE_DEFAULT:
                switch (timerType) {
                    case TIMER_TEMPLATE_TYPE_DAYS:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_days_default);
                        break;
                    case TIMER_TEMPLATE_TYPE_DAY:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_day_default);
                        break;
                    case TIMER_TEMPLATE_TYPE_HOUR:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_hours_default);
                        break;
                    case TIMER_TEMPLATE_TYPE_MIN:
                        flashSaleTimer = res.getString(R.string.large_card_flash_sale_minutes_default);
                        break;
                    default:
                        break;
                }
                break;
        }
        return flashSaleTimer;
    }

    // used to convert countdown timer model data to its view display.
    public static String convertCountdownTimeToDisplay(long countdownTimeSnapshot, Resources res, String countdownTimerTemplate) {
        // A null template gives an empty string. res is read only when the target is at or before
        // now, to fetch the expiration string.
        if (countdownTimerTemplate == null) return "";
        long remainingTime = countdownTimeSnapshot - System.currentTimeMillis();
        if(remainingTime <= 0L) {
            return res.getString(R.string.ymad_flash_sale_expiration);
        }

        //calculate remaining date
        long remainingDays = remainingTime / 86400000L;
        long remainingHours = (remainingTime / 3600000L) % 24L;
        long remainingMinutes = (remainingTime / 60000L) % 60L;
        long remainingSeconds = (remainingTime / 1000L) % 60L;

        // The four values are passed as longs in the order days, hours, minutes, seconds, so the
        // template needs integer specifiers. It may use fewer of them, since extra arguments are
        // ignored; for example, 3,723,000 ms left passes 0, 1, 2 and 3.
        return String.format(countdownTimerTemplate, remainingDays, remainingHours, remainingMinutes, remainingSeconds);
    }
}
