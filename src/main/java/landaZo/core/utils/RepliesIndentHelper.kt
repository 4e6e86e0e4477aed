package landaZo.core.utils

import android.content.Context

/**
 * How far a comment row is moved in under the comment it replies to.
 */
internal class RepliesIndentHelper(context: Context) {
    private val indentPerDepth = (INDENT_DP * context.resources.displayMetrics.density).toInt()

    fun indentFor(depth: Int): Int = indentPerDepth * depth.coerceIn(0, MAX_INDENTED_DEPTH)

    companion object {
        private const val INDENT_DP = 24
        private const val MAX_INDENTED_DEPTH = 3
    }
}
