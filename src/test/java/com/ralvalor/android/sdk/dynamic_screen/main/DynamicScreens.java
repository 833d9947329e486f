package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi;
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule;
import com.ralvalor.sdk.basekit.BaseConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import rendaria.DynamicScreenGraphInternal;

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
        boolean premium;
        boolean accountRegistered;
        boolean accountValidated;
        boolean eligibleForIntroOffer;

        @Override public boolean isPremium() { return premium; }
        @Override public boolean isAccountRegistered() { return accountRegistered; }
        @Override public boolean isAccountValidated() { return accountValidated; }
        @Override public boolean isEligibleForIntroOffer() { return eligibleForIntroOffer; }
        @Override public void addListener(UserQualifier.Listener listener) { }
        @Override public void removeListener(UserQualifier.Listener listener) { }
    }

    /** The app's store: the products it knows, all answered at once. */
    static final class InApps implements InAppProvider {
        final List<List<String>> queries = new ArrayList<>();

        @Override
        public void queryInApp(List<String> skus, QueryInAppCallback callback) {
            queries.add(skus);
            callback.onSucceeded();
        }

        @Override
        public InApp getInApp(String sku) {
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
        instance.set(null, null);

        BaseConfig baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), "feed-preview", "app-id", "app-token", false);
        Map<String, Set<Requirement>> placements = new HashMap<>();
        for (String placementKey : placementKeys) {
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
        DynamicScreen.setDebugParams(DebugParams.create(false, false, false, null, null, null, null, null, null,
                DebugParams.TemplateMode.DISABLED));
    }

    static void initialize(UserQualifier qualifier) throws ReflectiveOperationException {
        initialize(Set.of(STORE, WELCOME, ONBOARDING), qualifier, new ListenerHelper.Dispatcher(), new InApps());
    }

    /** Starts the synchronization and lets it run to its end. */
    static SynchronizationManager.Status synchronize() {
        DynamicScreen.getSynchronizationManager().startSynchronization();
        waitFor(() -> DynamicScreen.getSynchronizationManager().getStatus() != SynchronizationManager.Status.SYNCHRONIZING);
        return DynamicScreen.getSynchronizationManager().getStatus();
    }

    /** Runs the main thread's due tasks until the condition holds; the workers and the back end run meanwhile. */
    static void waitFor(BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
