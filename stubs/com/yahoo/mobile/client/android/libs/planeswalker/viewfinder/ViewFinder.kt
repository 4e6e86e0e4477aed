// Stand-in for the maker's absent library planeswalker (viewfinder), written from its callers:
// property delegates that find a view on first read, keep it in a ViewReference and drop it when
// the view (of a fragment) or the activity is destroyed, so that the next read finds it again.
package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Makes the reference that a [ViewFinder] keeps its view in, cleared when the view goes away.
 */
interface ViewReferenceFactory {
    fun <T> create(): ViewReference<T>
}

/**
 * References cleared when the fragment's view is destroyed.
 */
class FragmentLifecycleViewReferenceFactory(private val fragment: Fragment) : ViewReferenceFactory {

    override fun <T> create(): ViewReference<T> {
        val reference = ViewReference<T>()
        fragment.viewLifecycleOwnerLiveData.observeForever { owner ->
            owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) reference.clear()
            })
        }
        return reference
    }
}

/**
 * References cleared when the activity is destroyed.
 */
class ActivityLifecycleViewReferenceFactory(private val activity: ComponentActivity) : ViewReferenceFactory {

    override fun <T> create(): ViewReference<T> {
        val reference = ViewReference<T>()
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) reference.clear()
        })
        return reference
    }
}

/**
 * Throws [IllegalStateException] when [finder] finds no view.
 */
class ViewFinder<T : Any>(
    private val viewReferenceFactory: ViewReferenceFactory,
    private val finder: () -> T?
) : ReadOnlyProperty<Any?, T> {

    private var reference: ViewReference<T>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val reference = reference ?: viewReferenceFactory.create<T>().also { this.reference = it }
        return reference.get() ?: checkNotNull(finder()) { "No view found for ${property.name}" }
            .also { reference.set(it) }
    }
}

fun <T : View> Fragment.view(@IdRes id: Int): ViewFinder<T> =
    ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<T>(id) }

fun <T : View> ComponentActivity.view(@IdRes id: Int): ViewFinder<T> =
    ViewFinder(ActivityLifecycleViewReferenceFactory(this)) { findViewById<T>(id) }
