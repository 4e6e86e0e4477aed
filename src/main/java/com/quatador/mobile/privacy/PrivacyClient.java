package com.quatador.mobile.privacy;

import java.util.Map;

/** An SDK that adds its own identifiers to the requests of the privacy SDK. */
public interface PrivacyClient {
    Map<String, String> getIdentifiers();
}
