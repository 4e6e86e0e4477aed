package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.os.Handler;
import android.os.Looper;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client that the video API's requests share, set up once by init. Each request carries
 * the SDK's cookies and, once a media item gave one, the device's location. When the setting
 * twstock.backend names a base URL (the back-end stand-in on this machine, as the app's own
 * services take it), the requests go to that host instead of the video API's.
 */
public class SapiOkHttp {

    private static final String BACKEND_PROPERTY = "twstock.backend";

    private static SapiOkHttp instance;

    private final OkHttpClient client;
    private final SapiService sapiService;
    private volatile Location location;

    private SapiOkHttp(@NonNull final SapiMediaItemProviderConfig config) {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    HttpUrl backend = HttpUrl.parse(System.getProperty(BACKEND_PROPERTY, ""));
                    if (backend != null) {
                        request.url(chain.request().url().newBuilder()
                                .scheme(backend.scheme()).host(backend.host()).port(backend.port()).build());
                    }
                    String cookieHeader = config.getCookieHeader();
                    if (!TextUtils.isEmpty(cookieHeader)) {
                        request.header("Cookie", cookieHeader);
                    }
                    Location currentLocation = location;
                    if (currentLocation != null) {
                        request.header("Geo-Position", currentLocation.getLatitude() + ";" + currentLocation.getLongitude());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        Uri defaultUrl = Uri.parse(FeatureProvider.getDEFAULT_SAPI_BASE_URL());
        sapiService = new Retrofit.Builder()
                .baseUrl(defaultUrl.getScheme() + "://" + defaultUrl.getAuthority() + "/")
                .client(client)
                // Answers reach the player on the main thread, as Retrofit delivers them on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SapiService.class);
    }

    /**
     * Only the first call sets the client up; later calls keep it.
     */
    public static synchronized void init(@NonNull SapiMediaItemProviderConfig config) {
        if (instance == null) {
            instance = new SapiOkHttp(config);
        }
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized SapiOkHttp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SapiOkHttp.init was not called");
        }
        return instance;
    }

    /**
     * The video API's service on the shared client; the requests name their whole URL.
     *
     * @throws IllegalStateException before init
     */
    public static SapiService getSapiService() {
        return getInstance().sapiService;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setLocation(@NonNull Location location) {
        this.location = location;
    }
}
