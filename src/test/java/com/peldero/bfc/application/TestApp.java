package com.peldero.bfc.application;

import app.runtime.AppContext;
import backend.ReplacementBackend;
import java.nio.file.Path;
import keystore.SoftAndroidKeyStore;

/**
 * The program's start under Robolectric, which takes Test + the manifest's application name: the device key store
 * that the app's secure stores open is registered first, then App starts as on a device.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoftAndroidKeyStore.install();
        trustTheReplacementBackend();
        freshProcess();
        super.onCreate();
    }

    /** Each test is a new process to the app: the helpdesk's process-wide state starts empty, as on a device's start. */
    private static void freshProcess() {
        AppContext.installRequested.set(false);
        AppContext.installed.set(false);
        AppContext.context = null;
        AppContext.handler = null;
        AppContext.core = null;
        AppContext.platform = null;
        AppContext.supportComponents = null;
        data.MessageDatabase.instance = null;
    }

    /**
     * The HTTP engine's shared client (Ktor's OkHttp prototype, static for the whole run) keeps the trust it finds
     * at its first request, so the replacement backend's certificate is the run's trust from the first start on.
     */
    private static void trustTheReplacementBackend() {
        if (System.getProperty("javax.net.ssl.trustStore") != null) return;
        try {
            Path dir = Path.of("target", "backend");
            // Starting it once writes the certificate and the trust store that holds it.
            ReplacementBackend server = ReplacementBackend.start(0, dir);
            server.useAsTrustStore(dir);
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
