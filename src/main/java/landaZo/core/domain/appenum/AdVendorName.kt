/*
 * Ad vendors, each with its lowercase name as its value.
 */
package landaZo.core.domain.appenum

enum class AdVendorName(val value: String) {
    DFP("dfp"),
    ANIVIEW("aniview")
}
