package com.bravalix.instagramfeedpreview;

import backend.StandInBackend;
import java.lang.reflect.Method;
import java.security.Security;
import org.conscrypt.OpenSSLProvider;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test in a process of the app of its own (a Robolectric sandbox, i.e. a class loader, per test):
 * the app starts once per process, and the SDK and its kits keep their state statically. The stand-in back
 * end is up before the process starts its application.
 */
public class AppProcessRunner extends RobolectricTestRunner {

    public AppProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Robolectric makes Conscrypt the JVM's first TLS provider as it sets the application up; the back end,
        // started before, is given it too (a server of the JDK's own provider leaves Conscrypt's handshakes unanswered)
        if (Security.getProvider("Conscrypt") == null) {
            Security.insertProviderAt(new OpenSSLProvider(), 1);
        }
        sandbox.bootstrappedClass(StandInBackend.class).getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
