/*
 * Base for user profile fragments that gets shared stores from the injected stream component in
 * onCreate. It restores the author and cache key from saved state, or from the store and
 * arguments, and then looks up CanvassParams by cache key. If the component is missing, it logs
 * and finishes the activity. Subclasses fill in setup and observeViewModel, which run in that
 * order once the view exists. The author is written back to the store on resume and saved together
 * with the cache key.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.View

import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.ui.view.fragment.BaseFragment
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.userprofile.interfaces.AuthenticationListener

import javax.inject.Inject

import kotlin.jvm.JvmField

/**
 * This base fragment provides a lot of lifecycle related scaffolding.
 */
abstract class BaseUserProfileFragment : BaseFragment(), AuthenticationListener {

    protected var author: Author? = null
    /**
     * These are assigned only when the stream component exists; reading them after the
     * null-component branch throws UninitializedPropertyAccessException.
     */
    protected lateinit var canvassCache: CanvassCache
    protected lateinit var authorStore: AuthorStore
    protected lateinit var canvassUser: CanvassUser

    @JvmField
    @Inject
    var userAuthenticationListener: UserAuthenticationListener? = null

    protected var cacheKey: String? = null
    protected var canvassParams: CanvassParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sC = CanvassInjector.getDaggerStreamComponent()

        if (sC != null) {
            authorStore = sC.authorStore()
            canvassCache = sC.canvassCache()
            canvassUser = sC.canvassUser()
            // A restored author is also written into AuthorStore so the shared store matches it; a
            // missing parcel leaves the store alone and author null.
            author = if (savedInstanceState != null) {
                val authorParcel = savedInstanceState.getParcelable<Author>(AUTHOR_KEY)
                authorParcel?.let { authorStore.author = it }
                authorParcel
            } else {
                authorStore.author
            }
            // Saved state wins over arguments, and a missing key becomes an empty string, so the
            // !! below cannot throw.
            cacheKey = if (savedInstanceState != null) {
                savedInstanceState.getString("canvass_cache_key")
            } else {
                arguments?.getString("canvass_cache_key")
            } ?: ""
            canvassParams = canvassCache.get(cacheKey!!)
        } else {
            LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during BaseUserProfileFragment onCreate"))
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Puts this fragment's author back into the shared store each time it resumes.
        author?.let { authorStore.author = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the ones read in onCreate.
        outState.putParcelable(AUTHOR_KEY, author)
        outState.putString("canvass_cache_key", cacheKey)
    }

    /**
     * If both listeners are null nothing happens; requireActivity throws when the fragment is
     * detached.
     */
    override fun onUserSignInRequired() {
        (userAuthenticationListener ?: canvassParams?.userAuthenticationListener)
            ?.userActionRequiresSignIn(requireActivity())
    }

    abstract fun setup()

    abstract fun observeViewModel()

    companion object {
        const val AUTHOR_KEY = "author_key"
    }
}
