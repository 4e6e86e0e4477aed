/*
 * Parses a token endpoint's JSON response into package-visible string fields, one per response
 * key, using optString so a missing key becomes "" rather than null.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponse {
    String accessToken;
    String refreshToken;
    String idToken;
    String idTokenHint;
    String cookies;
    String deviceSecret;
    String crumb;
    String expiresIn;

    static TokenResponse fromJson(final String responseData) throws JSONException {
        TokenResponse tr = new TokenResponse();
        // Throws JSONException when the response is not a valid JSON object; individual missing
        // keys never throw.
        JSONObject tokenObj = new JSONObject(responseData);
        tr.accessToken = tokenObj.optString("access_token");
        tr.refreshToken = tokenObj.optString("refresh_token");
        tr.idToken = tokenObj.optString("id_token");
        tr.cookies = tokenObj.optString("cookies");
        tr.deviceSecret = tokenObj.optString("device_secret");
        // The JSON key "tcrumb" lands in the crumb field.
        tr.crumb = tokenObj.optString("tcrumb");
        // optString turns a numeric value into text, so "expires_in": 3600 is stored as "3600".
        tr.expiresIn = tokenObj.optString("expires_in");
        tr.idTokenHint = tokenObj.optString("id_token_hint");
        return tr;
    }
}
