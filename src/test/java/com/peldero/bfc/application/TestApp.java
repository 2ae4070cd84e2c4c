package com.peldero.bfc.application;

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
        super.onCreate();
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
