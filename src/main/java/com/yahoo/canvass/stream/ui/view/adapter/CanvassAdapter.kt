package com.yahoo.canvass.stream.ui.view.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A base class for the Canvass SDK's [RecyclerView.Adapter]s.
 *
 * Subclasses must provide a way to bind their data objects to the [RecyclerView.ViewHolder].
 */
abstract class CanvassAdapter<T, VH : RecyclerView.ViewHolder> protected constructor() :
    RecyclerView.Adapter<VH>() {

    /**
     * Guards every change to objects. The read methods below (getItem, getIndexOfItem,
     * isItemInTheList, getItemCount) take no lock.
     */
    private val lock = Any()

    /**
     * The objects to represent in the Adapter.
     */
    protected var objects: MutableList<T?> = ArrayList()

    /**
     * Adds the specified object at the end of the Adapter.
     *
     * @param item The object to add at the end of the Adapter
     */
    fun add(item: T?) {
        // None of the mutators notify observers, so callers must notify the RecyclerView after
        // changing the list.
        synchronized(lock) { objects.add(item) }
    }

    /**
     * Adds the objects inside `items` into the Adapter.
     *
     * @param items The Collection to add at the end of the Adapter
     */
    fun addAll(items: Collection<T?>) {
        synchronized(lock) { objects.addAll(items) }
    }

    /**
     * Inserts the specified object at the specified index in the Adapter.
     *
     * @param item The object to insert into the Adapter.
     * @param index The index at which the object must be inserted.
     */
    fun insert(item: T?, index: Int) {
        // Respect the bounds
        if (index > objects.size) {
            // An index past the end is dropped silently. An index equal to size appends, and a
            // negative index reaches ArrayList.add and throws IndexOutOfBoundsException.
            return
        }

        synchronized(lock) { objects.add(index, item) }
    }

    /**
     * Removes the specified object from the Adapter.
     *
     * @param item The object to remove from the Adapter
     * @return true if the object was successfully removed from the Adapter
     */
    fun remove(item: T?): Boolean {
        synchronized(lock) { return objects.remove(item) }
    }

    /**
     * Removes the object at the specified position in the Adapter.
     *
     * @param index The position of the object to remove from the Adapter
     */
    fun removeAt(index: Int) {
        synchronized(lock) { objects.removeAt(index) }
    }

    /**
     * Removes all of the elements from this Adapter.
     */
    fun clear() {
        synchronized(lock) { objects.clear() }
    }

    /**
     * Inserts the specified object at the specified index in the Adapter.
     *
     * @param index The index at which the object must be inserted
     * @param item The object to insert into the Adapter
     */
    fun add(index: Int, item: T?) {
        synchronized(lock) {
            // Unlike insert, out-of-range indexes are clamped rather than dropped. With 4 items,
            // -3 inserts at 0 and 9 appends at 4.
            when {
                index < 0 -> objects.add(0, item)
                index > objects.size -> objects.add(objects.size, item)
                else -> objects.add(index, item)
            }
        }
    }

    /**
     * Adds all the objects in the specified array to the end of the Adapter.
     */
    fun addAll(vararg items: T) {
        synchronized(lock) {
            // The vararg arrives as an Array, which addAll takes through Kotlin's
            // MutableCollection.addAll(Array) extension.
            objects.addAll(items)
        }
    }

    /**
     * Returns the object at the specified position in the Adapter.
     *
     * @param position The position of the object to retrieve from the Adapter
     *
     * @return The object at the specified position in the Adapter.
     */
    fun getItem(position: Int): T? {
        return objects[position]
    }

    /**
     * Returns the index of the given `item`.
     *
     * @param item The item to find in the Adapter
     *
     * @return the index of `item` if it's in the Adapter
     */
    fun getIndexOfItem(item: T?): Int {
        // Null never matches here even though objects may hold nulls, while isItemInTheList(null)
        // can still return true.
        return if (item == null) {
            -1
        } else objects.indexOf(item)
    }

    /**
     * Returns true if the given `item` is in the Adapter.
     *
     * @param item The item to find in the Adapter
     */
    fun isItemInTheList(item: T?): Boolean {
        return objects.contains(item)
    }

    /**
     * Returns the number of items in the Adapter.
     *
     * @return The number of items in the Adapter.
     */
    override fun getItemCount(): Int {
        return objects.size
    }

}
