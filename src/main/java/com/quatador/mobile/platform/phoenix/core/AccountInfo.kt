/*
 * Turns the account nav groups JSON into one flat list for display. getAccountInfoList reads the
 * "groups" array, and AccountInfoGroup.parseGroups and AccountInfoItem.getItems build private
 * group and item objects from it. toAccountInfoList then flattens them: each group becomes an
 * AccountInfo holding only a Group, followed by one AccountInfo per item holding only an Item.
 * JSON order is kept, and each entry sets exactly one of group or item, so a caller can draw
 * headers and rows from the single list.
 */
package com.quatador.mobile.platform.phoenix.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * PoJo representing cleaned data to be passed back to the client
 */
data class AccountInfo(
        var group: Group?=null,
        var item: Item?=null) {

    companion object {
        /**
         * Utility method that parses the response JSONObject from our
         * remote url and assembles the list of AccountInfoGroups
         * and their items to be returned in the AccountInfo object.
         */
        fun getAccountInfoList(jsonResponse: JSONObject): List<AccountInfo> {
            // getJSONArray throws JSONException if "groups" is missing or is not an array, and
            // AccountInfoDataTask reports that as a parse error.
            val groupsJson: JSONArray = jsonResponse.getJSONArray("groups")

            return toAccountInfoList(AccountInfoGroup.parseGroups(groupsJson))
        }

        /**
         * For two groups with 2 and 0 items the result has 4 entries: header, item, item, header.
         * A group with no items still gets its header entry.
         */
        private fun toAccountInfoList(accountGroupList: List<AccountInfoGroup>): List<AccountInfo> {
            val accountInfoList: MutableList<AccountInfo> = mutableListOf()
            accountGroupList.forEach {
                val title = it.title
                val groupItems = it.items

                // Add each group to the AccountInfo list.
                accountInfoList.add(AccountInfo(group = Group(title)))

                // Add each item for each group as its own AccountInfo object.
                if (!groupItems.isNullOrEmpty()) {
                    // Item's fields are copied one to one, so a new field must be added to
                    // AccountInfoItem, to Item and to this call.
                    groupItems.forEach { infoItem ->
                        accountInfoList.add(AccountInfo(item = Item(infoItem.title, infoItem.desc, infoItem.href, infoItem.authLevel, infoItem.openInBrowser)))
                    }
                }
            }
            return accountInfoList
        }
    }

    /**
     * Internal account info POJO
     * for parsing out the json used
     * for the account nav groups endpoint.
     */
    private data class AccountInfoGroup(
            val title: String,
            val items: List<AccountInfoItem>
    ) {
        companion object {
            fun parseGroups(groups: JSONArray): List<AccountInfoGroup> {
                val groupsList: MutableList<AccountInfoGroup> = mutableListOf()
                // for each group, grab the title and list of items.
                (0 until groups.length()).forEach { i ->
                    val group = groups.getJSONObject(i)

                    // A missing title becomes an empty string instead of failing.
                    val title = group.optString("title", "")
                    // "items" is required. A group without an items array throws, and that stops
                    // the parse of every group.
                    val items = AccountInfoItem.getItems(group.getJSONArray("items"))

                    groupsList.add(AccountInfoGroup(title, items))
                }
                return groupsList
            }
        }
    }

    /**
     * Item POJO to represent an account info displayable.
     */
    private data class AccountInfoItem(
            val title: String,
            val desc: String,
            val href: String,
            val authLevel: String,
            val openInBrowser: Boolean
    ) {
        companion object {
            fun getItems(items: JSONArray): List<AccountInfoItem> {
                val itemsList: MutableList<AccountInfoItem> = mutableListOf()

                (0 until items.length()).forEach { k ->
                    val infoItem = items.getJSONObject(k)
                    // Missing item fields fall back to empty strings and false, so a missing field
                    // never fails here; only an entry that is not a JSON object makes
                    // getJSONObject throw.
                    val title = infoItem.optString("title", "")
                    val desc = infoItem.optString("desc", "")
                    val href = infoItem.optString("href", "")
                    val authLevel = infoItem.optString("authLevel", "")
                    val openInBrowser = infoItem.optBoolean("openInBrowser", false)

                    // Add the items to the list for their respective group.
                    itemsList.add(AccountInfoItem(title, desc, href, authLevel, openInBrowser))
                }
                return itemsList
            }
        }
    }

    /** The title of the section */
    data class Group(val title: String)

    /**
     * Item with a section.
     * @param title: The displayed title
     * @param desc: The displayed description
     * @param href: The link to the URL
     * @param authLevel: What is the minimum level required to show the link.
     * @param openInBrowser: Whether the url is flagged for opening in browser.
     */
    data class Item(val title: String,
                    val desc: String,
                    val href: String,
                    val authLevel: String,
                    val openInBrowser: Boolean)
}
