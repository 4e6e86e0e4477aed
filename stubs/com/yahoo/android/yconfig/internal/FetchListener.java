/*
 * Stand-in for the remote-config SDK's fetch callback (the maker's library is absent), written
 * from ConfigManagerImpl: told of an error or a success, then that the fetch finished.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;

public interface FetchListener {

    void onError(ConfigManagerError error);

    void onSuccess();

    void onFinished();
}
