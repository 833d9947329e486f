/*
 * Robolectric tests checking that the native-ad wrappers for ListView and RecyclerView adapters
 * report the wrapped adapter's items and forward its change notifications to their own observers.
 * Each test builds the app's adapter and wraps it through the wrapper's Builder with a zero third
 * argument. It then reads counts, items or bound views through the wrapper, and mutates the inner
 * adapter to see the change reach the wrapper's observers.
 */
package com.ralvalor.sdk.adskit.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdaptersTest {

    /**
     * One set-up Activity serves as the context for the adapters and views; JUnit makes a new test
     * instance, and so a new Activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listAdapterWrapsTheAppsAdapter() {
        ArrayAdapter<String> original = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        NativeAdListViewAdapter wrapper = new NativeAdListViewAdapter.Builder(activity, original, 0).setFakeAds(true).build();
        // A one-element array lets the anonymous observer increment a counter captured from the
        // enclosing method.
        int[] changes = {0};
        wrapper.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        assertEquals(2, wrapper.getCount());
        assertEquals("b", wrapper.getItem(1));
        // ArrayAdapter.add notifies its observers by default, so the wrapper must relay exactly
        // one onChanged and then report the new count of 3.
        original.add("c");
        assertEquals(1, changes[0]);
        assertEquals(3, wrapper.getCount());
    }

    @Test
    public void listAdapterPassesANullItemThrough() {
        // Arrays.asList accepts a null element, so the inner adapter holds a null item at position
        // 1 that the wrapper must return unchanged.
        ArrayAdapter<String> original = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", null)));
        NativeAdListViewAdapter wrapper = new NativeAdListViewAdapter.Builder(activity, original, 0).build();

        assertNull(wrapper.getItem(1));
    }

    @Test
    public void recyclerAdapterWrapsTheAppsAdapterAndForwardsItsChanges() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> original = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Tagging the view with the bound string lets the test check which inner position
                // the wrapper bound.
                holder.itemView.setTag(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        NativeAdRecyclerViewAdapter wrapper = new NativeAdRecyclerViewAdapter.Builder(activity, original, 0).build();
        List<String> changes = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        // The FrameLayout parent supplies the context that the inner adapter's onCreateViewHolder
        // reads.
        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(new FrameLayout(activity), 0);
        wrapper.onBindViewHolder(holder, 1);
        assertSame("b", holder.itemView.getTag());
        items.add("c");
        // The inner adapter's own notifyItemInserted must reach the wrapper's observer with the
        // same range, here start 2 and count 1.
        original.notifyItemInserted(2);
        assertEquals(Arrays.asList("inserted 2+1"), changes);
        assertEquals(3, wrapper.getItemCount());
    }
}
