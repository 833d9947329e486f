/*
 * Builds the billing stack once per module. At construction it looks up, by class name, which
 * store graph (GMS or HMS) is on the classpath and creates it by reflection with the application
 * context. The first call to getBillingManager then combines that graph's store manager, converter
 * and parser with a no-op validator, a network validator and two SharedPreferences-backed
 * repositories into a BillingManagerImpl. Exactly one store graph must be present, otherwise
 * construction throws IllegalStateException. The manager is cached under the module's monitor, so
 * every caller shares one instance and the same repositories.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;

import dallalia.DeviceInfo;
import dallalia.ProductDetailsRepository;
import dallalia.SharedPrefsProductRepository;
import dallalia.XorCodec;

import java.lang.reflect.InvocationTargetException;

import okhttp3.OkHttpClient;

/**
 * <p>
 * Class which is providing a way to instantiate the {@link BillingManager}.
 * </p>
 */
public class BillingModule {
    @NonNull
    private final BillingConfig config;
    @NonNull
    private final OkHttpClient okHttpClient;
    /**
     * Resolved once in the constructor; every manager this module builds takes its store manager,
     * converter and parser from this single graph.
     */
    @NonNull
    private final InternalGraph internalGraph;

    /**
     * Null until the first getBillingManager call, then created and read only inside
     * synchronized(this).
     */
    private BillingManager billingManager;

    /**
     * Create a new {@link BillingModule}.
     * @param config Config which will be used by the {@link BillingModule}.
     */
    public BillingModule(@NonNull BillingConfig config) {
        // Each module built this way gets its own new OkHttpClient, which only the transaction
        // validator uses.
        this(config, new OkHttpClient());
    }

    /**
     * <p>Create a new {@link BillingModule} with a custom {@link OkHttpClient}.</p>
     * @param config Config which will be used by the {@link BillingModule}.
     * @param okHttpClient An okhttp Client used by the subscription validator.
     */
    public BillingModule(@NonNull BillingConfig config, @NonNull OkHttpClient okHttpClient) {
        Precondition.checkNotNull(config);
        Precondition.checkNotNull(okHttpClient);
        this.config = config;
        this.okHttpClient = okHttpClient;
        // The graph lookup runs eagerly, so a missing or doubled store dependency fails here
        // rather than at the first getBillingManager call.
        this.internalGraph = instantiateInternalGraph(config.getApplication());
    }

    /**
     * Returns null instead of throwing so the caller can probe for optional store implementations;
     * only ClassNotFoundException is absorbed, and other loading errors still propagate.
     */
    @Nullable
    private static Class<?> classForNameOrNull(@NonNull String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @NonNull
    private BillingManager createMWMBillingManager() {
        final Application application = config.getApplication();
        final boolean fakePurchaseActivated = config.isFakePurchaseActivated();

        // The same repository instance goes to both the validator and the manager, so records the
        // validator writes are visible to the manager without reloading.
        VerifiedTransactionRepository verifiedTransactionRepository = createVerifiedTransactionRepository(application, internalGraph.getVerifiedTransactionParser());

        // Both validators are passed to BillingManagerImpl; this one reports every transaction as
        // unvalidated and never uses the network.
        TransactionValidatorNoOp transactionValidatorNoOp = new TransactionValidatorNoOp();

        //Create a transaction validator to validate the purchases
        TransactionValidatorImpl dailyTransactionValidator = new TransactionValidatorImpl(config, okHttpClient,
                verifiedTransactionRepository, internalGraph.getTransactionValidatorConverter());

        ProductDetailsRepository productDetailsRepository = createSubscriptionDetailsRepository(application);

        return new BillingManagerImpl(internalGraph.getStoreBillingManager(), transactionValidatorNoOp,
                dailyTransactionValidator, productDetailsRepository, verifiedTransactionRepository,
                config.getTransactionProductTypeDisabled(), fakePurchaseActivated);
    }

    @NonNull
    private ProductDetailsRepository createSubscriptionDetailsRepository(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("billingkit_product_details",
                Context.MODE_PRIVATE);
        return new SharedPrefsProductRepository(sharedPreferences);
    }

    @NonNull
    private VerifiedTransactionRepository createVerifiedTransactionRepository(@NonNull Context context,
                                                                              @NonNull VerifiedTransactionParser verifiedTransactionParser) {
        Precondition.checkNotNull(context);
        // The file name depends on the configured mobile service, so verified records written
        // under HMS and under GMS never share a file.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(config.getMobileService() == MobileService.HMS ? "billingkit_verified_purchased_product_hms" : "billingkit_verified_purchased_product", Context.MODE_PRIVATE);
        String deviceName = DeviceInfo.getDeviceName();
        // Stored strings pass through XorCodec in both directions, and the repository supplies the
        // key argument on each call.
        return new VerifiedTransactionRepositoryImpl(sharedPreferences, deviceName, new VerifiedTransactionRepositoryImpl.StringAddOn() {
            @Override
            @NonNull
            public String decode(@NonNull String str, @NonNull String key) {
                return XorCodec.decrypt(str, key);
            }

            @Override
            @NonNull
            public String encode(@NonNull String str, @NonNull String key) {
                return XorCodec.encrypt(str, key);
            }
        }, verifiedTransactionParser);
    }

    @NonNull
    private static InternalGraph instantiateInternalGraph(@NonNull Context context) {
        // Each store module is detected only by whether its class loads by name, so renaming or
        // moving these classes turns into the "should depends on GMS or HMS" error below.
        Class<?> gmsGraphClass = classForNameOrNull("com.ralvalor.sdk.billingkit.GmsBillingGraph");
        Class<?> hmsGraphClass = classForNameOrNull("com.ralvalor.sdk.billingkit.HmsBillingGraph");

        boolean isGms = gmsGraphClass != null;
        boolean isHms = hmsGraphClass != null;

        // Having both implementations on the classpath is an error; neither takes precedence over
        // the other.
        if (isGms && isHms) {
            throw new IllegalStateException("Your application cannot depends on both GMS and HMS implementation of billing-kit");
        }
        if (isGms) {
            return instantiateInternalGraph(gmsGraphClass, context);
        }
        if (isHms) {
            return instantiateInternalGraph(hmsGraphClass, context);
        }
        throw new IllegalStateException("Your application should depends on GMS or HMS implementation of billing-kit");
    }

    @NonNull
    private static InternalGraph instantiateInternalGraph(@NonNull Class<?> internalGraphClass, @NonNull Context context) {
        try {
            return (InternalGraph) internalGraphClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the singleton instance of {@link BillingManager}.
     */
    @NonNull
    public BillingManager getBillingManager() {
        // Locking on the module means concurrent first calls build only one manager; every later
        // call returns the cached instance.
        synchronized (this) {
            if (billingManager == null) {
                billingManager = createMWMBillingManager();
            }
            return billingManager;
        }
    }

    /**
     * <p>
     * Interface which allows the {@link BillingModule} to instantiate the correct
     * things depending on the dependencies (gms|hms).
     * </p>
     * <p>
     * Children classes should have a unique constructor which take a {@link Context} as
     * parameter to be recognized.
     * </p>
     *
     */
    public interface InternalGraph {
        /**
         * All three getters are read when the manager is first built, and each must return a
         * non-null object that is ready to use.
         */
        @NonNull StoreBillingManager getStoreBillingManager();
        @NonNull TransactionValidatorConverter getTransactionValidatorConverter();
        @NonNull VerifiedTransactionParser getVerifiedTransactionParser();
    }
}
