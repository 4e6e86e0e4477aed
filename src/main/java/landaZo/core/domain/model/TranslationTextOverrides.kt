package landaZo.core.domain.model

/**
 * Texts of the conversation screens that the service's configuration may replace per language.
 */
enum class TranslationTextOverrides
