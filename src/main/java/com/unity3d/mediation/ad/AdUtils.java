/*
 * Stateless helpers shared by ad code: measuring time on the elapsed-realtime clock, building
 * protobuf timestamps from wall-clock time, choosing an instantiation service, and turning
 * tracking and proto enums into SDK types. The enum mappings go by ordinal position, so they
 * depend on the declaration order of TrackingAdFormat and Enums.AdNetworkName. Reordering those
 * enums changes the result without any error. The display-name and SDK-version lookups build on
 * toAdNetwork and fall back to "N/A" when the adapters manager has no info.
 */
package com.unity3d.mediation.ad;

import android.os.SystemClock;

import com.google.protobuf.Timestamp;
import com.unity3d.mediation.AttemptTracker;
import com.unity3d.mediation.InstantiationContext;
import com.unity3d.mediation.instantiationservice.AppInfo;
import com.unity3d.mediation.instantiationservice.DefaultInstantiationService;
import com.unity3d.mediation.instantiationservice.InstantiationService;
import com.unity3d.mediation.instantiationservice.NoOpInstantiationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdNetworkInfo;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.tracking.EventTracker;
import com.unity3d.mediation.tracking.NetworkCallbacks;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat;
import com.unity3d.mediation.utilities.ConfigHelper;
import com.unity3d.mediation.deviceinfo.DeviceInfo;

/***
 * Contains some stateless helper methods
 */
public final class AdUtils {

    /**
     * Retrieve the elapsed time since an event. If an invalid value (0) is passed, this method
     * returns 0.
     */
    public static long elapsedSince(long startTime) {
        // Zero marks a start time that was never recorded, and returning 0 keeps it from reporting
        // the whole uptime as elapsed.
        if (startTime == 0) {
            return 0;
        }

        // startTime must come from SystemClock.elapsedRealtime too, since that clock keeps
        // counting through deep sleep and is not wall-clock time.
        return SystemClock.elapsedRealtime() - startTime;
    }

    public static Timestamp currentTimestamp() {
        long now = System.currentTimeMillis();
        long seconds = now / 1000;

        Timestamp.Builder builder = Timestamp.newBuilder();
        builder.setSeconds(seconds);
        // The milliseconds left over after whole seconds are scaled to nanos. For now = 5123,
        // seconds = 5 and nanos = 123 * 1000000 = 123000000, which always stays below one second.
        builder.setNanos((int) ((now - seconds * 1000) * 1000000));
        return builder.build();
    }

    public static InstantiationService createInstantiationService(
            InstantiationContext context,
            NetworkCallbacks networkCallbacks,
            AppInfo appInfo,
            EventTracker eventTracker,
            boolean useFallbackMode,
            ConfigHelper configHelper, DeviceInfo deviceInfo) {
        // Fallback mode returns a no-op service; otherwise each call builds a new
        // DefaultInstantiationService with its own fresh AttemptTracker.
        if (useFallbackMode) {
            return new NoOpInstantiationService();
        } else {
            return new DefaultInstantiationService(
                    context, networkCallbacks, appInfo, eventTracker, configHelper, deviceInfo, new AttemptTracker());
        }
    }

    // Maps by the ordinal of the tracking format.
    public static Enums.AdUnitFormat toAdUnitFormat(TrackingAdFormat trackingAdFormat) {
        // Ordinal 0 falls to the default, so it maps to UNRECOGNIZED, as does any ordinal above 3.
        switch (trackingAdFormat.ordinal()) {
            case 1:
                return Enums.AdUnitFormat.REWARDED;
            case 2:
                return Enums.AdUnitFormat.INTERSTITIAL;
            case 3:
                return Enums.AdUnitFormat.BANNER;
            default:
                return Enums.AdUnitFormat.UNRECOGNIZED;
        }
    }

    // Maps by the ordinal of the proto network name.
    public static AdNetwork toAdNetwork(Enums.AdNetworkName adNetworkName) {
        // A null name gives UNKNOWN rather than a NullPointerException from ordinal().
        if (adNetworkName == null) {
            return AdNetwork.UNKNOWN;
        }
        switch (adNetworkName.ordinal()) {
            case 0:
                return AdNetwork.ADMOB;
            case 1:
                return AdNetwork.FACEBOOK;
            case 2:
                return AdNetwork.UNITY;
            case 3:
                return AdNetwork.MOPUB;
            case 4:
                return AdNetwork.ADCOLONY;
            case 5:
                return AdNetwork.IRONSOURCE;
            case 6:
                return AdNetwork.APPLOVIN;
            case 7:
                return AdNetwork.VUNGLE;
            case 8:
                return AdNetwork.MINTEGRAL;
            case 9:
                return AdNetwork.SNAPCHAT;
            // Ordinals of 10 and above map to UNKNOWN.
            default:
                return AdNetwork.UNKNOWN;
        }
    }

    public static String getAdNetworkDisplayName(Enums.AdNetworkName adNetworkName) {
        // An UNKNOWN network for which the manager returns null info also ends in "N/A".
        AdNetworkInfo adNetworkInfo = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(adNetworkName));
        return adNetworkInfo == null ? "N/A" : adNetworkInfo.getDisplayName();
    }

    public static String getAdNetworkSdkVersion(Enums.AdNetworkName adNetworkName) {
        AdNetworkInfo adNetworkInfo = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(adNetworkName));
        return adNetworkInfo == null ? "N/A" : adNetworkInfo.getSdkVersion();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
