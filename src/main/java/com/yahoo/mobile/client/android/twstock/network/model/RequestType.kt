/*
 * Selects a server-side persisted query and builds the variables it expects. Callers pick an
 * object, read its persistedQueryId and call the matching builder: the editorial lists use
 * createV2Variables and DeepLink uses createDeeplinkVariables. Calling the other builder hits the
 * interface default and throws NotImplementedError.
 */
package com.yahoo.mobile.client.android.twstock.network.model

sealed interface RequestType {
    val persistedQueryId: String

    /**
     * Only the two editorial list objects override this; start defaults to 0 for the first page.
     */
    fun createV2Variables(
        listId: String,
        count: Int,
        resolution: Resolution,
        start: Int = 0
    ): VariablesV2 = throw NotImplementedError("Not supported for this type")

    fun createDeeplinkVariables(uuidList: List<String>): DeeplinkVariables {
        throw NotImplementedError("Not supported for this type")
    }

    object DeepLink : RequestType {
        /**
         * Declared var, so a reassignment changes the id for every user of this singleton.
         */
        override var persistedQueryId: String = "abu_deeplinkNetworkapi_v1.0"

        override fun createDeeplinkVariables(uuidList: List<String>): DeeplinkVariables {
            return DeeplinkVariables(
                assetLookups = uuidList.map {
                    DeeplinkVariables.AssetLookupInput(uuid = it)
                },
                device = "smartphone",
                lang = "zh-Hant-TW",
                region = "TW",
                site = "finance",
                transformInputs = listOf(Resolution.SMALL.toSmartCrop()),
                uuids = uuidList
            )
        }
    }

    object EditorialList : RequestType {
        override var persistedQueryId: String = "abu_EditorialList_v2.1"

        override fun createV2Variables(
            listId: String,
            count: Int,
            resolution: Resolution,
            start: Int
        ): VariablesV2 {
            // The one listId fills listId, listIdStr and listAlias alike, and TwEditorialListV2
            // builds identical variables from the same arguments.
            return VariablesV2(
                listId = listId,
                listIdStr = listId,
                listAlias = listId,
                count = count,
                start = start,
                thumbnailImageTransform = listOf(resolution.toSmartCrop()),
                device = "smartphone",
                lang = "zh-Hant-TW",
                region = "TW",
                site = "finance"
            )
        }
    }

    object TwEditorialListV2 : RequestType {
        override var persistedQueryId: String = "abu_TwEditorialList_v2.2"

        override fun createV2Variables(
            listId: String,
            count: Int,
            resolution: Resolution,
            start: Int
        ): VariablesV2 {
            return VariablesV2(
                listId = listId,
                listIdStr = listId,
                listAlias = listId,
                count = count,
                start = start,
                thumbnailImageTransform = listOf(resolution.toSmartCrop()),
                device = "smartphone",
                lang = "zh-Hant-TW",
                region = "TW",
                site = "finance"
            )
        }
    }
}
