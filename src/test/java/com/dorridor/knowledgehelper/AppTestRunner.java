package com.dorridor.knowledgehelper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner that starts the backend replacement (stubs/server) once per JVM on a free port
 * of 127.0.0.1 and points the app's settings at it before any app class is loaded. The server and
 * {@link Backend} are kept out of Robolectric's sandbox so tests and the runner share one instance.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.server();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(Backend.class.getName())
                .build();
    }

    /** The one backend of this JVM. */
    public static final class Backend {
        private static StubServer server;

        public static synchronized StubServer server() {
            if (server == null) {
                server = StubServer.start(0);
                System.setProperty("api.base", server.apiBase());
                System.setProperty("avatar.base", server.root() + "/files/");
                System.setProperty("qiniu.upload", server.root() + "/upload");
                System.setProperty("server.apk", "target/resources.ap_");
            }
            return server;
        }
    }
}
