/*
 * An immutable snapshot of ActivityManager.MemoryInfo. The three memory sizes are in bytes,
 * followed by the low-memory flag.
 */
package com.unity3d.mediation.deviceinfo;

/**
 * The memory of the device, as read.
 */
public class DeviceMemoryInfo {

    public final long availableMemory;
    public final long totalMemory;
    /**
     * The available-memory level at which the system starts treating memory as low.
     */
    public final long threshold;
    public final boolean lowMemory;

    public DeviceMemoryInfo(long availableMemory, long totalMemory, long threshold, boolean lowMemory) {
        this.availableMemory = availableMemory;
        this.totalMemory = totalMemory;
        this.threshold = threshold;
        this.lowMemory = lowMemory;
    }
}
