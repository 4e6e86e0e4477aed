package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

/**
 * The video SDK's error codes, with the context their messages are read from.
 */
public class YVideoErrorCodes {

    private final Context context;

    public YVideoErrorCodes(Context context) {
        this.context = context;
    }
}
