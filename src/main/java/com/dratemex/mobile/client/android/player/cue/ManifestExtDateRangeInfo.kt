/*
 * Tracks HLS #EXT-X-DATERANGE entries across manifest reloads. The companion's create parses tag
 * lines into holders and keeps only those with an ID and a CLASS that starts with one of the given
 * prefixes. It then files each new holder by id and by class. IDs passed in from an earlier result
 * are skipped, so reparsing the same tags adds nothing. Holders that start an END-ON-NEXT range
 * are also grouped by class, and allExtantEndOnNextHolders flattens them into the set create
 * accepts as extantEndOnNextHolders. errorCleanupRemoveIds drops IDs from all collections
 * together.
 */
package com.dratemex.mobile.client.android.player.cue

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi
import java.text.ParseException
import java.util.TreeSet

// #EXT-X-DATERANGE tag
// ID -- From the EXT-X-DATERANGE description in manifest:
//       "Its value is a quoted-string."
@InternalApi
data class ManifestExtDateRangeInfo(
        var extantHolderIds: MutableSet<String> = mutableSetOf(),
        var extantEndOnNextHoldersByClassName: MutableMap<String, TreeSet<ExtXDateRangeHolder>> = mutableMapOf(),
        var holdersById: MutableMap<String, ExtXDateRangeHolder> = mutableMapOf(),
        var allHoldersByClassName: MutableMap<String, TreeSet<ExtXDateRangeHolder>>  = mutableMapOf())
{
    fun allExtantEndOnNextHolders() : Set<ExtXDateRangeHolder> {
        // Merges the per-class sets into one TreeSet, so order and duplicate removal follow
        // ExtXDateRangeHolder's natural ordering: holders that compare equal collapse to one.
        val all = TreeSet<ExtXDateRangeHolder>();
        extantEndOnNextHoldersByClassName.values.forEach() { all.addAll(it) }

        return all;
    }

    /**
     * Removes the IDs from all four collections so none keeps a dropped holder; class entries left
     * with empty sets stay in both maps.
     */
    fun errorCleanupRemoveIds(idsToRemove: Set<String>) {
        extantHolderIds.removeAll(idsToRemove)

        extantEndOnNextHoldersByClassName.values.forEach(){
            it.removeAll { idsToRemove.contains(it.id) }
        }
        idsToRemove.forEach(){
            holdersById.remove(it)
        }
        allHoldersByClassName.values.forEach(){
            it.removeAll { idsToRemove.contains(it.id) }
        }
    }

    @InternalApi
    companion object {
        const val TAG = "ManifestExtDateRangeIn"

        /**
         * Parses the attributes of an `#EXT-X-DATERANGE` tag; returns null for any other tag.
         * Assumes values will not contain unescaped commas
         * Does not handle escaped quotes.
         */
        private fun parseAttributes(tag: String): Map<String, String>? {
            if (!tag.startsWith("#EXT-X-DATERANGE")) {
                return null
            }

            val values = tag.split(',')

            // Turn a#b="c=" into key="a#b" value="c="
            return values.fold(mutableMapOf()) { acc, e ->
                try {
                    // Example: `#EXT-X-DATERANGE:ID="ad1"` splits at `="` into key
                    // `#EXT-X-DATERANGE:ID` and value `ad1`. The ID is therefore found only when
                    // it is the first attribute after the tag name, which is the key createHolders
                    // looks up.
                    val idx = e.indexOf("=\"")
                    if (idx == -1) {
                        // Unquoted attributes are dropped, except END-ON-NEXT, whose value follows
                        // its 12-character prefix (END-ON-NEXT=YES gives YES).
                        if (e.startsWith("END-ON-NEXT=")) {
                            acc["END-ON-NEXT"] = e.substring(12)
                        }
                        return@fold acc
                    }
                    val k = e.substring(0, idx)
                    // Drops the last character as the closing quote; for a fragment like `a="` the
                    // end index falls before the start, the exception below is logged, and parsing
                    // goes on with the next fragment.
                    val v = e.substring(idx + 2, e.length - 1)
                    acc[k] = v
                } catch (e: StringIndexOutOfBoundsException){
                    Log.w(TAG, "error parsing $tag", e)
                }
                acc
            }
        }

        @Throws(ParseException::class)
        fun create(                                  tags: List<String>,
                            classNamePrefixes: Set<String>,
                            extantHolderIds: Set<String>,
                            extantEndOnNextHolders: Set<ExtXDateRangeHolder>): ManifestExtDateRangeInfo {
            // A ParseException from building any holder propagates and no result is returned.
            val newHolders = createHolders(tags, classNamePrefixes);
            val existingHoldersByClassName = mutableMapOf<String, TreeSet<ExtXDateRangeHolder>>()
            // Only the earlier END-ON-NEXT holders are carried over; holdersById and
            // allHoldersByClassName hold just the holders added in this call.
            extantEndOnNextHolders.forEach {
                existingHoldersByClassName.getOrPut(it.className, { TreeSet<ExtXDateRangeHolder>() }).add(it)
            }

            val manifestExtDateRangeHolderInfo = ManifestExtDateRangeInfo(
                    extantHolderIds = extantHolderIds.toMutableSet(),
                    extantEndOnNextHoldersByClassName = existingHoldersByClassName
            )

            // The ID is recorded only after filing, so a repeated ID later in the same tag list is
            // also skipped and the first occurrence wins.
            newHolders.forEach { newElem ->

                if (manifestExtDateRangeHolderInfo.extantHolderIds.contains(newElem.id)) {
                    // stop holders with already seen ids from being duplicated.
                    Log.d(
                            TAG,
                            "skipping already seen id ${newElem.id}"
                    )
                    return@forEach
                }

                if (newElem.isStartOfEndOnNext()) {
                    manifestExtDateRangeHolderInfo.extantEndOnNextHoldersByClassName.getOrPut(newElem.className, { TreeSet<ExtXDateRangeHolder>() }).add(newElem)
                }
                manifestExtDateRangeHolderInfo.allHoldersByClassName.getOrPut(newElem.className, { TreeSet<ExtXDateRangeHolder>() }).add(newElem)
                manifestExtDateRangeHolderInfo.holdersById[newElem.id] = newElem

                manifestExtDateRangeHolderInfo.extantHolderIds.add(newElem.id)
            }

            return manifestExtDateRangeHolderInfo
        }

        @Throws(ParseException::class)
        fun createHolders(tags: List<String>, classNamePrefixes: Set<String>): List<ExtXDateRangeHolder> {
            return tags.mapNotNull { tag ->
                parseAttributes(tag)?.let { attrs ->
                    val _id = attrs.get("#EXT-X-DATERANGE:ID")
                    if (_id != null) {
                        val className = attrs.get("CLASS")
                        // A null CLASS or an empty prefix set rejects the tag.
                        if (className != null && classNamePrefixes.any { className.startsWith(it) }) {
                            ExtXDateRangeHolder.create(attrs)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        }
    }
}
