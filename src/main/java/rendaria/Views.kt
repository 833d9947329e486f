/*
 * Searches a view hierarchy depth-first for views whose runtime class is exactly the class given,
 * and returns them in traversal order.
 */
package rendaria

import android.view.View
import android.view.ViewGroup

internal object Views {
    private fun <T : View> collectViews(currentView: View, list: MutableList<T>, clazz: Class<T>) {
        // An exact class match is required, so subclasses are skipped. A matched view's children
        // are not searched.
        if (currentView.javaClass == clazz) {
            list.add(currentView as T)
        } else if (currentView is ViewGroup) {
            for (i in 0 until currentView.childCount) {
                collectViews(currentView.getChildAt(i), list, clazz)
            }
        }
    }

    /**
     * Returns an empty list when nothing matches. The root view itself is included if its class
     * matches.
     */
    fun <T : View> findViews(rootView: View, clazz: Class<T>): MutableList<T> {
        val list: MutableList<T> = mutableListOf()
        collectViews(rootView, list, clazz)
        return list
    }
}
