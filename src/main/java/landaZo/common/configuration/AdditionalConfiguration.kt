/*
 * Optional switches a host can turn on, one named setting per constant.
 */
package landaZo.common.configuration

enum class AdditionalConfiguration {
    SUPPRESS_FINMB_FILTER,
    USE_ENCRYPTED_SHARED_PREFERENCES
}
