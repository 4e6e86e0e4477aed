/*
 * Keeps entities whose sanitized type is a key of the allowed map and whose sanitized subtype is
 * listed under it, or whose key lists "all_entity_sub_types", then drops duplicates while
 * preserving input order.
 */
package com.valsatec.article.ui.xray.filter

import com.valsatec.article.ui.viewmodel.ArticleXRayEntity

object ArticleXRayFilter {

    fun filtered(
        entities: List<ArticleXRayEntity>,
        allowedTypes: Map<String, Set<String>>
    ): List<ArticleXRayEntity> {
        // An empty map allows nothing, so the result is empty even for non-empty input.
        if (allowedTypes.isEmpty()) return emptyList()

        val occurrenceCountByShortName = mutableMapOf<String, Int>()
        val occurrenceCountById = mutableMapOf<String, Int>()
        val resultList = mutableListOf<ArticleXRayEntity>()

        for (entity in entities) {
            val type = entity.sanitizedType
            if (!allowedTypes.containsKey(type)) continue

            val subtypes = allowedTypes[type].orEmpty()
            val subtype = entity.sanitizedSubType
            // Example: {"person": {"all_entity_sub_types"}} accepts a person entity with any
            // subtype.
            if (subtype !in subtypes && "all_entity_sub_types" !in subtypes) continue

            // Only the first occurrence is kept: tags are deduplicated by short name, other entities by id
            if (type.equals("yct_tag", ignoreCase = true)) {
                val shortName = entity.shortName
                val count = occurrenceCountByShortName[shortName] ?: 0
                occurrenceCountByShortName[shortName] = count + 1
                // A second tag with the same short name finds count 1 here and is skipped.
                if (count != 0) continue
            } else {
                val entityId = entity.id
                val count = occurrenceCountById[entityId] ?: 0
                occurrenceCountById[entityId] = count + 1
                if (count != 0) continue
            }

            resultList.add(entity)
        }

        return resultList
    }
}
