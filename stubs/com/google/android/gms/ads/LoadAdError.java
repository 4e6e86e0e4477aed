// Stand-in for the Google Mobile Ads SDK public API (play-services-ads-api), which no registry
// serves; written from its callers.
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The request was fine but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** No ad is ever served by this stand-in. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** No request reaches an ad server, so there is no response to describe. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + " }";
    }
}
