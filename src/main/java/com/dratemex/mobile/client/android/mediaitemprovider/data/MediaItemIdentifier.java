package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * What identifies a media item at the video service.
 */
public interface MediaItemIdentifier {

    String getId();

    String getBreadcrumb();
}
