/*
 * Analytics item kinds, main or login, with lowercase string values.
 */
package landaZo.core.domain.appenum.analytics

enum class ItemType(val itemType: String) {
    MAIN("main"),
    LOGIN("login")
}
