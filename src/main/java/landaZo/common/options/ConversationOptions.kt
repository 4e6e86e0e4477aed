/*
 * Holds one conversation's display options as an immutable Parcelable value: the Builder makes it
 * by copying, toBundle stores it in a Bundle, and fromBundle reads it back or falls back to the
 * defaults.
 */
package landaZo.common.options

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.common.sort.LandaZoSortOption

/**
 * How one conversation is shown: theme, article, section, read-only mode, first sort and the
 * host's extra analytics data.
 */
@Parcelize
data class ConversationOptions(
    @JvmField val theme: LandaZoThemeParams = LandaZoThemeParams.DEFAULT_THEME_PARAMS,
    val article: Article? = null,
    val articleSection: String? = null,
    val displayArticleHeader: Boolean = true,
    val customBiData: HashMap<String, String>? = null,
    val readOnly: ReadOnlyMode = ReadOnlyMode.USE_PUBLISHER_SETTINGS,
    val initialSortOption: LandaZoSortOption? = null
) : Parcelable {

    fun getTheme(): LandaZoThemeParams = theme

    /**
     * The whole object is stored as a Parcelable under BUNDLE_KEY, the key that fromBundle reads.
     */
    fun toBundle(): Bundle = Bundle().apply { putParcelable(BUNDLE_KEY, this@ConversationOptions) }

    class Builder {
        /**
         * Starts from the defaults; each setter swaps in a copy with one field changed, so an
         * object returned by build is not altered by later setter calls.
         */
        private var options = ConversationOptions()

        fun addTheme(theme: LandaZoThemeParams) = apply { options = options.copy(theme = theme) }

        fun configureArticle(article: Article) = apply { options = options.copy(article = article) }

        fun configureArticleSection(section: String?) = apply { options = options.copy(articleSection = section) }

        fun setDisplayArticleHeader(display: Boolean) = apply { options = options.copy(displayArticleHeader = display) }

        fun setCustomBiData(data: HashMap<String, String>) = apply { options = options.copy(customBiData = data) }

        fun setReadOnly(readOnly: ReadOnlyMode) = apply { options = options.copy(readOnly = readOnly) }

        fun setInitialSort(sort: LandaZoSortOption) = apply { options = options.copy(initialSortOption = sort) }

        fun build() = options
    }

    companion object {
        private const val BUNDLE_KEY = "landazo_conversation_options"

        /**
         * A null bundle or one without the key gives default options instead of null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle?): ConversationOptions =
            bundle?.getParcelable(BUNDLE_KEY) ?: ConversationOptions()
    }
}
