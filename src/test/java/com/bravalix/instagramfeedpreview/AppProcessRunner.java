/*
 * Configures Robolectric so that every test method gets a sandbox of its own, and so that
 * StandInBackend, the TLS provider and Retrofit's platform are ready before that sandbox's
 * application is created. The constructor picks the global configuration, and
 * createClassLoaderConfig makes each method's class-loader configuration distinct. beforeTest does
 * its setup inside the chosen sandbox and only then hands over to Robolectric's own beforeTest,
 * which sets up the application.
 */
package com.bravalix.instagramfeedpreview;

import backend.StandInBackend;
import java.lang.reflect.Method;
import java.security.Security;
import org.conscrypt.OpenSSLProvider;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Runs each test in a process of the app of its own (a Robolectric sandbox, i.e. a class loader, per test):
 * the app starts once per process, and the SDK and its kits keep their state statically. The stand-in back
 * end is up before the process starts its application. The device is a US one, or in the region app.region
 * names (e.g. FR); on it, as on Android, Retrofit answers each call's callback on the main thread.
 */
public class AppProcessRunner extends RobolectricTestRunner {

    public AppProcessRunner(Class<?> testClass) throws InitializationError {
        // With app.region unset or empty the default injector is used; otherwise
        // GlobalConfigProvider is bound to region, so its Config is the base that every test's
        // configuration is built on.
        super(testClass, System.getProperty("app.region", "").isEmpty() ? defaultInjector().build()
                : defaultInjector().bind(GlobalConfigProvider.class, AppProcessRunner::region).build());
    }

    /** A device in the region app.region names, in English. */
    private static Config region() {
        // For app.region=FR the qualifiers come out as en-rFR.
        return new Config.Builder().setQualifiers("en-r" + System.getProperty("app.region")).build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Robolectric makes Conscrypt the JVM's first TLS provider as it sets the application up; the back end,
        // started before, is given it too (a server of the JDK's own provider leaves Conscrypt's handshakes unanswered)
        if (Security.getProvider("Conscrypt") == null) {
            // Position 1 puts Conscrypt first in preference; the check keeps a second instance
            // from being inserted when an earlier test in this JVM has already added it.
            Security.insertProviderAt(new OpenSSLProvider(), 1);
        }
        // Loaded through the sandbox, so start runs on the class in this test's class loader and
        // its static state belongs to this process; invoke(null) because start is static.
        sandbox.bootstrappedClass(StandInBackend.class).getMethod("start").invoke(null);
        // Retrofit picks its platform once, by the VM's name, which this JVM doesn't give as Android's; its main-thread
        // executor takes the main looper, made here (Robolectric keeps the one the main thread has)
        ClassLoader process = sandbox.getRobolectricClassLoader();
        Class.forName("android.os.Looper", true, process).getMethod("prepareMainLooper").invoke(null);
        String vm = System.getProperty("java.vm.name");
        // Only while retrofit2.Platform is initialised: forName with true runs its static
        // initialiser right here, under the Dalvik name, and the finally puts the real name back
        // even when initialisation throws.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, process);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Last, because it sets up the application, which needs the back end, the main looper and
        // the platform prepared above.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The added package name differs for every test method, e.g.
        // process.com.bravalix.instagramfeedpreview.MwmModuleTest.aPurchaseUnlocksPremium, so no
        // two methods share a configuration and therefore no sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
