/*
 * Thrown by ContentType.getContentType for an unsupported or null type.
 */
package landaZo.core.domain.exceptions

class ContentTypeNotSupportedException(private val type: String?) : Throwable() {
    override val message: String? = "$type content type not supported by current version of the SDK"
}
