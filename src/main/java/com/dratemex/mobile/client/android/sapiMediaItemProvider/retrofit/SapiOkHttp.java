package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP client that the video API's requests share, set up once by init. Each request carries
 * the SDK's cookies and, once a media item gave one, the device's location.
 */
public class SapiOkHttp {

    private static SapiOkHttp instance;

    private final OkHttpClient client;
    private volatile Location location;

    private SapiOkHttp(@NonNull final SapiMediaItemProviderConfig config) {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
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

    public OkHttpClient getClient() {
        return client;
    }

    public void setLocation(@NonNull Location location) {
        this.location = location;
    }
}
