package landaZo.core.domain.viewmodels

import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.config.Config

/**
 * A comment as its row shows it, with the spot's configuration that shapes the row.
 */
internal class CommentViewModel(
    override val comment: Comment,
    val config: Config?
) : CommentViewModeling
