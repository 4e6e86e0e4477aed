package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * The video API's calls: the media items at a request URL that the request factory built.
 */
public interface SapiService {

    @GET
    Call<SapiMediaItemResponse> getMediaItems(@Url String url, @HeaderMap Map<String, String> headers);
}
