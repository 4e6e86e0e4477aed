/*
 * Stand-in for the remote-config SDK's push hook (the maker's push service is not rebuilt), written
 * from ConfigManagerImpl: it holds the listeners for refresh and reset pushes; no push arrives.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationFilter;
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter;

public class Notifications {

    private final ShadowfaxFCMNotificationFilter.INotificationListener fcmListener;
    private final ShadowfaxADMNotificationFilter.INotificationListener admListener;

    public Notifications(Context context, ShadowfaxFCMNotificationFilter.INotificationListener fcmListener,
                         ShadowfaxADMNotificationFilter.INotificationListener admListener) {
        this.fcmListener = fcmListener;
        this.admListener = admListener;
    }
}
