/*
 * Holds one outstanding request with its last send time and resend count.
 */
package com.midero.aBkManager.request;

class ResendEntry {
    public BaseInfo info = null;
    public long timestamp = 0;
    public int retryCount = 0;
}
