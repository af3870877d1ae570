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
        // Robolectric keeps one sandbox per configuration, compared without the packages not to
        // acquire: naming a class as well gives these tests a sandbox of their own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .doNotAcquireClass("stubs.web.StubWebServer")
                .build();
    }
}
