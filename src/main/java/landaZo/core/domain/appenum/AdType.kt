/*
 * Ad formats, each with its lowercase name as its value.
 */
package landaZo.core.domain.appenum

enum class AdType(val value: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    VIDEO("video")
}
