/*
 * Three modes of the button-only setting: off, or on with or without a title.
 */
package landaZo.common

enum class SpotButtonOnlyMode {
    DISABLE,
    ENABLE_WITH_TITLE,
    ENABLE_WITHOUT_TITLE
}
