// Stand-in for the maker's absent library bcookieprovider, written from its callers: one snapshot
// of the device's B cookie, the cookies kept beside it and the ids that go with them.
package com.yahoo.data.bcookieprovider;

import java.net.CookieStore;
import java.net.HttpCookie;

public final class CookieData {

    public final HttpCookie bCookie;
    public final CookieStore cookieStore;
    public final String guid;
    public final String deviceId;
    /** No advertising-id service is available here: null. */
    public final String advertiserId;
    /** No advertising-id service is available here: null. */
    public final String amazonAdvertiserId;
    public final String androidId;
    public final boolean isOptedOut;
    /** No web-view cookie is made by this stand-in: null. */
    public final HttpCookie wvCookie = null;

    CookieData(HttpCookie bCookie, CookieStore cookieStore, String guid, String deviceId, String androidId,
            boolean isOptedOut) {
        this.bCookie = bCookie;
        this.cookieStore = cookieStore;
        this.guid = guid;
        this.deviceId = deviceId;
        this.advertiserId = null;
        this.amazonAdvertiserId = null;
        this.androidId = androidId;
        this.isOptedOut = isOptedOut;
    }
}
