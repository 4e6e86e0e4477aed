package landaZo.core.data.remote.model

/**
 * The A/B test versions section of the spot configuration as the comments service sends it; read
 * through the domain AbTestVersions.
 */
class AbTestVersionsRemote
