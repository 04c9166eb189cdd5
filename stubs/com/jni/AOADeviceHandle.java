/*
 * Stand-in for the data types of the camera's native device library, which no package registry
 * serves: the firmware info that the app reads, and the two types that its programme interface
 * names.
 */
package com.jni;

public class AOADeviceHandle {

    public static class AOADeviceFirmInfo {
        private String fwVersion;
        private String modelName;
        private String sn;

        public void SetfwVersion(String fwVersion) {
            this.fwVersion = fwVersion;
        }

        public void SetmodelName(String modelName) {
            this.modelName = modelName;
        }

        public void Setsn(String sn) {
            this.sn = sn;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public String getSn() {
            return sn;
        }
    }

    public static class AOADeviceCameraConfig {
    }

    public static class AOADeviceCameraData {
    }
}
