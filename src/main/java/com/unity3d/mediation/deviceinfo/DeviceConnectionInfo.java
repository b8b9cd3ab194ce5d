package com.unity3d.mediation.deviceinfo;

/**
 * The network connection of the device, as read.
 */
public class DeviceConnectionInfo {

    public final boolean connected;
    /**
     * The platform's network type name, or "NONE" when there is no active network.
     */
    public final String networkType;

    public DeviceConnectionInfo(boolean connected, String networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }
}
