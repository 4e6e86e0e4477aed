/*
 * Parses an error body into its "error" code and an optional "error_description". Empty input
 * returns null, and malformed input or a body without "error" logs and returns null.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorResponse {

    private String error;
    private String errorDescription;

    /**
     * "error" is required, so a body missing it counts as unparsable. A missing description
     * becomes an empty string through optString.
     */
    static ErrorResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(response);
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.error = json.getString("error");
            errorResponse.errorDescription = json.optString("error_description");
            return errorResponse;
        } catch (JSONException e) {
            GlobalUtils.Log.e("ErrorResponse", "Parsing error response failed");
            return null;
        }
    }

    String getError() {
        return error;
    }
}
