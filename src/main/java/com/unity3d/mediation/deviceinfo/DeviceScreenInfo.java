/*
 * An immutable snapshot of screen size in pixels, with the density scale and its dpi; density 2.0
 * goes with densityDpi 320.
 */
package com.unity3d.mediation.deviceinfo;

/**
 * The screen of the device, as read.
 */
public class DeviceScreenInfo {

    public final int width;
    public final int height;
    public final float density;
    public final int densityDpi;

    public DeviceScreenInfo(int width, int height, float density, int densityDpi) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.densityDpi = densityDpi;
    }
}
