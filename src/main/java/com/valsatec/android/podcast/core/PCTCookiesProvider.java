package com.valsatec.android.podcast.core;

import java.net.HttpCookie;
import java.util.List;

/**
 * The host app's cookies for the SDK's requests; null when there are none.
 */
public interface PCTCookiesProvider {
    List<HttpCookie> getCookies();
}
