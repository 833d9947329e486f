/* Stand-in for the photo-editor SDK's DataSourceArrayList: a list that tells its callbacks (the UI's adapters) of each change. */
package ly.img.android.pesdk.utils

import java.util.concurrent.CopyOnWriteArrayList

open class DataSourceArrayList<T> : ArrayList<T>() {

    interface Callback {
        fun listItemAdded(data: List<*>, index: Int)
        fun listItemsAdded(data: List<*>, from: Int, to: Int)
        fun listItemRemoved(data: List<*>, index: Int)
        fun listItemsRemoved(data: List<*>, from: Int, to: Int)
        fun beforeListItemRemoved(data: List<*>, index: Int)
        fun beforeListItemsRemoved(data: List<*>, from: Int, to: Int)
        fun listItemChanged(data: List<*>, index: Int)
        fun listInvalid(data: List<*>)
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    /** Replaces the whole content. */
    fun set(list: List<T>) {
        super.clear()
        super.addAll(list)
        callbacks.forEach { it.listInvalid(this) }
    }

    override fun add(element: T): Boolean {
        add(size, element)
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        callbacks.forEach { it.listItemAdded(this, index) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val from = size
        super.addAll(elements)
        callbacks.forEach { it.listItemsAdded(this, from, size) }
        return elements.isNotEmpty()
    }

    override fun set(index: Int, element: T): T = super.set(index, element).also {
        callbacks.forEach { it.listItemChanged(this, index) }
    }

    override fun removeAt(index: Int): T {
        callbacks.forEach { it.beforeListItemRemoved(this, index) }
        return super.removeAt(index).also { callbacks.forEach { it.listItemRemoved(this, index) } }
    }

    override fun clear() {
        val count = size
        callbacks.forEach { it.beforeListItemsRemoved(this, 0, count) }
        super.clear()
        callbacks.forEach { it.listItemsRemoved(this, 0, count) }
    }
}
