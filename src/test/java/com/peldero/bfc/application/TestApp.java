package com.peldero.bfc.application;

import keystore.SoftAndroidKeyStore;

/**
 * The program's start under Robolectric, which takes Test + the manifest's application name: the device key store
 * that the app's secure stores open is registered first, then App starts as on a device.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoftAndroidKeyStore.install();
        super.onCreate();
    }
}
