package br.ralvaro.simet.client.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves the loopback stand-ins (package stubs.*) to the test JVM's own
 * class loader, so every test class, with or without Robolectric, shares the one stub web server
 * and measurement peer listening on the fixed ports.
 */
public class StubsTestRunner extends RobolectricTestRunner {

    public StubsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Rebuilt from the default for each test method. Classes under stubs. come from the parent
        // loader, so their static servers and request records exist once per JVM, not once per
        // sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                // Robolectric compares configurations (to reuse a sandbox) without their packages:
                // a class makes this one differ from the default, so it always gets its own sandbox
                .doNotAcquireClass("stubs.web.StubWebServer")
                .build();
    }
}
