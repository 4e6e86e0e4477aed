package com.yahoo.canvass.api;

/**
 * Hands the host app's bearer token to the Canvass requests and refreshes it on demand.
 */
public interface AuthenticationProvider {

    String getToken();

    void refreshToken(TokenRefreshListener tokenRefreshListener);
}
