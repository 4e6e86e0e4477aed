/*
 * Sources an ad can come from: DFP, Google Ads, web view.
 */
package landaZo.core.domain.appenum

enum class AdProviderType {
    DFP,
    GOOGLE_ADS,
    WEB_VIEW_ADS
}
