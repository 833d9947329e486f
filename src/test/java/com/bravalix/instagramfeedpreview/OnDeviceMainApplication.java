package com.bravalix.instagramfeedpreview;

/**
 * MainApplication as it runs on a device, where Retrofit answers each call's callback on the main thread (the
 * account kit's callbacks show toasts and change the screen's views). Retrofit picks its platform once, by the
 * VM's name, which this JVM doesn't give as Android's.
 */
public class OnDeviceMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, OnDeviceMainApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
