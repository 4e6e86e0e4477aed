/*
 * Parses a JSON string into terms-of-service and privacy URLs found under response.links. A
 * missing link becomes an empty string, while a missing response or links object, or malformed
 * JSON, throws JSONException.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalLinks {

    private String utosUrl;
    private String privacyUrl;

    static LegalLinks fromJson(String jsonString) throws JSONException {
        JSONObject links = new JSONObject(jsonString)
                .getJSONObject("response")
                .getJSONObject("links");

        LegalLinks parsed = new LegalLinks();

        parsed.utosUrl = links.optString("utos");
        parsed.privacyUrl = links.optString("privacy");

        return parsed;
    }

    String getPrivacyUrl() {
        return privacyUrl;
    }

    String getUtosUrl() {
        return utosUrl;
    }
}
