package landaZo.common.options

/**
 * Whether a conversation takes new comments: as the publisher set it, or forced either way.
 * DEFAULT, ENABLE and DISABLE are the host-facing names of the same three modes.
 */
enum class ReadOnlyMode {
    USE_PUBLISHER_SETTINGS,
    READ_ONLY,
    NOT_READ_ONLY;

    companion object {
        @JvmField
        val DEFAULT = USE_PUBLISHER_SETTINGS

        @JvmField
        val ENABLE = READ_ONLY

        @JvmField
        val DISABLE = NOT_READ_ONLY
    }
}
