/*
 * Stand-in for the remote-config SDK's force-fetch listener (the maker's library is absent),
 * written from its callers and implementers.
 */
package com.yahoo.android.yconfig;

public interface ConfigManagerForceFetchListener {

    void onForceFetchSuccess();

    void onForceFetchError(ConfigManagerError error);

    void onForceFetchFinished();
}
