/*
 * Stand-in for the remote-config SDK's per-account fetch callback (the maker's library is absent),
 * written from ConfigManagerImpl: told when the fetch for an account's GUID is done.
 */
package com.yahoo.android.yconfig.internal;

public interface MailFetchListener {

    void onVariants(String guid);
}
