/*
 * Stand-in for the remote-config SDK's listener (the maker's library is absent), written from its
 * callers and implementers.
 */
package com.yahoo.android.yconfig;

public interface ConfigManagerEventListener {

    void onError(ConfigManagerError error);

    void onLoadExperiments();

    void onSetupFinished();
}
