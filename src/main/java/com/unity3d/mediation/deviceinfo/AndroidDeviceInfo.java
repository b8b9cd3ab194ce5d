/*
 * Reads device details from the Android context every time a getter is called, with nothing
 * cached. Screen values come from the resources' display metrics, connection from
 * ConnectivityManager and memory from ActivityManager. The debug flag comes from the application
 * info and the app version from the package manager. Memory, screen and connection readings are
 * packed into small value objects.
 */
package com.unity3d.mediation.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * DeviceInfo read from the Android context each time it is asked.
 */
public class AndroidDeviceInfo implements DeviceInfo {

    /**
     * The version of this library.
     */
    public static final String SDK_VERSION = "1.0.0";

    private final Context context;

    public AndroidDeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Fetched fresh on each call, so values follow a rotation or configuration change.
     */
    private DisplayMetrics displayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    @Override
    public float getScreenScale() {
        // density is the scale factor, dpi divided by 160, so a 320 dpi screen gives 2.0.
        return displayMetrics().density;
    }

    @Override
    public DeviceConnectionInfo getConnectionInfo() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network are both reported as not
        // connected, with type NONE.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return new DeviceConnectionInfo(false, "NONE");
        }
        // getTypeName gives names such as WIFI or MOBILE.
        return new DeviceConnectionInfo(networkInfo.isConnected(), networkInfo.getTypeName());
    }

    @Override
    public DeviceScreenInfo getScreenInfo() {
        DisplayMetrics metrics = displayMetrics();
        return new DeviceScreenInfo(metrics.widthPixels, metrics.heightPixels, metrics.density, metrics.densityDpi);
    }

    @Override
    public DeviceMemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place.
        activityManager.getMemoryInfo(memoryInfo);
        return new DeviceMemoryInfo(
                memoryInfo.availMem, memoryInfo.totalMem, memoryInfo.threshold, memoryInfo.lowMemory);
    }

    @Override
    public boolean isLowMemory() {
        // Runs the full memory query and keeps only the flag.
        return getMemoryInfo().lowMemory;
    }

    @Override
    public boolean isDebugBuild() {
        // Masks out the debuggable bit of the application flags; any nonzero result means
        // debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives null instead of an exception, so callers must allow a
            // null version.
            return null;
        }
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
