package landaZo.core.domain.model

/**
 * A place in the SDK's screens that can hold a banner, under the component name the ad
 * configuration uses.
 */
enum class AdTagComponent(val component: String) {
    PRE_CONV_BANNER("sdk_pre_conversation_banner")
}
