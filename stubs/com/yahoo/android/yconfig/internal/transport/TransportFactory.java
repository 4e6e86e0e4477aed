/*
 * Stand-in for the remote-config SDK's transport factory (the maker's library is absent), written
 * from ConfigManagerImpl: it makes the HTTP transport for an end point and its parameters.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;

public class TransportFactory {

    private final Context context;

    public TransportFactory(Context context) {
        this.context = context;
    }

    public Transport createTransport(String url, ParameterProvider parameterProvider) {
        return new HttpTransport(url, parameterProvider, context);
    }
}
