/*
 * Reports whether the device's active network is cellular without Wi-Fi. It uses one process-wide
 * instance, built from the first context passed to getInstance.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class SMNetworkListener {

    private static volatile SMNetworkListener instance;
    private Context context;

    /**
     * Private constructor
     */
    private SMNetworkListener(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context;
    }

    /**
     * Thread safe singleton
     */
    public static SMNetworkListener getInstance(Context context) {
        // Double-checked locking on the volatile field creates one instance. A context passed
        // after the first call is ignored, and a null context on the first call throws
        // IllegalArgumentException.
        if (instance == null) {
            synchronized (SMNetworkListener.class) {
                if (instance == null) {
                    instance = new SMNetworkListener(context);
                }
            }
        }
        return instance;
    }

    public boolean isPhoneOnCellular(){
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean cellularConnected = false;

        // With no active network or no capabilities, both flags stay false, so the result is
        // false.
        Network activeNetwork = cm.getActiveNetwork();
        boolean wifiConnected = false;
        if (activeNetwork != null) {
            NetworkCapabilities capabilities = cm
                    .getNetworkCapabilities(activeNetwork);
            if (capabilities != null) {
                wifiConnected = capabilities
                        .hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                cellularConnected = capabilities
                        .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        }
        // A network with both cellular and Wi-Fi transports counts as not cellular.
        if (cellularConnected && !wifiConnected) {
            return true;
        }
        else {
            return false;
        }
    }


}
