/*
 * A read-only view of the device's screen, connection and memory details, plus the app's build and
 * version data.
 */
package com.unity3d.mediation.deviceinfo;

public interface DeviceInfo {

    int getScreenWidth();
    int getScreenHeight();
    float getScreenScale();
    DeviceConnectionInfo getConnectionInfo();
    DeviceScreenInfo getScreenInfo();
    DeviceMemoryInfo getMemoryInfo();
    boolean isLowMemory();

    boolean isDebugBuild();
    String getAppVersion();
    String getSdkVersion();

}
