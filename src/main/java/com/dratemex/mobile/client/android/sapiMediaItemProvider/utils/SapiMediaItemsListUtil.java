package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for filtering lists of SapiMediaItem and reading their ids.
 */
@InternalApi
public class SapiMediaItemsListUtil {

    public static final String TAG = "SapiMediaItemsListUtil";

    /**
     * Creates a list of ids present in list of SapiMediaItem objects.
     *
     * @param sapiMediaItemList List of SapiMediaItem to get list of ids from.
     * @return The list of ids.
     */
    public static List<String> getUUidListFromSapiMediaItemsList(List<SapiMediaItem> sapiMediaItemList) {
        // A fresh list is always returned, empty for a null input, so callers never get null back.
        List<String> uuidList = new ArrayList<>();
        if (sapiMediaItemList == null) {
            return uuidList;
        }

        for (SapiMediaItem item : sapiMediaItemList) {
            // Items without an identifier are skipped, so the result can be shorter than the
            // input; input order is kept.
            if (item.getMediaItemIdentifier() != null) {
                uuidList.add(item.getMediaItemIdentifier().getId());
            }
        }

        return uuidList;
    }

    /**
     * Removes invalid sapi media item objects present in sapi media item list object.
     *
     * @param sapiList List of sapimediaitem to process remove invalid media items from
     */
    public static void removeInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiList) {
        if (sapiList == null || sapiList.isEmpty()) {
            return;
        }

        // The list is changed in place, so it must support removal through its iterator.
        Iterator itr = sapiList.iterator();
        while (itr.hasNext()) {
            SapiMediaItem item = (SapiMediaItem) itr.next();
            // Only items whose status code equals "100" are kept; a null or any other code removes
            // the item.
            if (!"100".equals(item.getStatusCode())) {
                itr.remove();
            }
        }
    }
}
