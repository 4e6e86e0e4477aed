/*
 * The comments user; only ssoPrimaryKey is mutable, so the SSO key can be set after construction.
 */
package landaZo.core.domain.model

import java.io.Serializable

data class User(
    val id: String? = null,
    val displayName: String? = null,
    val userName: String? = null,
    val imageId: String? = null,
    val registered: Boolean = false,
    val isStaff: Boolean = false,
    var ssoPrimaryKey: String? = null,
    val ssoData: SsoData? = null
) : Serializable
