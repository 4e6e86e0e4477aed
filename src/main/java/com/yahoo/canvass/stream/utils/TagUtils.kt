package com.yahoo.canvass.stream.utils

import android.text.TextUtils
import com.yahoo.canvass.stream.external.api.CanvassParams

object TagUtils {

    /**
     * Method to parse the containTag.
     * If single tag then return tag.
     * If multiple tags then return comma separated tags.
     */
    @JvmStatic
    fun getContainTags(unionWithTags: List<String>): String {
        // An empty list gives "". A single tag is returned without a separator.
        return if(unionWithTags.size == 1){
            unionWithTags[0]
        } else {
            unionWithTags.joinToString(",")
        }
    }

    /**
     * Method to parse the containTag by expanded tags to pass to service.
     * If expanded tags exist then return all tags
     * If single tag then return tag.
     * If multiple tags then return comma separated tags.
     */
    @JvmStatic
    @JvmOverloads
    fun getFilterTags(intersectionWithTags: List<String>, trendingTags: List<String> = listOf()
    ): String {
        val expandableTags = intersectionWithTags + trendingTags
        // distinct() keeps the first occurrence in order: ["a","b"] plus ["b","c"] gives "a,b,c".
        val containTags = expandableTags.distinct()
        return if(containTags.size == 1){
            containTags[0]
        } else {
            containTags.joinToString(",")
        }

    }

    @JvmStatic
    fun getTagsByQuery(canvassParams: CanvassParams) : String {
        val namespace = canvassParams.namespace
        val contextId = canvassParams.contextId

        val unionWithTagsList = canvassParams.unionWithTags
        val intersectionWithTagsList = canvassParams.intersectionWithTags

        // Example: namespace ns, contextId c1, union [u] and intersection [x] give namespace="ns"
        // and (contextId="c1" or tag="u") and (tag="x").
        val queryBuilder = StringBuilder()
        queryBuilder.append("namespace=" + '"' + "$namespace" + '"')

        // The default global contextId is left out of the query
        val contextIdQueryBuilder = StringBuilder()

        if (contextId.isNotBlank() && !TextUtils.equals("YahooGlobal", contextId)) {
            contextIdQueryBuilder.append("contextId")
            contextIdQueryBuilder.append("=")
            contextIdQueryBuilder.append('"')
            contextIdQueryBuilder.append(contextId)
            contextIdQueryBuilder.append('"')
        }

        // Union tags are ORed with the contextId clause inside the same group.
        unionWithTagsList.takeIf { it.isNotEmpty() }?.let {
            unionWithTagsList.forEach { tag ->
                if (contextIdQueryBuilder.isNotBlank()) contextIdQueryBuilder.append(" ").append("or").append(" ")
                contextIdQueryBuilder
                    .append("tag")
                    .append("=")
                    .append('"').append(tag).append('"')
            }
        }

        // The group gets parentheses only when it has a clause, so nothing is added when both
        // contextId and union tags are absent.
        if (contextIdQueryBuilder.isNotBlank()) {
            contextIdQueryBuilder.insert(0, " and (")
            contextIdQueryBuilder.append(")")
        }

        queryBuilder.append(contextIdQueryBuilder)

        intersectionWithTagsList.takeIf { it.isNotEmpty() }?.let {
            val expTagQueryBuilder = StringBuilder()
            intersectionWithTagsList.forEach { tag ->
                if (expTagQueryBuilder.isNotBlank() || queryBuilder.isNotBlank()) expTagQueryBuilder.append(" and ")
                expTagQueryBuilder
                    .append("(")
                    .append("tag")
                    .append("=")
                    .append('"').append(tag).append('"')
                    .append(")")
            }
            queryBuilder.append(expTagQueryBuilder)
        }

        return queryBuilder.toString()
    }
}
