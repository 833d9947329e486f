/*
 * Helpers shared by the Robolectric tests of DynamicScreen. initialize clears the process-wide
 * DynamicScreenGraphInternal instance by reflection and initializes DynamicScreen again, so each
 * call acts like a new process while files on disk are kept. start, show, view and click drive a
 * placement's PageContainerActivity, and synchronize, waitFor and idle advance the main looper.
 * Qualifier, InApps and Events are configurable versions of the app's user qualifier, store and
 * listener, and the tests call initialize before the other helpers, which read DynamicScreen's
 * managers.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi;
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule;
import com.ralvalor.sdk.basekit.BaseConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rendaria.DynamicScreenGraphInternal;
import rendaria.ViewIdResolver;

/** Test helpers: DynamicScreen set up as zalleto's DynamicScreenManagerImpl sets it up. */
final class DynamicScreens {

    /** MwmConstants' placements. */
    static final String STORE = "FEDPW#anywhere#store";
    static final String WELCOME = "FEDPW#app_launch#welcome";
    static final String ONBOARDING = "FEDPW#app_launch#onboarding";

    private DynamicScreens() {
    }

    /** The app's answers to the filters' questions, changed by the test. */
    static final class Qualifier implements UserQualifier {
        /**
         * All four flags start false, so a new Qualifier describes a user who is not premium, has
         * no account and is not eligible for the intro offer.
         */
        boolean premium;
        boolean accountRegistered;
        boolean accountValidated;
        boolean eligibleForIntroOffer;

        @Override public boolean isPremium() { return premium; }
        @Override public boolean isAccountRegistered() { return accountRegistered; }
        @Override public boolean isAccountValidated() { return accountValidated; }
        @Override public boolean isEligibleForIntroOffer() { return eligibleForIntroOffer; }
        /**
         * Listeners are ignored, so changing a field notifies nobody; the new value is seen only
         * the next time a filter asks.
         */
        @Override public void addListener(UserQualifier.Listener listener) { }
        @Override public void removeListener(UserQualifier.Listener listener) { }
    }

    /** The app's store: the products it knows, all answered at once. */
    static final class InApps implements InAppProvider {
        /**
         * Each queried SKU list is recorded in call order.
         */
        final List<List<String>> queries = new ArrayList<>();

        @Override
        public void queryInApp(List<String> skus, QueryInAppCallback callback) {
            queries.add(skus);
            // The callback is called before queryInApp returns, so the products are ready on the
            // caller's own thread.
            callback.onSucceeded();
        }

        @Override
        public InApp getInApp(String sku) {
            // Only "premium_monthly" is known, as a monthly USD subscription at 4.99; any other
            // SKU gives null.
            return "premium_monthly".equals(sku)
                    ? new SubscriptionInApp(sku, "USD", 4.99f, "$4.99", 0, SubscriptionInApp.Period.MONTHLY, "month")
                    : null;
        }
    }

