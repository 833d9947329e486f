/*
 * Wraps an existing ListAdapter and forwards every adapter query to it, so a list shows exactly
 * the wrapped adapter's rows with none added. Instances come only from Builder, which checks the
 * activity and adapter and keeps just the adapter; its setters return the same builder without
 * storing their arguments. The wrapper subscribes to the wrapped adapter's data events when it is
 * built and relays them to its own observers.
 */
package com.ralvalor.sdk.adskit.nativead

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import com.ralvalor.sdk.adskit.internal.precondition.Precondition

class NativeAdListViewAdapter private constructor(
    private val originalAdapter: ListAdapter
) : BaseAdapter() {

    init {
        // Relays change and invalidation events from the wrapped adapter, so a ListView bound to
        // this wrapper refreshes whenever the original data changes.
        originalAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onInvalidated() {
                notifyDataSetInvalidated()
            }
        })
    }

    override fun areAllItemsEnabled() = originalAdapter.areAllItemsEnabled()

    override fun getCount() = originalAdapter.count

    override fun getItem(position: Int): Any? = originalAdapter.getItem(position)

    override fun getItemId(position: Int): Long = originalAdapter.getItemId(position)

    override fun getItemViewType(position: Int): Int = originalAdapter.getItemViewType(position)

    /**
     * Positions map one-to-one onto the wrapped adapter because no rows are inserted; the recycled
     * view and view types are passed through unchanged.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return originalAdapter.getView(position, convertView, parent)
    }

    override fun getViewTypeCount(): Int = originalAdapter.viewTypeCount

    override fun hasStableIds(): Boolean = originalAdapter.hasStableIds()

    override fun isEmpty(): Boolean = originalAdapter.isEmpty

    override fun isEnabled(position: Int): Boolean = originalAdapter.isEnabled(position)

    // Intentionally does nothing.
    fun clearAds() {
    }

    // Intentionally does nothing.
    fun destroy() {
    }

    // Intentionally does nothing.
    fun loadAds(metaPlacement: String) {
    }

    class Builder {

        private val originalAdapter: ListAdapter

        /**
         * The activity is only checked; only the adapter reaches the built wrapper.
         */
        constructor(activity: Activity, originalAdapter: ListAdapter, layoutRes: Int) {
            Precondition.checkNotNull(activity)
            Precondition.checkNotNull(originalAdapter)
            this.originalAdapter = originalAdapter
        }

        /**
         * Each call creates a new wrapper, and each one registers its own observer on the same
         * adapter.
         */
        fun build() = NativeAdListViewAdapter(originalAdapter)

        fun setCallToActionId(id: Int): Builder {
            return this
        }

        fun setFakeAds(fakeAdsActivated: Boolean): Builder {
            return this
        }

        fun setIconImageId(id: Int): Builder {
            return this
        }

        fun setMainImageId(id: Int): Builder {
            return this
        }

        fun setPrivacyInformationIconImageId(id: Int): Builder {
            return this
        }

        fun setTextId(id: Int): Builder {
            return this
        }

        fun setTitleId(id: Int): Builder {
            return this
        }
    }
}
