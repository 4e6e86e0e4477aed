/*
 * Formats "length/limit", for example limit 200 and "hello" gives "5/200"; a null text counts as
 * 0, and a null limit gives null.
 */
package landaZo.core.presentation.flow.comment

internal object CounterTextFormatter : Function2<Int?, String?, String?> {
    override fun invoke(limit: Int?, current: String?): String? {
        return limit?.let { "${current?.length ?: 0}/$limit" }
    }
}
