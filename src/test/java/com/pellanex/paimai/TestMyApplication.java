package com.pellanex.paimai;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this class by its name: Fresco's SoLoader has no native library folder here,
 * so it is put in test mode before the app's own onCreate runs.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
