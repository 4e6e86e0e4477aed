/*
 * Wraps one GET of media items at a full URL with the given headers. start creates the Retrofit
 * call and enqueues it with the callback listener, and cancel stops both.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Fetches the media items at a URL and hands the answer to its callback listener.
 */
public class SapiMediaItemsFetchRequest extends SapiMediaItemRequest {

    private final SapiService sapiService;
    private final String url;
    private final MediaItemCallbackListener callbackListener;
    private final Map<String, String> headers;
    /**
     * Null until start, which is why cancel checks it.
     */
    private Call<SapiMediaItemResponse> call;

    public SapiMediaItemsFetchRequest(SapiService sapiService, String url,
                                      MediaItemCallbackListener callbackListener,
                                      Map<String, String> headers) {
        this.sapiService = sapiService;
        this.url = url;
        this.callbackListener = callbackListener;
        this.headers = headers;
    }

    @Override
    public void start() {
        call = sapiService.getMediaItems(url, headers);
        call.enqueue(callbackListener);
    }

    @Override
    public void cancel() {
        // The listener is cancelled first, so an answer already on its way to the main thread is
        // dropped even if call.cancel comes too late.
        callbackListener.cancel();
        if (call != null) {
            call.cancel();
        }
    }
}
