// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration.credential;

import com.yahoo.onepush.notification.registration.IRegisterOperationListener;

public interface ICookiesRefresh {

    /** A null credential says that the cookies could not be refreshed. */
    void onCookieUpdate(YahooGUIDCredential credential, IRegisterOperationListener callback);
}
