/*
 * Supplies one shared OkHttp interceptor that retries failed player requests. Each non-successful
 * response is either returned as is, redirected or re-sent. 4xx responses come back untouched, and
 * so do 500 responses on requests whose path ends in a VTT path. Any other failure is retried up
 * to five times.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.util.URLPathUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Manages specific http scenarios upon player playback request.
 */
@InternalApi
public class PlayerOkHttpInterceptor {

    /**
     * The private constructor keeps other instances from being made, so every caller of
     * getInstance shares this interceptor.
     */
    private static PlayerOkHttpInterceptor INSTANCE = new PlayerOkHttpInterceptor();
    private Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            int tryCount = 0;
            // tryCount starts at 0 and grows once per pass, so a server that keeps answering 503
            // sees the original call plus five retries, and the sixth response is returned
            // whatever its code.
            while (!response.isSuccessful() && tryCount < 5) {
                if (checkClientError(PlayerOkHttpInterceptor.this, response.code())) {
                    return response;
                }

                if (checkServerError(PlayerOkHttpInterceptor.this, response.code())
                        && checkVttRequest(PlayerOkHttpInterceptor.this, request)) {
                    return response;
                }

                tryCount++;

                // on a temporary or permanent redirect, retry against the new location
                if (checkRedirect(PlayerOkHttpInterceptor.this, response.code())) {
                    String location = response.header("Location");
                    // A missing or empty Location header keeps the old request, so the redirect
                    // turns into a retry against the same URL.
                    if (!TextUtils.isEmpty(location)) {
                        request = request.newBuilder()
                                .url(location)
                                .build();
                    }
                }

                // The failed response is closed before the next proceed so its body is not left
                // open while the new call runs.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    };

    private PlayerOkHttpInterceptor() {
    }

    static boolean checkClientError(PlayerOkHttpInterceptor interceptor, int code) {
        return interceptor.isClientError(code);
    }

    static boolean checkRedirect(PlayerOkHttpInterceptor interceptor, int code) {
        return interceptor.isRedirect(code);
    }

    static boolean checkVttRequest(PlayerOkHttpInterceptor interceptor, Request request) {
        return interceptor.isVttRequest(request);
    }

    static boolean checkServerError(PlayerOkHttpInterceptor interceptor, int code) {
        return interceptor.isServerError(code);
    }

    private boolean isClientError(int code) {
        return (code >= 400 && code < 500);
    }

    private boolean isRedirect(int code) {
        // Other 3xx codes are not successful either, so they are retried against the unchanged
        // request.
        return (code == 307 || code == 308);
    }

    private boolean isVttRequest(Request request) {
        return URLPathUtil.DEFAULT.isRequestEndingWithVttPath(request);
    }

    public static PlayerOkHttpInterceptor getInstance() {
        return INSTANCE;
    }

    private boolean isServerError(int code) {
        // Only exactly 500 counts, so 502 or 503 on a VTT request are still retried.
        return code == 500;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
