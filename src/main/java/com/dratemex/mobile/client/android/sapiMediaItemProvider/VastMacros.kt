package com.dratemex.mobile.client.android.sapiMediaItemProvider

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
enum class VastMacros(val macro: String) {
    ERROR("[ERROR]"),
    ASSETURI("[ASSETURI]"),
    CONTENTPLAYHEAD("[CONTENTPLAYHEAD]"),
    CACHEBUSTING("[CACHEBUSTING]"),;

    @InternalApi
    companion object {
        /**
         * Alternation of all macros, e.g.
         * \[ERROR\]|\[ASSETURI\]|\[CONTENTPLAYHEAD\]|\[CACHEBUSTING\].
         */
        val regex = Regex(buildMacrosPattern())

        private fun buildMacrosPattern(): String {
            return values().map { it.macro.escapeMacro() }.joinToString("|")
        }

        private fun String.escapeMacro(): String {
            // Unescaped brackets would form a character class matching single letters.
            return replace("[", """\[""").replace("]", """\]""")
        }

        /**
         * Replaces any macros with passed values
         * @param input String to replace macros in
         * @param replacements map of macros to their replacement values
         */
        fun replaceMacros(input: String, replacements: Map<String, String>): String {
            // Keys must include brackets, e.g. "[ERROR]"; macros with no entry are left unchanged.
            return regex.replace(input) { result: MatchResult -> replacements[result.value] ?: result.value }
        }
    }
}
