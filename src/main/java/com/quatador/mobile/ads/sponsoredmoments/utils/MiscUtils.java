/*
 * Static helpers for the sponsored-moments ad code. They build and cache a cookie header, fire
 * tracking beacons, parse article ad metadata and remote queue or throttling configs, substitute
 * URL macros, pick ad images, convert screen sizes, and log promotion events. getCookie(Context)
 * starts an asynchronous refresh that fills the shared static mCookie on a pool thread. fireBeacon
 * and getCookie() read that field later, so beacons carry a cookie header only after a refresh has
 * finished. Several helpers cast their Context to Activity, so they must be given an Activity.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMetaDataObj;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdImage;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Assets;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.component.SMNativeAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.analytics.Config;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.BaseNCodec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {

    private static String logTag = MiscUtils.class.getSimpleName();
    public static String mDeviceId;
    /**
     * Shared cookie header cache, in the "name=value;" form. It is written only by the background
     * runnable in getCookie(Context), and it is read by getCookie(), getCookie(Context) and
     * fireBeacon.
     */
    public static String mCookie;
    /**
     * Height-to-width ratio of a 16:9 screen (16 / 9). getDisplayMetrics compares the real display
     * ratio against it, for example 1920 / 1080.
     */
    public static final float DEFAULT_SCREEN_RATIO = 1.7777778f;

    public static final String SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION = "sponsored_moments_ad_queue_configuration";
    public static final String AD_UNIT_NAME = "adUnitName";
    public static final String AD_REQUEST_COUNT = "adRequestCount";
    public static final int DEFAULT_AD_REQUEST_COUNT = 2;

    public static final String AD_THROTTLING_TIME_LIMIT = "adThrottlingTimeLimit";
    public static final Long DEFAULT_AD_THROTTLING_TIME_LIMIT = 15L;
    /**
     * Holds the same key string as SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION. Both parse methods
     * therefore read the same JSON array, each taking a different per-entry field from it.
     */
    public static final String SPONSORED_MOMENTS_THROTTLING_CONFIGURATION = "sponsored_moments_ad_queue_configuration";
    public static final String PROMOTIONS_SERVING_PRODUCT = "adobe";
    public static final String PROMOTIONS_SERVING_MODULE = "monalixa";

    public static final String AS_MACRO_NAME = "AD_PS";
    public static final String AS_MACRO_KEY = "as";
    /**
     * Regex that matches the literal text "&as=$(AD_PS)". The dollar sign and parentheses are
     * escaped, so they are matched as characters rather than as regex syntax.
     */
    public static final String MACRO_AS_PATTERN = "&as=\\$\\(" + AS_MACRO_NAME + "\\)";

    public static final String AP = "ap";
    /**
     * Regex that matches the literal text "&ap=$(AD_POSN)". All three replaceAdPosMacro overloads
     * use it.
     */
    public static final String MACRO_AD_POSN_PATTERN = "&" + AP + "=\\$\\(AD_POSN\\)";
    public static final String EQUAL_TO = "=";
    public static final String COMMA = ",";
    public static final String AMBERSAND = "&";
    /**
     * ST, T, SV, SI and SA are the keys of the position string that replaceAdPosMacro(String,
     * Hotspot) builds, in the form "st=t,sv=..,si=..,sa=..".
     */
    public static final String ST = "st";
    public static final String T = "t";
    public static final String SV = "sv";
    public static final String SI = "si";
    public static final String SA = "sa";

    public static final String ARTICLE_AD_META_HASHTAG_KEY = "hashtag";

    static String getLogTag() {
        return logTag;
    }

    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";

    static String getYahooCookieString(CookieData cookieData) {
        return buildYahooCookieString(cookieData);
    }

    /**
     * Joins every unexpired cookie the store holds for the fixed host URI as "name=value;" with a
     * trailing semicolon, for example "A=1;B=2;". With no cookie store it returns an empty string.
     * If an exception occurs, it is logged and whatever was appended so far is returned.
     */
    private static String buildYahooCookieString(CookieData cookieData) {
        StringBuilder sb = new StringBuilder();
        try {
            CookieStore cookieStore = cookieData.cookieStore;
            if (cookieStore != null) {
                List<HttpCookie> cookies = cookieStore.get(URI.create("http://www.yahoo.com"));
                for (HttpCookie cookie : cookies) {
                    if (!cookie.hasExpired()) {
                        sb.append(cookie.getName());
                        sb.append('=');
                        sb.append(cookie.getValue());
                        sb.append(';');
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(getLogTag(), "error getting yahoo domain cookies: " + Log.getStackTraceString(ex));
        }
        return sb.toString();
    }

    /**
     * Returns null for null input, for JSON that Gson cannot map, and when the site attribute is
     * absent. Otherwise it returns an ArticleAdMeta built from the parsed object plus a map taken
     * from the site attribute string.
     */
    public static ArticleAdMeta convertArticleAdMetaData(JSONObject articleAdMetaData) {
        if (articleAdMetaData == null) return null;
        try {
            ArticleAdMetaDataObj articleAdMetaDataObj = new Gson().fromJson(articleAdMetaData.toString(), ArticleAdMetaDataObj.class);
            String siteAttributeString = articleAdMetaDataObj.getSiteAttribute();
            Map<String, String> siteAttributeMap = new HashMap<>();

            if (siteAttributeString == null) return null;

            // Tokens are split on '=', '"' and space and taken in key/value pairs. For example,
            // hashtag="news" lang="en" gives the tokens hashtag, news, lang, en and the map
            // {hashtag=news, lang=en}. A trailing key with no value is dropped. A repeated key
            // keeps its last value.
            StringTokenizer st = new StringTokenizer(siteAttributeString, "=\" ");
            while (st.hasMoreTokens()) {
                String key = st.nextToken();
                if (st.hasMoreTokens())
                    siteAttributeMap.put(key, st.nextToken());
                else
                    break;
            }

            return new ArticleAdMeta(
                    siteAttributeMap,
                    articleAdMetaDataObj.getSite(),
                    articleAdMetaDataObj.getSpaceId(),
                    articleAdMetaDataObj.getPageUrl(),
                    articleAdMetaDataObj.getHashTag(),
                    articleAdMetaDataObj.getRs());

        } catch (JsonSyntaxException e) {
            Log.e(getLogTag(), "Ad Meta Json Object invalid " + Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(getLogTag(), "Exception: " + Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Encodes the string's bytes in the platform default charset as padded Base32. For example,
     * "ab" becomes "MFRA====".
     */
    public static String encodedBase32(String normalString) {
        BaseNCodec base32 = new Base32();
        byte[] encodedBytes = base32.encode(normalString.getBytes());
        return new String(encodedBytes);
    }

    /**
     * Copies each experiment's name into a new list in the collection's iteration order.
     */
    public static List<String> extractExperimentNames(Collection<Experiment> experiments) {
        List<String> experimentNames = new ArrayList<String>();
        for (Experiment experiment : experiments) {
            experimentNames.add(experiment.name);
        }
        return experimentNames;
    }

    /**
     * Sends a fire-and-forget GET to the tracker URL with the given user agent. The cached cookie
     * is added only when getCookie(Context) has already filled mCookie. The call is enqueued, so
     * this method returns before the request completes. Any exception thrown while building or
     * enqueuing the request is swallowed.
     */
    public static void fireBeacon(String campaignTracker, String userAgent) {
        try {
            OkHttpClient client = YOkHttp.newBuilder().build();

            Request.Builder requestBuilder = new Request.Builder()
                    .url(campaignTracker)
                    .addHeader(USER_AGENT, userAgent);

            if (!TextUtils.isEmpty(mCookie)) {
                requestBuilder.addHeader(COOKIE, mCookie);
            }

            // On success the response is closed only, to release the connection; the body is never
            // read. On failure the stack trace is printed.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Abbreviates with two decimals and an uppercase suffix. For example, 1234567 becomes "1.23M",
     * 1500 becomes "1.50K", and 999 stays "999". The decimal separator follows the default locale.
     * The number must be non-null, because toString runs before the try block.
     */
    public static String formatNumber(Long number) {
        String result = number.toString();
        try {
            if (number > 999999L) {
                result = String.format("%.2f%S", number / 1000000.0, "M");

            } else if (number > 999L) {
                result = String.format("%.2f%S", number / 1000.0, "K");
            }

        } catch (Exception e) {
            Log.w(logTag, "Format number error: " + e);
        }
        return result;
    }

    /**
     * Returns only the already cached cookie, or an empty string. Unlike the Context overload, it
     * never starts a refresh.
     */
    public static String getCookie() {
        if (!TextUtils.isEmpty(mCookie)) {
            return mCookie;
        }
        return "";
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies the value by the display density, and the
     * cast truncates the result. For example, 10 at density 3.0 gives 30.
     */
    public static int getDIPFromPixels(final Context context, float pixels) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by the density truncated to an int. For example, 300 at density 2.75 is divided by 2
     * and gives 150. When the truncated density is 0 (density below 1), the value goes to
     * getDIPFromPixels, which multiplies by the density instead.
     */
    public static int getDPFromPixels(final Context context, float pixels) {

        final float scale = context.getResources().getDisplayMetrics().density;
        if ((int) scale > 0) {
            return (int) (pixels / (int) scale);
        } else {
            return getDIPFromPixels(context, pixels);
        }
    }

    /*
    Returns the real display metrics; unless the screen is exactly 16:9, the heights of
    non-translucent status and navigation bars are subtracted.
     */
    @NonNull
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        // getRealMetrics reports the full physical display, including the system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // For example, 1920x1080 gives exactly the 16:9 constant and returns unchanged. A
        // 2340x1080 screen gives about 2.17 and continues on to the bar subtraction.
        if (((float) displayMetrics.heightPixels / (float) displayMetrics.widthPixels) == DEFAULT_SCREEN_RATIO) {
            return displayMetrics;
        }

        // Each bar's height is subtracted only when the window does not carry the matching
        // translucent flag. Both checks cast the context to Activity again.
        boolean hasNotch = isTranslucentStatusBar(context);
        if (!hasNotch) {
            displayMetrics.heightPixels -= getStatusBarHeight(context);
        }

        boolean hasSoftKey = isTranslucentNavigationBar(context);
        if (!hasSoftKey) {
            displayMetrics.heightPixels -= getNavigationBarHeight(context);
        }

        return displayMetrics;
    }

    @NonNull
    public static Drawable getDrawable(final Context context, int drawableResId) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }

    /**
     * Reads the framework "navigation_bar_height" dimension by name. getIdentifier returns 0 when
     * no such resource exists, which yields a height of 0.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Returns the first available image URL in a fixed order of preference: 180x180, then 627x627,
     * then 82x82, then 1200x627. It returns an empty string when the unit is null or has none of
     * these images.
     */
    public static String getPencilAdImageUrl(final YahooNativeAdUnit yahooNativeAdUnit) {

        if (yahooNativeAdUnit != null) {
            AdImage adImage180x180 = yahooNativeAdUnit.get180By180Image();
            if (null != adImage180x180) {
                return adImage180x180.getURL().toString();
            }

            AdImage adImage627x627 = yahooNativeAdUnit.get627By627Image();
            if (null != adImage627x627) {
                return adImage627x627.getURL().toString();
            }

            AdImage adImage82x82 = yahooNativeAdUnit.get82By82Image();
            if (null != adImage82x82) {
                return adImage82x82.getURL().toString();
            }

            AdImage adImage1200x627 = yahooNativeAdUnit.get1200By627Image();
            if (null != adImage1200x627) {
                return adImage1200x627.getURL().toString();
            }
        }

        return "";
    }

    /**
     * Uses the request options from the ad manager singleton when it has any, and otherwise a
     * default RequestOptions. The manager is queried twice.
     */
    public static RequestOptions getRequestOptions() {

        return SMAdManager.getInstance().getRequestOptions() != null ?
                SMAdManager.getInstance().getRequestOptions() : new RequestOptions();
    }

    /**
     * Reads the framework "status_bar_height" dimension by name, falling back to 0 when the
     * resource is not found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Returns an empty string when UserAgentUtils throws, so callers always get a non-null value
     * as long as the helper itself never returns null.
     */
    public static String getUserAgentString(Context context) {
        String ua = "";
        try {
            ua = UserAgentUtils.getUserAgent(context);
        } catch (Exception e) {
            Log.e(getLogTag(), "error in user agent: " + Log.getStackTraceString(e));
        }
        return ua;
    }

    /**
     * scalePx is passed to getDimension, so it is a dimension resource id rather than a pixel
     * count. The drawable's bounds are set to a square of that size, truncated to whole pixels.
     */
    @NonNull
    public static Drawable getVectorDrawable(final Context context, int drawableResId, int scalePx) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableResId);
        int size = (int) context.getResources().getDimension(scalePx);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * getLocationOnScreen fills x at index 0 and y at index 1. Only y is returned.
     */
    public static int getYLocationOnScreen(View v) {
        int[] coords = new int[2];
        v.getLocationOnScreen(coords);
        return coords[1];
    }

    public static boolean hasApiLevel(int targetVersionCode) {
        return (Build.VERSION.SDK_INT >= targetVersionCode);
    }

    /**
     * Blocks an ad only when the article's space id is in the block list and its "hashtag" site
     * attribute contains any listed tag as a substring. For example, "sports;nfl" matches the tag
     * "nfl". A missing hashtag, an unlisted space id, an empty tag list, or either argument being
     * null all give false.
     */
    public static boolean isArticleAdBlocked(RemoteConfigAdBlockList remoteConfigAdBlockList, ArticleAdMeta articleAdMeta) {

        if (remoteConfigAdBlockList != null && articleAdMeta != null) {
            if (remoteConfigAdBlockList.getSpaceIds().contains(articleAdMeta.getSpaceID())) {
                if (articleAdMeta.getSiteAttributeMap().get(ARTICLE_AD_META_HASHTAG_KEY) == null) {
                    return false;
                } else {

                    String articleHashTags = articleAdMeta.getSiteAttributeMap().get(ARTICLE_AD_META_HASHTAG_KEY);
                    for (String tag : remoteConfigAdBlockList.getTags()) {
                        if (articleHashTags.contains(tag)) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * For a space id on the native block list, the result is the inverse of isNativeAdShown, so
     * the ad is blocked only while no native ad has been shown. Null arguments and unlisted space
     * ids give false.
     */
    public static boolean isArticleNativeAdBlocked(RemoteConfigAdBlockList remoteConfigAdBlockList, ArticleAdMeta articleAdMeta, boolean isNativeAdShown) {

        if (remoteConfigAdBlockList != null && articleAdMeta != null) {
            if (remoteConfigAdBlockList.getNativeAdBlockSpaceIds().contains(articleAdMeta.getSpaceID())) {
                return !isNativeAdShown;
            }
        }

        return false;
    }

    /**
     * True when the ad unit's config supports the display card format with any one of the three
     * edge-to-edge templates. A missing config or any exception gives false.
     */
    public static boolean isGAMEdgeToEdgePortraitAdUnit(String adUnit) {
        boolean isGAMEdgeToEdgePortraitAdUnit = false;
        try {
            SMAdUnitConfig adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnit);
            if (adUnitConfig != null) {
                isGAMEdgeToEdgePortraitAdUnit = adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT);
            }
        } catch (Exception e) {
            Log.e(getLogTag(), "Exception in ad unit config for adUnit: " + adUnit + Log.getStackTraceString(e));
        }
        return isGAMEdgeToEdgePortraitAdUnit;
    }

    /**
     * True when the ad unit's config supports either the large card format or the large card
     * carousel format. A missing config or any exception gives false.
     */
    public static boolean isLargeCardAdUnit(String adUnit) {
        boolean isLargeCardAdunit = false;
        try {
            SMAdUnitConfig adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnit);
            if (adUnitConfig != null) {
                isLargeCardAdunit = adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_CAROUSEL);
            }
        } catch (Exception e) {
            Log.e(getLogTag(), "Exception in ad unit config for adUnit: " + adUnit + Log.getStackTraceString(e));
        }
        return isLargeCardAdunit;
    }

    /**
     * The context is cast to Activity. The check requires every bit of the flag to be set in the
     * window attributes.
     */
    public static boolean isTranslucentNavigationBar(Context context) {
        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        return (attrs.flags & flag) == flag;
    }

    public static boolean isTranslucentStatusBar(Context context) {

        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        return (attrs.flags & flag) == flag;
    }

    /**
     * Applies the same rules as isValidContextForGlide: a null context or a destroyed or finishing
     * Activity is rejected.
     */
    public static boolean isValidActivityForDialog(Context context) {
        return isValidContextForGlide(context);
    }

    /**
     * Non-Activity contexts, such as an application context, always pass. An Activity passes only
     * while it is neither destroyed nor finishing.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            Log.e(logTag, "null context for glide");
            return false;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            boolean isValidContext = !activity.isDestroyed() && !activity.isFinishing();
            if (!isValidContext) {
                Log.e(logTag, "destroyed or finishing activity context for Glide");
            }

            return isValidContext;
        }

        return true;
    }

    /**
     * With checkOnlyAsset set, the ad counts as video when any native asset is named "videoUrl",
     * "vastAd" or "portraitVideoUrl". Otherwise it needs both the unit's video flag and a non-null
     * video section.
     */
    public static boolean isVideoAd(final YahooNativeAdUnit yahooNativeAdUnit, boolean checkOnlyAsset) {
        boolean isVideoAd = false;

        if (yahooNativeAdUnit == null) return false;

        if (checkOnlyAsset) {
            List<NativeAsset> nativeAssets = yahooNativeAdUnit.getAdUnitData().getNativeAdAssets();
            if (nativeAssets != null) {
                for (NativeAsset nativeAsset : nativeAssets) {
                    if (nativeAsset.name.equals("videoUrl") || nativeAsset.name.equals("vastAd") || nativeAsset.name.equals("portraitVideoUrl")) {
                        isVideoAd = true;
                        break;
                    }
                }
            }
        } else {
            if (yahooNativeAdUnit.isVideoAd() && yahooNativeAdUnit.getVideoSection() != null) {
                isVideoAd = true;
            }
        }

        return isVideoAd;
    }

    /**
     * Opens the URL in a default Custom Tabs intent with no toolbar or color customization.
     */
    public static void launchChromeTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Starts the SMNativeAdWebView activity with the URL in the "url" extra. It does nothing when
     * the context or the URL is null.
     */
    public static void launchWebView(Context context, String url) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, SMNativeAdWebView.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Glide loads the image as a bitmap into a GlideCustomTarget of the given size. When the
     * bitmap is ready, the three-argument callback puts it into the hotspot drawable and
     * invalidates the ImageView so the view redraws.
     */
    public static void loadDrawableFromUrl(ImageView imageView, HotpsotIconDrawable hotpsotIconDrawable, String imageUrl, final int drawableWidth, final int drawableHeight) {
        GlideCustomTarget target = new GlideCustomTarget<>(drawableWidth, drawableHeight
                , imageView, hotpsotIconDrawable, new GlideResourceReadyCallBack() {
            // The single-argument callback is left empty here; only the overload that receives the
            // view and drawable acts.
            @Override
            public void onResourceReady(Bitmap resource) {

            }

            @Override
            public void onResourceReady(final Bitmap resource, ImageView iv, HotpsotIconDrawable hotpsotIconDrawable) {
                if (resource != null) {
                    hotpsotIconDrawable.updateBitmap(resource);
                    iv.invalidate();
                }
            }
        });
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(getRequestOptions())
                .into(target);
    }

    /**
     * A non-empty section adds "sec" together with the fixed "ad" and "pdid" module and product
     * constants. A non-empty format adds "format" on its own. The event is logged even when the
     * map stays empty.
     */
    public static void logOAPromotionsEvent(TrackingUtil.SMAdEvents smAdEvents, Config.EventTrigger eventTrigger, String section, String format) {
        Map<String, Object> promotionsMeta = new HashMap<>();

        if (!TextUtils.isEmpty(section)) {
            promotionsMeta.put("sec", section);
            promotionsMeta.put("ad", PROMOTIONS_SERVING_MODULE);
            promotionsMeta.put("pdid", PROMOTIONS_SERVING_PRODUCT);
        }
        if (!TextUtils.isEmpty(format)) {
            promotionsMeta.put("format", format);
        }

        TrackingUtil.logSponsorsMomentAdEvent(smAdEvents, eventTrigger, promotionsMeta);
    }

    /**
     * Maps each ad unit name to its request count, defaulting to 2. For example,
     * [{"adUnitName":"a","adRequestCount":3},{"adUnitName":"b"}] gives {a=3, b=2}. Entries without
     * a name are skipped, and a repeated name keeps its last count.
     */
    public static HashMap<String, Integer> parseAdUnitQueueConfigJson(JSONObject jsonObject) {
        HashMap<String, Integer> result = new HashMap<>();
        try {
            JSONArray adUnitQueueConfig = jsonObject.getJSONArray(SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION);
            for (int i = 0; i < adUnitQueueConfig.length(); i++) {
                JSONObject adUnitConfig = adUnitQueueConfig.getJSONObject(i);
                if (adUnitConfig.has(AD_UNIT_NAME)) {
                    result.put(adUnitConfig.getString(AD_UNIT_NAME), adUnitConfig.optInt(AD_REQUEST_COUNT, DEFAULT_AD_REQUEST_COUNT));
                }
            }
        } catch (JSONException e) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("parseFailedForJSON", jsonObject);
            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED, Config.EventTrigger.UNCATEGORIZED, params);
        }
        return result;
    }

    /**
     * Maps each ad unit name to its throttling time limit, defaulting to 15 when the field is
     * absent. It reads the same array key as the queue parser, with the same skip, duplicate and
     * partial-failure rules.
     */
    public static HashMap<String, Long> parseAdUnitThrottlingConfigJson(JSONObject jsonObject) {
        HashMap<String, Long> result = new HashMap<>();
        try {
            JSONArray adUnitQueueConfig = jsonObject.getJSONArray(SPONSORED_MOMENTS_THROTTLING_CONFIGURATION);
            for (int i = 0; i < adUnitQueueConfig.length(); i++) {
                JSONObject adUnitConfig = adUnitQueueConfig.getJSONObject(i);
                if (adUnitConfig.has(AD_UNIT_NAME)) {
                    result.put(adUnitConfig.getString(AD_UNIT_NAME), adUnitConfig.optLong(AD_THROTTLING_TIME_LIMIT, DEFAULT_AD_THROTTLING_TIME_LIMIT));
                }
            }
        } catch (JSONException e) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("parseFailedForJSON", jsonObject);
            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED, Config.EventTrigger.UNCATEGORIZED, params);
        }
        return result;
    }

    /**
     * Replaces every "&as=$(AD_PS)" with "&as=" followed by the value. For example,
     * "x?a=1&as=$(AD_PS)" with 4 becomes "x?a=1&as=4".
     */
    public static String replaceASMacro(String url, int param_value) {
        return url.replaceAll(MACRO_AS_PATTERN, AMBERSAND + AS_MACRO_KEY + EQUAL_TO + param_value);
    }

    /**
     * Builds the hotspot's position string and URL-encodes it into the ap parameter. For example,
     * vertical index 1, index 2 and id "x" give "st=t,sv=1,si=2,sa=x". Encoded, the result is
     * "&ap=st%3Dt%2Csv%3D1%2Csi%3D2%2Csa%3Dx".
     */
    public static String replaceAdPosMacro(String url, Hotspot hotspot) {

        StringBuilder sb = new StringBuilder();

        String encodedvalue = ST + EQUAL_TO + T + COMMA + SV + EQUAL_TO + hotspot.getAssetVerticalIndex() +
                COMMA + SI + EQUAL_TO + hotspot.getAssetIndex() +
                COMMA + SA + EQUAL_TO + hotspot.getAssetId();
        try {
            encodedvalue = URLEncoder.encode(encodedvalue, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(getLogTag(), "Error while processing AD_POSN macro");
            encodedvalue = url;
        }
        String finalEncodedValue = AMBERSAND + AP + EQUAL_TO + encodedvalue;
        return url.replaceAll(MACRO_AD_POSN_PATTERN, sb.append(finalEncodedValue).toString());
    }

    /**
     * Returns the cached cookie when one is set. Otherwise it starts an asynchronous cookie
     * refresh and returns an empty string for this call. The cookie becomes available only to
     * later calls, once the refresh succeeds.
     */
    public static String getCookie(Context context) {
        if (!TextUtils.isEmpty(mCookie)) {
            return mCookie;
        }

        Properties properties = new Properties();
        properties.put("ConfigOptionTargetingOptOut", false);
        try {
            // A null context falls back to the application context held by the ad manager
            // singleton. The ACookieProvider instance is also obtained with that same context.
            Context appContext = context == null ? SMAdManager.getInstance().getApplicationContext() : context;
            BCookieProvider bCookieProvider = BCookieProviderFactory.getConfiguredDefault(appContext, properties);
            ACookieProvider.getInstance(appContext);
            bCookieProvider.refresh(new BCookieProvider.CompletionCallback() {
                @Override
                public void onCompleted(final int status, final BCookieProvider provider) {

                    Runnable cookieProviderRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // status 0 means the refresh succeeded
                            if (status == 0) {
                                CookieData bcookie = provider.getCookieData();
                                if (bcookie != null) {
                                    mCookie = getYahooCookieString(bcookie);
                                }
                            }
                            Log.d(getLogTag(), "Cookie set: " + !TextUtils.isEmpty(mCookie) + ". error: " + status);
                        }
                    };

                    // The refresh callback hands its work to the shared thread pool, so mCookie is
                    // written off the caller's thread and at some later time.
                    ThreadPoolExecutorSingleton.getInstance().execute(cookieProviderRunnable);
                }
            });
        } catch (Exception e) {
            Log.e(getLogTag(), "getCookie failed with Exception: " + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * With checkOnlyAsset set, an ad backed by a native ad unit defers to the other overload.
     * Otherwise it is video when any asset's usage type starts with "VIDEO" and its first media
     * info has a URL. Without checkOnlyAsset, it needs both the video flag and a video section.
     */
    public static boolean isVideoAd(SMNativeAd sMNativeAd, boolean checkOnlyAsset) {
        boolean isVideoAd = false;

        if (sMNativeAd == null) return false;

        if (checkOnlyAsset) {
            if (sMNativeAd.getYahooNativeAdUnit() != null) {
                return isVideoAd(sMNativeAd.getYahooNativeAdUnit(), true);
            }
            List<Assets> nativeAssets = sMNativeAd.getVideoAssets();
            if (nativeAssets != null) {
                for (Assets nativeAsset : nativeAssets) {
                    if (nativeAsset.getUsageType().startsWith("VIDEO")
                            && nativeAsset.getMediaInfo() != null
                            && nativeAsset.getMediaInfo().get(0).getUrl() != null) {
                        return true;
                    }
                }
            }
        } else {
            if (sMNativeAd.isVideoAd() && sMNativeAd.getVideoSection() != null) {
                isVideoAd = true;
            }
        }

        return isVideoAd;
    }

    /**
     * Each non-empty argument is stored under its short key. A view-tap event also adds "itc" set
     * to the ordinal of the navigation-link interaction type. Empty arguments are simply left out
     * of the map.
     */
    public static void logOAPromotionsEvent(TrackingUtil.SMAdEvents smAdEvents, Config.EventTrigger eventTrigger, String section, String campaignID, String format,
                                            String placementdId, String adName, String actionData) {
        Map<String, Object> promotionsMeta = new HashMap<>();

        if (!TextUtils.isEmpty(section)) {
            promotionsMeta.put("sec", section);
        }

        if (!TextUtils.isEmpty(campaignID)) {
            promotionsMeta.put("cid", campaignID);
        }

        if (!TextUtils.isEmpty(placementdId)) {
            promotionsMeta.put("ad", placementdId);
        }

        if (!TextUtils.isEmpty(adName)) {
            promotionsMeta.put("pdid", adName);
        }

        if (!TextUtils.isEmpty(format)) {
            promotionsMeta.put("format", format);
        }

        if (!TextUtils.isEmpty(actionData)) {
            promotionsMeta.put("actnData", actionData);
        }

        if (TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_TAP == smAdEvents) {
            promotionsMeta.put("itc", TrackingUtil.LinkInteractionType.NAV_LINK.ordinal());
        }

        TrackingUtil.logSponsorsMomentAdEvent(smAdEvents, eventTrigger, promotionsMeta);
    }

    /**
     * Applies the same image preference as the native ad unit overload (180x180, 627x627, 82x82,
     * then 1200x627), but reads the images from an SMNativeAd. It returns an empty string when
     * none is found.
     */
    public static String getPencilAdImageUrl(final SMNativeAd sMNativeAd) {

        if (sMNativeAd != null) {
            SMNativeAdImage adImage180x180 = sMNativeAd.getImage180By180();
            if (null != adImage180x180) {
                return adImage180x180.getUrl().toString();
            }

            SMNativeAdImage adImage627x627 = sMNativeAd.getImage627By627();
            if (null != adImage627x627) {
                return adImage627x627.getUrl().toString();
            }

            SMNativeAdImage adImage82x82 = sMNativeAd.getImage82By82();
            if (null != adImage82x82) {
                return adImage82x82.getUrl().toString();
            }

            SMNativeAdImage adImage1200x627 = sMNativeAd.getImage1200By627();
            if (null != adImage1200x627) {
                return adImage1200x627.getUrl().toString();
            }
        }

        return "";
    }

    /**
     * Replaces every "&ap=$(AD_POSN)" with "&ap=" followed by the number. For example, position 3
     * gives "&ap=3".
     */
    public static String replaceAdPosMacro(String url, int param_value) {
        return url.replaceAll(MACRO_AD_POSN_PATTERN, AMBERSAND + AP + EQUAL_TO + param_value);
    }

    /**
     * Same substitution as the int overload, but the string value is inserted as given. The value
     * is not URL-encoded, and a '$' or '\' in it is treated as replacement syntax by replaceAll.
     */
    public static String replaceAdPosMacro(String url, String param_value) {
        return url.replaceAll(MACRO_AD_POSN_PATTERN, AMBERSAND + AP + EQUAL_TO + param_value);
    }
}
