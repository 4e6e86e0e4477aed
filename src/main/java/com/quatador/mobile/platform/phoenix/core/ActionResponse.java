/*
 * Parses a JSON reply shaped as {"response": {"action": ..., "responseData": {"path": ...}}} into
 * an action and an optional path. A null input yields null instead of an object.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

class ActionResponse {

    private String action;
    private String path;

    /**
     * Throws JSONException when the text is not JSON, or when "response" or "action" is absent.
     * "path" is required only if "responseData" is present, so a reply without responseData leaves
     * path null.
     */
    static ActionResponse parse(String response)
            throws JSONException {

        if (response == null) {
            return null;
        }

        final JSONObject object = new JSONObject(response);
        final JSONObject result = object.getJSONObject("response");
        final ActionResponse actionResponse = new ActionResponse();
        actionResponse.action = result.getString("action");
        if (result.has("responseData")) {
            final JSONObject responseData = result.getJSONObject("responseData");
            actionResponse.path = responseData.getString("path");
        }

        return actionResponse;
    }


    String getAction() {
        return action;
    }

    String getPath() {
        return path;
    }

}
