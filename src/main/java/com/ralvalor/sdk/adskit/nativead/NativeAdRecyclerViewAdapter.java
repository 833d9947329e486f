/*
 * Wraps an existing RecyclerView adapter and passes item count, ids, view types, view creation,
 * binding and view lifecycle calls straight through to it. The RecyclerView therefore sees the
 * same items at the same positions. A data observer registered on the wrapped adapter at
 * construction replays its change notifications on this wrapper. Instances come from
 * Builder.build, and a change to stable ids goes through setHasStableIds, which sets the flag on
 * both adapters.
 */
package com.ralvalor.sdk.adskit.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class NativeAdRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw type, so calls such as onBindViewHolder accept any ViewHolder. The holders RecyclerView
     * passes in were created by onCreateViewHolder, which also delegates to this adapter, so their
     * types match.
     */
    private final RecyclerView.Adapter originalAdapter;
    /**
     * Kept in a field so setHasStableIds can unregister and then register the same instance.
     */
    private final RecyclerView.AdapterDataObserver maxAdapterDataObserver;

    private NativeAdRecyclerViewAdapter(@NonNull RecyclerView.Adapter originalAdapter) {
        Precondition.checkNotNull(originalAdapter);

        this.originalAdapter = originalAdapter;
        // Registered here, so changes in the wrapped adapter are forwarded from the start.
        this.maxAdapterDataObserver = createAdapterDataObserver();
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    // Forwards every change of the original adapter to this adapter.
    @NonNull
    private RecyclerView.AdapterDataObserver createAdapterDataObserver() {
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                NativeAdRecyclerViewAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                NativeAdRecyclerViewAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                NativeAdRecyclerViewAdapter.this.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Positions and counts pass through unchanged because both adapters share
                // positions one to one. For example, three items inserted at position 4 of the
                // wrapped adapter become notifyItemRangeInserted(4, 3) here.
                NativeAdRecyclerViewAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is replayed as a full data-set change rather than notifyItemMoved, so
                // RecyclerView refreshes all items instead of animating the move.
                NativeAdRecyclerViewAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                NativeAdRecyclerViewAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
            }
        };
    }

    // Sets the stable ids flag on this adapter only.
    private void setHasStableIdsInternal(boolean hasStableIds) {
        // Calls super directly because this class overrides setHasStableIds; calling the override
        // from there would recurse without end.
        super.setHasStableIds(hasStableIds);
    }

    // This method does not exist in the original RecyclerView adapter; it does nothing.
    public void destroy() {
    }

    /*
     * Implementation of methods from RecyclerView.Adapter.
     */

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the wrapped adapter, which is why setHasStableIds keeps the flags of both
        // adapters equal.
        return originalAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    /**
     * Each lifecycle callback runs the base implementation first, then forwards the same argument
     * to the wrapped adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        originalAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        originalAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // The base result is dropped; the wrapped adapter's return value is what RecyclerView acts
        // on for this holder.
        super.onFailedToRecycleView(holder);
        return originalAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        originalAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        originalAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        originalAdapter.onViewRecycled(holder);
    }

    /**
     * RecyclerView throws if stable ids change while observers are registered. The observer is
     * therefore unregistered around the change and registered again afterwards.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // This adapter's flag is set first, outside the pair; only the wrapped adapter's change
        // sits between unregistering and registering the observer.
        setHasStableIdsInternal(hasStableIds);
        originalAdapter.unregisterAdapterDataObserver(maxAdapterDataObserver);
        originalAdapter.setHasStableIds(hasStableIds);
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    /*
     * Ad related methods; they do nothing.
     */
    public void clearAds() {
    }
    public void loadAds(@NonNull String adUnitId) {
    }

    /**
     * A builder.
     */
    public static class Builder {

        /**
         * Only the wrapped adapter is kept; build() passes it to the private constructor.
         */
        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter;

        /**
         * Create a new {@link NativeAdRecyclerViewAdapter} Builder.
         */
        public Builder(@NonNull Activity activity,
                       @NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter,
                       @LayoutRes int layoutResId) {
            // Both arguments go through Precondition.checkNotNull before the adapter is stored.
            Precondition.checkNotNull(activity);
            Precondition.checkNotNull(originalAdapter);

            this.originalAdapter = originalAdapter;
        }

        /**
         * Each call returns a new wrapper, and each new wrapper registers one more observer on the
         * same wrapped adapter.
         */
        public NativeAdRecyclerViewAdapter build() {
            return new NativeAdRecyclerViewAdapter(this.originalAdapter);
        }

        public Builder setCallToActionId(@IdRes int callToActionId) {
            return this;
        }
        public Builder setFakeAds(boolean fakeAds) {
            return this;
        }
        public Builder setIconImageId(@IdRes int iconImageId) {
            return this;
        }
        public Builder setMainImageId(@IdRes int mainImageId) {
            return this;
        }
        public Builder setPrivacyInformationIconImageId(@IdRes int privacyInformationIconImageId) {
            return this;
        }
        public Builder setTextId(@IdRes int textId) {
            return this;
        }
        public Builder setTitleId(@IdRes int titleId) {
            return this;
        }

    }

}
