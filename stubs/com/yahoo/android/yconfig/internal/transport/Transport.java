/*
 * Stand-in for the remote-config SDK's transport base (the maker's library is absent), written
 * from HttpTransport and the start-up states: the end point, what the request and response carried,
 * and fetch(), which reads the body of the stream the subclass opens.
 */
package com.yahoo.android.yconfig.internal.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Transport {

    protected String endpoint;
    protected String mGUID;
    protected String mYUID;
    protected String mReasonCode;
    protected String mCookieHeader;
    protected String mRequestId;
    protected String mEtag;
    protected int mResponseCode;
    protected long mDuration;

    protected abstract InputStream openStream() throws IOException;

    protected abstract void close();

    /** Sends the request and returns the response body (empty when the server answers 304). */
    public String fetch() throws IOException {
        try {
            InputStream stream = openStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (stream != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                stream.close();
            }
            return body.toString("UTF-8");
        } finally {
            close();
        }
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getGUID() {
        return mGUID;
    }

    public void setGuid(String guid) {
        mGUID = guid;
    }

    public String getYUID() {
        return mYUID;
    }

    public String getReasonCode() {
        return mReasonCode;
    }

    public void setReasonCode(String reasonCode) {
        mReasonCode = reasonCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getEtag() {
        return mEtag;
    }
}
