/*
 * Whether a screen shows the default toolbar or no toolbar.
 */
package landaZo.core.domain.appenum

enum class ToolbarType {
    DEFAULT,
    NONE
}
