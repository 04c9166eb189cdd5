/*
 * Stand-in for the device module of the camera's native licence library, which no package
 * registry serves. checkLic10 is the licence check: this stand-in always refuses it (it never
 * returns 0). caPicFlush, the device's display flush, does nothing here.
 */
package com.jni;

public class UStorageDeviceModule {
    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();

    public final StorageCommandHandle gStorageCommandHandle = new StorageCommandHandle();

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }

    public static class StorageCommandHandle {
        /** Returns 0 for a valid licence; the stand-in has no licence data and always refuses. */
        public int checkLic10(byte[] lic, int len, String model) {
            return -1;
        }

        public void caPicFlush(int type) {
        }
    }
}
