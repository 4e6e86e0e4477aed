package landaZo.core.presentation.flow.conversation

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the comments of a conversation out in one vertical list; the list keeps its rows' item
 * animations off so a changed comment is redrawn in place.
 */
internal class ConversationLayoutManager(recyclerView: RecyclerView, context: Context) :
    LinearLayoutManager(context) {
    init {
        recyclerView.itemAnimator = null
    }
}
