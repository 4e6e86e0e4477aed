package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * One stream of a source item: its URL and the manifest (license, certificate) that it needs.
 */
public interface Stream {

    String getStreamUrl();

    String getManifest();
}
