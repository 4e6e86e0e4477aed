package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import okhttp3.OkHttpClient;

/**
 * The video SDK's HTTP client, as its component hands it out.
 */
public class YVideoOkHttp {

    private final OkHttpClient client;

    public YVideoOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
