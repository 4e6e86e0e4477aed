/*
 * Where an analytics event comes from, as a snake_case string.
 */
package landaZo.core.domain.appenum.analytics

enum class SourceType(val source: String) {
    CONVERSATION("conversation"),
    LAUNCHER("launcher"),
    MAIN_PAGE("main_page"),
    LOGIN_PAGE("login_page")
}
