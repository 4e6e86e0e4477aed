package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/**
 * A part of a {@link Source} with its streams.
 */
public interface SourceItem<T extends Stream> {

    List<T> getStreams();
}
