/*
 * Checks how a page is built from the synchronized configuration. A placement started from a plain
 * activity is inflated with its attributes and actions. A page's nested filter views combine into
 * one filter that the matcher evaluates against the user qualifier. Views are looked up by layout
 * name through ViewIdResolver, which maps the name to the id of the inflated view.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rendaria.ActionCollector;
import rendaria.DynamicScreenGraphInternal;
import rendaria.FilterMatcher;
import rendaria.ResourceViewInflater;
import rendaria.ViewIdResolver;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenPageTest {

    private final DynamicScreens.Qualifier qualifier = new DynamicScreens.Qualifier();

    @Before
    public void synchronize() throws Exception {
        StandInBackend.start();
        DynamicScreens.initialize(qualifier);
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ViewIdResolver.ViewIdResolverHolder.getInstance().getViewId(name));
    }

    @Test
    public void inflatesThePageOfAPlacementWithItsAttributes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startPlacement only starts an activity from host; the test takes that intent and builds
        // the PageContainerActivity from it itself.
        DynamicScreen.getPageContainerManager().startPlacement(host, DynamicScreens.STORE, PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY);
        Intent started = shadowOf(host).getNextStartedActivity();
        PageContainerActivity store = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        // Lets the tasks queued during setup run before any view is read.
        DynamicScreens.idle(0);

        TextView title = view(store, "store_title");
        assertEquals("Feed Preview Premium", title.getText().toString());
        // 24 sp is converted with the activity's own display metrics, so the check holds at any
        // density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, store.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
        LinearLayout column = (LinearLayout) title.getParent();
        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, column.getLayoutParams().width);
        // app:ds_* attributes: the price text is the in-app's, the buy action targets the button
        TextView price = view(store, "store_price");
        assertEquals("$4.99 per month", price.getText().toString());
        Button buy = view(store, "store_buy");
        // Actions are collected from the whole content view, and in this page's order the buy
        // action comes second.
        List<Action> actions = new ActionCollector().collectActions(store.findViewById(android.R.id.content));
        BuyAction buyAction = (BuyAction) actions.get(1);
        assertEquals("premium_monthly", buyAction.getSku());
        // The buy action keeps its target as a resource id, and that id must resolve to the very
        // Button found by name.
        assertSame(buy, store.findViewById(buyAction.getTargetResId()));
    }

    @Test
    public void evaluatesTheFiltersOfAPageAgainstTheUserQualifier() {
        // Package prefix of the filter view classes, which keeps the layout string short.
        String v = "com.ralvalor.android.sdk.dynamic_screen.view.";
        String layout = "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:app=\"http://schemas.android.com/apk/res-auto\">"
                + "<TextView android:id=\"@+id/intro_offer\" android:text=\"Try it free\"/>"
                + "<" + v + "DynamicScreenMetadataView android:id=\"@+id/ds_metadata_id\">"
                + "<com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView app:ds_target=\"@id/intro_offer\">"
                + "<" + v + "DynamicScreenAndFilterView>"
                + "<" + v + "DynamicScreenBooleanFilterValueView app:ds_key=\"user_is_eligible_for_intro_offer\" app:ds_value=\"val_false\"/>"
                + "<" + v + "DynamicScreenOrFilterView>"
                + "<" + v + "DynamicScreenBooleanFilterValueView app:ds_key=\"user_is_premium\" app:ds_value=\"val_true\"/>"
                + "<" + v + "DynamicScreenBooleanFilterValueView app:ds_key=\"user_is_account_registered\" app:ds_value=\"val_false\"/>"
                + "</" + v + "DynamicScreenOrFilterView>"
                + "</" + v + "DynamicScreenAndFilterView>"
                + "</com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView>"
                + "</" + v + "DynamicScreenMetadataView></FrameLayout>";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        // The hide action's filter is an AND of eligible = false with an OR of premium = true and
        // registered = false.
        new ResourceViewInflater(activity).inflateString(layout, page);
        Filter filter = new ActionCollector().collectActions(page).get(0).getFilter();
        FilterMatcher matcher = DynamicScreenGraphInternal.getFilterMatcher();

        // hidden for users not eligible to the intro offer who are premium or not registered
        assertTrue(matcher.matches(filter));
        qualifier.eligibleForIntroOffer = true;
        assertFalse(matcher.matches(filter));
        qualifier.eligibleForIntroOffer = false;
        qualifier.accountRegistered = true;
        assertFalse(matcher.matches(filter));
        qualifier.premium = true;
        assertTrue(matcher.matches(filter));
    }
}
