/*
 * Engine stages reported to analytics, each with a snake_case value string.
 */
package landaZo.core.domain.appenum.analytics

enum class EngineStatus(val value: String) {
    WILL_INITIALIZE("will_initialize"),
    INITIALIZE("initialize"),
    INITIALIZE_ERROR("initialize_error"),
    MONETIZATION_LOAD("monetization_load"),
    MONETIZATION_VIEW("monetization_view")
}
