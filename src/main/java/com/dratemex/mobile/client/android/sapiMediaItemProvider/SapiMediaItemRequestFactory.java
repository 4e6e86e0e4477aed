/*
 * Builds SAPI URLs and wraps them in fetch requests. Each create method picks a URL and a callback
 * listener, then hands the URL, the callback and the item's network headers to a fetch request on
 * the shared SAPI service. Single-item and list URLs follow getUrl, then buildDefaultUrl, then
 * buildUrl: the joined uuids are formatted into the identifier's base URL, then query parameters
 * are added from the item and from the config singleton. Recommended-item URLs come from
 * buildRecommendedUrl instead. Config is read again on every call, so each URL reflects the config
 * as it stands when that URL is built.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SapiMediaItemRequestFactory {
    private static final String LOG_TAG = "a";

    /**
     * Ad id, site and device type come from config; width and height are the item's container
     * size. Each numeric value is turned into its decimal string with String.valueOf before
     * buildUrl receives it.
     */
    private static String buildDefaultUrl(List<String> uuidList,
                                          @NonNull SapiMediaItem item) {
        String yvapId = String.valueOf(getConfig().getYvapAdId());
        String site = getConfig().getSite();
        String devType = getConfig().getDevType();
        return buildUrl(
                uuidList,
                yvapId,
                site,
                String.valueOf(item.getContainerWidth()),
                String.valueOf(item.getContainerHeight()),
                devType,
                item);
    }

    /**
     * Starts from a default chosen by the FMP4 feature flag and replaces it only for the four
     * known mime types. For example, "mpd" gives "mpd,m3u8,fmp4,mp4" with FMP4 enabled and "mpd"
     * with it disabled. A null, empty or unrecognised mime type keeps the default; the isEmpty
     * guard also keeps a null value away from the switch.
     */
    @NonNull
    public static String getFormatForMimeType(String mimeType) {
        boolean fmp4Enabled = getConfig().getFeatureManager().isFMP4Enabled();
        String format = fmp4Enabled
                ? "fmp4,m3u8,mp4"
                : "m3u8";
        if (!TextUtils.isEmpty(mimeType)) {
            switch (mimeType) {
                case "mp4":
                    format = fmp4Enabled
                            ? "mp4,fmp4,m3u8"
                            : "mp4";
                    break;
                case "hls":
                    format = fmp4Enabled
                            ? "m3u8,fmp4,mp4"
                            : "m3u8";
                    break;
                case "mpd":
                    format = fmp4Enabled
                            ? "mpd,m3u8,fmp4,mp4"
                            : "mpd";
                    break;
                // Here the flag test is inverted compared with the other cases: with FMP4 disabled
                // the format is "fmp4" alone, and with it enabled it is "fmp4,m3u8,mp4".
                case "hls-fmp4":
                    format = !fmp4Enabled
                            ? "fmp4"
                            : "fmp4,m3u8,mp4";
                    break;
                default:
                    break;

            }
        }
        return format;
    }

    /**
     * Returns the default locale as a BCP 47 tag, for example "en-US" for Locale.US. Because the
     * default is read on every call, a locale change affects the next URL built.
     */
    private static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        return locale.toLanguageTag();
    }

    private static SapiMediaItemProviderConfig getConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    /**
     * Appends ad_debug only when the value is non-null; an empty string is still appended, as an
     * empty parameter.
     */
    private static void appendAdDebug(SapiMediaItemIdentifier identifier, Uri.Builder builder) {
        if (identifier.getAdDebug() != null) {
            builder.appendQueryParameter("ad_debug", identifier.getAdDebug());
        }
    }

    /**
     * The annotation details are read before the check but are used only when the item reports an
     * annotation with a type.
     */
    private static Uri.Builder appendAnnotation(SapiMediaItem item, Uri.Builder builder) {
        VideoAnnotationDetails videoAnnotationDetails = item.getVideoAnnotationDetails();
        if (item.checkVideoAnnotationNotNullAndHasAnnotationType()) {
            builder = builder.appendQueryParameter("annotation",
                    videoAnnotationDetails.getVideoAnnotationType());
        }
        return builder;
    }

    /**
     * Appends each entry in the map's iteration order. appendQueryParameter always adds a
     * parameter, so a key that is already present appears twice in the URL rather than being
     * replaced.
     */
    private static Uri.Builder appendCustomOptions(SapiMediaItem item, Uri.Builder builder) {
        if (item.getCustomOptionsMap() != null && !item.getCustomOptionsMap().isEmpty()) {
            for (Map.Entry<String, String> entry : item.getCustomOptionsMap().entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Growth parameters come from config rather than from the item, so every URL built by this
     * class carries the same set.
     */
    private static Uri.Builder appendGrowthParams(Uri.Builder builder) {
        Map<String, String> growthParams = getConfig().getGrowthParams();
        if (growthParams != null && !growthParams.isEmpty()) {
            for (Map.Entry<String, String> entry : growthParams.entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Returns null when the item or its identifier is missing. Otherwise it builds the URL in a
     * fixed order: fixed parameters, optional ones, custom options, growth params, the raw query
     * string, and the annotation last.
     */
    private static String buildUrl(List<String> uuidList,
                                   String yvapAdId,
                                   String site,
                                   String width,
                                   String height,
                                   String devType, SapiMediaItem item) {

        if (item == null || item.getMediaItemIdentifier() == null) {
            return null;
        }

        String uuids = "";

        // Joins the uuids with commas and no trailing comma, for example ["a","b","c"] becomes
        // "a,b,c". Both a null list and an empty list give the empty string.
        if (uuidList != null) {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < uuidList.size(); i++) {
                sb.append(uuidList.get(i));
                if (i < uuidList.size() - 1) {
                    sb.append(",");
                }
            }

            uuids = sb.toString();
        }

        // The base URL is used as the format pattern, and the joined uuids are its only argument.
        // A base with one %s receives the list there; a base with no placeholder is returned as
        // is.
        String url = String.format(item.getMediaItemIdentifier().getBaseUrl(), uuids);

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        // Audio-only items get no format parameter at all.
        if (!item.isAudioOnly()) {
            uriBuilder.appendQueryParameter("format", getFormatForMimeType(item.getMimeType()));
        }

        Location location = item.getLocation();
        // Stores the location on the shared SapiOkHttp instance as a side effect of building the
        // URL; no location is added to the query.
        if (location != null) {
            SapiOkHttp.getInstance().setLocation(location);
        }

        uriBuilder.appendQueryParameter("acctid", yvapAdId)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", width)
                .appendQueryParameter("height", height)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devType)
                .appendQueryParameter("man",
                                      getConfig().getDeviceManufacturer())
                .appendQueryParameter("class",
                                      getConfig().getDeviceClass())
                .appendQueryParameter("aver", "3.31.0")
                .appendQueryParameter("region",
                                      getConfig().getRegion());
        // deviceId is sent only when ads are not opted out, while dnt always carries the opt-out
        // flag as "true" or "false".
        if (!getConfig().isAdsOptOut()) {
            uriBuilder.appendQueryParameter("deviceId", getConfig().getEffectiveDeviceId());
        }
        uriBuilder.appendQueryParameter("dnt",
                                        String.valueOf(getConfig().isAdsOptOut()))
                .appendQueryParameter("pspid",
                                      getConfig().getApplicationSpaceId())
                .appendQueryParameter("pver",
                                      getConfig().getPlayerVersion())
                .appendQueryParameter("bckt",
                                      getConfig().getBucketGroup().getValue())
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("expn", item.getExperienceName())
                .appendQueryParameter("ads", "ima")
                .appendQueryParameter("appBundle", getConfig().getContext().getPackageName());

        // When EVP is supported, the evp parameter is always sent, falling back to the literal
        // "bcp" if the configured code is empty or null.
        if (SapiMediaItemProviderConfig.getInstance().isEVPSupported()) {
            String evpCode = SapiMediaItemProviderConfig.getInstance().getEVPCode();
            uriBuilder.appendQueryParameter("evp",
                    TextUtils.isEmpty(evpCode) ? "bcp" : evpCode);
        }

        // Empty videoSessionId and playerSessionId values are skipped.
        if (!TextUtils.isEmpty(item.getCustomInfo().get("videoSessionId"))) {
            uriBuilder.appendQueryParameter("ps", item.getCustomInfo().get("videoSessionId"));
        }

        if (!TextUtils.isEmpty(item.getCustomInfo().get("playerSessionId"))) {
            uriBuilder.appendQueryParameter("plid", item.getCustomInfo().get("playerSessionId"));
        }

        // Only an exact 0.0f is skipped. Under Float.compare, -0.0f and NaN count as different
        // from zero, so they are appended.
        if(Float.compare(item.getAspectRatio(), 0.0f) != 0){
            uriBuilder.appendQueryParameter("aspectr", String.valueOf(item.getAspectRatio()));
        }

        // append the PAL nonce when the item carries one
        if (MediaItemPalUtil.INSTANCE.hasNonceValue(item)) {
            uriBuilder = uriBuilder.appendQueryParameter("ad.nonce", MediaItemPalUtil.INSTANCE.getNonceValue(item));
        }

        if (!TextUtils.isEmpty(item.getExperienceBucket())) {
            uriBuilder = uriBuilder.appendQueryParameter("expb",
                                                         item.getExperienceBucket());
        }

        appendAdDebug(item.getMediaItemIdentifier(), uriBuilder);

        if (!TextUtils.isEmpty(getConfig().getCdn())) {
            uriBuilder = uriBuilder.appendQueryParameter("cdn",
                    getConfig().getCdn());
        }

        // Custom options and then growth params go after all fixed parameters, so they can only
        // add parameters; they never override earlier ones.
        uriBuilder = appendCustomOptions(item, uriBuilder);

        uriBuilder = appendGrowthParams(uriBuilder);

        // append queryString
        if (!TextUtils.isEmpty(item.getMediaItemIdentifier().getQueryString())) {
            String existingQuery = uriBuilder.build().getEncodedQuery();
            String queryString = item.getMediaItemIdentifier().getQueryString();
            uriBuilder = uriBuilder.encodedQuery(TextUtils.isEmpty(existingQuery)
                    ? queryString : existingQuery + "&" + queryString);
        }

        uriBuilder = appendAnnotation(item, uriBuilder);

        Uri uri = uriBuilder.build();
        // Logs the full URL, including the device id and session parameters, at info level.
        Log.i(LOG_TAG, "SAPI_URL: " + uri.toString());

        return uri.toString();
    }

    /**
     * Returns null when the item or its identifier is missing. The list source is picked by
     * priority: a non-empty id asks for related videos by uuid, else a channel id asks for a
     * curated list by listId, else a channel name asks by alias. For example, channel name "news"
     * gives listAlias "ymedia-alias:playlist=news" before encoding. If none of the three is set,
     * no id parameter is added.
     */
    @VisibleForTesting
    protected static String buildRecommendedUrl(SapiMediaItem item, int imageSize, int start, int count) {
        if (item == null || item.getMediaItemIdentifier() == null) {
            return null;
        }
        SapiMediaItemIdentifier identifier = item.getMediaItemIdentifier();

        Uri.Builder uriBuilder = Uri.parse(identifier.getRecommendedMediaItemsBaseUrl()).buildUpon();

        if (!TextUtils.isEmpty(identifier.getId())) {
            uriBuilder.appendQueryParameter("id",
                    "related-videos");
            uriBuilder.appendQueryParameter("uuid", identifier.getId());
        } else if (!TextUtils.isEmpty(identifier.getChannelId())) {
            uriBuilder.appendQueryParameter("id",
                    "curated-videos");
            uriBuilder.appendQueryParameter("listId", identifier.getChannelId());
        } else if (!TextUtils.isEmpty(identifier.getChannelName())) {
            uriBuilder.appendQueryParameter("id",
                    "curated-videos");
            String value = "ymedia-alias:playlist="
                    + identifier.getChannelName();
            uriBuilder.appendQueryParameter("listAlias", value);
        }

        // start and count are sent exactly as given, with no range checks, so paging depends
        // entirely on the caller.
        uriBuilder
                .appendQueryParameter("namespace",
                                      "video")
                .appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("device",
                                      getConfig().getDevType())
                .appendQueryParameter("man",
                                      getConfig().getDeviceManufacturer())
                .appendQueryParameter("class",
                                      getConfig().getDeviceClass())
                .appendQueryParameter("site", getConfig().getSite())
                .appendQueryParameter("imageSizes", String.valueOf(imageSize))
                .appendQueryParameter("region",
                                      getConfig().getRegion())
                .appendQueryParameter("pver",
                                      getConfig().getPlayerVersion())
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("version",
                                      "v1")
                .appendQueryParameter("expn", item.getExperienceName())
                .appendQueryParameter("appBundle", getConfig().getContext()
                        .getPackageName());

        // The session ids and the bucket id are added only when non-empty. Unlike buildUrl, this
        // URL gets no format, ad, annotation or raw query-string parameters.
        if (!TextUtils.isEmpty(item.getCustomInfo().get("videoSessionId"))) {
            uriBuilder.appendQueryParameter("ps", item.getCustomInfo().get("videoSessionId"));
        }

        if (!TextUtils.isEmpty(identifier.getNcpBucketId())) {
            uriBuilder.appendQueryParameter("bucketId", identifier.getNcpBucketId());
        }

        if (!TextUtils.isEmpty(item.getCustomInfo().get("playerSessionId"))) {
            uriBuilder.appendQueryParameter("plid", item.getCustomInfo().get("playerSessionId"));
        }

        uriBuilder = appendCustomOptions(item, uriBuilder);

        uriBuilder = appendGrowthParams(uriBuilder);

        appendAdDebug(identifier, uriBuilder);

        return uriBuilder.build().toString();
    }

    /**
     * Only adds debug logging of the result around buildDefaultUrl, so the result can be null when
     * the item has no identifier.
     */
    @VisibleForTesting
    protected static String getUrl(List<String> uuidList, SapiMediaItem item) {

        String url = buildDefaultUrl(uuidList, item);
        Log.d(LOG_TAG, "getURL=" + url);
        return url;
    }

    /**
     * A null or empty uuid list falls back to the default request, where the base URL's
     * placeholder receives the empty string.
     */
    static SapiMediaItemRequest createListRequest(SapiMediaItem mediaItem,
                                                  List<String> uuidList,
                                                  int width, VideoAPITelemetryListener
                                                          videoAPITelemetryListener,
                                                  MediaItemResponseListener
                                                          mediaItemResponseListener) {

        if (uuidList == null || uuidList.isEmpty()) {
            return createDefaultRequest(mediaItem,
                                        width,
                                        videoAPITelemetryListener,
                                        mediaItemResponseListener);
        }

        String url = getUrl(uuidList, mediaItem);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(
                mediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                url, callbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * Turns the recommended items into a uuid list for the URL, and also gives the items
     * themselves to the instrumented callback. That callback takes the telemetry listener before
     * the response listener, which is the reverse of MediaItemCallbackListener.
     */
    static SapiMediaItemRequest createRecommendationRequest(SapiMediaItem mediaItem,
                                                            List<SapiMediaItem>
                                                                    recommendations,
                                                            int width,
                                                            VideoAPITelemetryListener
                                                                    videoAPITelemetryListener,
                                                            MediaItemResponseListener
                                                                    mediaItemResponseListener) {
        if (recommendations == null || recommendations.isEmpty()) {
            return createDefaultRequest(mediaItem, width,
                                        videoAPITelemetryListener,
                                        mediaItemResponseListener);
        }
        List<String> uuidList =
                SapiMediaItemsListUtil.getUUidListFromSapiMediaItemsList(recommendations);
        String url = getUrl(uuidList, mediaItem);
        MediaItemCallbackListenerWithRecommendationInstrumentation callbackListener =
                new MediaItemCallbackListenerWithRecommendationInstrumentation(
                        mediaItem, videoAPITelemetryListener, mediaItemResponseListener, url,
                        recommendations);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                url, callbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * The route from buildRecommendedUrl is passed to both the callback and the fetch request even
     * when it is null because the identifier was missing.
     */
    static SapiMediaItemRequest createRecommendedRequest(SapiMediaItem mediaItem,
                                                         int imageSize,
                                                         VideoAPITelemetryListener videoAPITelemetryListener,
                                                         MediaItemResponseListener mediaItemResponseListener,
                                                         int start, int size) {

        final String recommendedMediaItemRoute = buildRecommendedUrl(mediaItem, imageSize,
                start, size);
        RecommendedMediaItemsCallbackListener recommendedMediaItemsCallbackListener =
                new RecommendedMediaItemsCallbackListener(mediaItem,
                                                          videoAPITelemetryListener,
                                                          mediaItemResponseListener,
                                                          recommendedMediaItemRoute);
        return new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                                                     recommendedMediaItemRoute,
                                                     recommendedMediaItemsCallbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * Requires a non-null identifier, because getId is called directly; the single-element list
     * makes the uuid part of the URL just the id.
     */
    static SapiMediaItemRequest createIdRequest(SapiMediaItem mediaItem,
                                                MediaItemResponseListener mediaItemResponseListener,
                                                VideoAPITelemetryListener videoAPITelemetryListener) {
        String url = getUrl(Collections.singletonList(
                mediaItem.getMediaItemIdentifier().getId()), mediaItem);
        MediaItemCallbackListener callbackListener =
                new MediaItemCallbackListener(mediaItem,
                                              mediaItemResponseListener,
                                              videoAPITelemetryListener,
                                              url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, callbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * Builds the same URL and callback as createIdRequest. The width argument does not reach the
     * URL, whose width comes from the item's container width.
     */
    static SapiMediaItemRequest createItemRequest(SapiMediaItem mediaItem, int width,
                                                  VideoAPITelemetryListener videoAPITelemetryListener,
                                                  MediaItemResponseListener mediaItemResponseListener) {
        String url = getUrl(Collections.singletonList(
                mediaItem.getMediaItemIdentifier().getId()), mediaItem);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(mediaItem, mediaItemResponseListener,
                                                                                   videoAPITelemetryListener, url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, callbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * The empty list makes buildUrl put the empty string into the base URL's placeholder.
     */
    private static SapiMediaItemRequest createDefaultRequest(SapiMediaItem mediaItem,
                                                             int width,
                                                             VideoAPITelemetryListener videoAPITelemetryListener,
                                                             MediaItemResponseListener mediaItemResponseListener) {
        String url = getUrl(new ArrayList<String>(), mediaItem);
        MediaItemCallbackListener callbackListener =
                new MediaItemCallbackListener(mediaItem,
                                              mediaItemResponseListener,
                                              videoAPITelemetryListener, url);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                                              url, callbackListener,
                                              mediaItem.getNetworkHeaders());
    }
}
