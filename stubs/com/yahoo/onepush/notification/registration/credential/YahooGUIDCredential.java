// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration.credential;

import java.net.HttpCookie;
import java.util.List;

/** A GUID with the cookie header that signs its requests. */
public final class YahooGUIDCredential {

    private final String guid;
    private final String cookieHeader;

    public YahooGUIDCredential(String guid, String cookieHeader) {
        this.guid = guid;
        this.cookieHeader = cookieHeader;
    }

    public YahooGUIDCredential(String guid, List<HttpCookie> cookies) {
        this(guid, joinCookies(cookies));
    }

    private static String joinCookies(List<HttpCookie> cookies) {
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }
}
