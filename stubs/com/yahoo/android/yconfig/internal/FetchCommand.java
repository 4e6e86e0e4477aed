/*
 * Stand-in for the remote-config SDK's fetch command (the maker's library is absent), written
 * from ConfigManagerImpl and the start-up states that carry it: the transport to fetch with, the
 * request kind and the listeners to tell.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.Transport;

public class FetchCommand {

    public Transport fetcher;
    public NetworkRequestType requestType;
    public FetchListener listener;
    public MailFetchListener mailFetchListener;
    public Context context;
    public int throttleDuration;
    public long startTime;
    /** The retry in progress; the stand-in's states make one attempt, so it stays null. */
    public Object retry;
}