    /**
     * A new process: the graph DynamicScreen keeps for the process is dropped, then DynamicScreen is
     * initialized for the placements as DynamicScreenManagerImpl.initialize does.
     */
    static void initialize(Set<String> placementKeys, UserQualifier qualifier, Listener listener, InAppProvider inApps)
            throws ReflectiveOperationException {
        Field instance = DynamicScreenGraphInternal.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance makes the next DynamicScreen.initialize build a new graph,
        // while the stored configuration files stay on disk for the offline tests.
        instance.set(null, null);

        // The "app-token" passed here is the token the synchronization test expects to find in the
        // manifest.
        BaseConfig baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), "feed-preview", "app-id", "app-token", false);
        Map<String, Set<Requirement>> placements = new HashMap<>();
        for (String placementKey : placementKeys) {
            // Every placement gets an empty requirement set, and the Set rules out duplicate keys.
            placements.put(placementKey, Collections.emptySet());
        }
        DynamicScreen.initialize(
                baseConfig,
                Collections.emptySet(),
                placements,
                Dummy.getAccountDelegate(),
                Dummy.getAdsRewardDelegate(),
                Dummy.getBillingDelegate(),
                CountryDelegate.getDummy(),
                MobileServicesDelegate.getDummy(),
                qualifier,
                listener,
                new GlideImageLoaderModule(baseConfig).createGlideImageLoader(),
                inApps,
                new PageContainerCustomUi.Builder().build());
        // Every initialize starts from these debug params, so the debug indicator test sees the
        // indicator GONE before it sets a debug screen.
        DynamicScreen.setDebugParams(DebugParams.create(false, false, false, null, null, null, null, null, null,
                DebugParams.TemplateMode.DISABLED));
    }

    /** A Listener that keeps each call it gets, by name, with its arguments. */
    static final class Events {
        final List<String> names = new ArrayList<>();
        final List<Object[]> arguments = new ArrayList<>();
        final Listener listener = (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class<?>[] {Listener.class},
                (proxy, method, args) -> {
                    // equals, hashCode and toString are answered here and not recorded: equals
                    // compares identity, hashCode is 0, and toString is "Events".
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Events";
                    }
                    // names and arguments grow together, so one index finds a call's name and its
                    // arguments.
                    names.add(method.getName());
                    arguments.add(args);
                    return null;
                });

        /** The arguments of the last call of that name, after the AllLayersData. */
        List<Object> last(String name) {
            // lastIndexOf picks the most recent call of that name.
            int index = names.lastIndexOf(name);
            if (index < 0) {
                throw new AssertionError(name + " not called; calls: " + names);
            }
            Object[] args = arguments.get(index);
            return Arrays.asList(args).subList(1, args.length);
        }

        /**
         * Returns the names recorded so far and clears both lists together, so later checks see
         * only newer calls.
         */
        List<String> take() {
            List<String> taken = new ArrayList<>(names);
            names.clear();
            arguments.clear();
            return taken;
        }
    }

    /** Starts the placement from an activity of the app and shows the page container activity it starts. */
    static ActivityController<PageContainerActivity> start(String placementKey) {
        // setup brings the app activity up to resumed, ready to start the placement.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicScreen.getPageContainerManager().startPlacement(app, placementKey, PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY);
        // startPlacement's intent is taken from the shadow's record of started activities and
        // shown through show.
        return show(shadowOf(app).getNextStartedActivity());
    }

    static ActivityController<PageContainerActivity> show(Intent intent) {
        // Robolectric does not launch the started activity itself, so the intent is replayed into
        // a new controller.
        ActivityController<PageContainerActivity> controller = Robolectric.buildActivity(PageContainerActivity.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    static <T extends View> T view(Activity activity, String name) {
        // A layout name is turned into a view id through the ViewIdResolver singleton.
        return activity.findViewById(ViewIdResolver.ViewIdResolverHolder.getInstance().getViewId(name));
    }

    /** A user's tap: later than the 400 ms the click listeners drop a second tap within. */
    static void click(Activity activity, String name) {
        idle(500);
        View view = view(activity, name);
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        // performClick runs the click listener synchronously, and settle then lets its results
        // run.
        view.performClick();
        settle(activity);
    }

    /** Lets the main thread run, and a scrolling view pager reach its page (Robolectric draws no frame). */
    static void settle(Activity activity) {
        // One second of main looper time runs delayed tasks such as a page being shown.
        idle(1000);
        ViewPager pager = activity.findViewById(R.id.ds_page_container_horizontal_multi_pages_view_view_pager);
        if (pager != null) {
            // computeScroll moves the pager's scroller, and idle(0) runs the tasks this posts
            // without moving the clock.
            pager.computeScroll();
            idle(0);
        }
    }

    static void initialize(UserQualifier qualifier) throws ReflectiveOperationException {
        // Uses the default three placements, a ListenerHelper.Dispatcher and a new InApps.
        initialize(Set.of(STORE, WELCOME, ONBOARDING), qualifier, new ListenerHelper.Dispatcher(), new InApps());
    }

    /** Starts the synchronization and lets it run to its end. */
    static SynchronizationManager.Status synchronize() {
        DynamicScreen.getSynchronizationManager().startSynchronization();
        // The condition is checked before any idling, so a status that has already left
        // SYNCHRONIZING, or never entered it, returns at once.
        waitFor(() -> DynamicScreen.getSynchronizationManager().getStatus() != SynchronizationManager.Status.SYNCHRONIZING);
        return DynamicScreen.getSynchronizationManager().getStatus();
    }

    /** Runs the main thread's due tasks until the condition holds; the workers and the back end run meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms real sleep, about 10 s, before "timed out"; each round first
        // runs the main looper's due tasks, and the sleep gives background threads time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs the tasks that come
        // due; no real time passes, so background threads get no time from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
