package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/**
 * Where a media item plays from: its streaming URL, its manifest and its source items.
 */
public interface Source<T extends SourceItem> {

    String getStreamingUrl();

    String getManifest();

    List<T> getSourceItemList();
}
