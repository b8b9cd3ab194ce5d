/*
 * Checks AdUtils' static helpers directly, with no server involved. They cover elapsed time,
 * protobuf timestamps, the mapping of tracking formats and network names, the "N/A" fallback for
 * unknown networks, and which instantiation service is built.
 */
package com.unity3d.mediation.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Timestamp;
import com.unity3d.mediation.instantiationservice.DefaultInstantiationService;
import com.unity3d.mediation.instantiationservice.NoOpInstantiationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void elapsedSinceZeroIsZero() {
        // A start of zero yields 0, not the time elapsed since the epoch.
        assertEquals(0, AdUtils.elapsedSince(0));
    }

    @Test
    public void currentTimestampSplitsTheMillis() {
        long before = System.currentTimeMillis();
        Timestamp timestamp = AdUtils.currentTimestamp();
        long after = System.currentTimeMillis();

        // Rebuilds milliseconds from seconds and nanos; for example, 1700 seconds and 250000000
        // nanos give 1700250 ms. The result must lie between the clock readings taken before and
        // after.
        long millis = timestamp.getSeconds() * 1000 + timestamp.getNanos() / 1000000;
        assertTrue(before <= millis && millis <= after);
        // The nanos must be a whole number of milliseconds.
        assertEquals(0, timestamp.getNanos() % 1000000);
    }

    @Test
    public void formatsAndNetworksMapByOrdinal() {
        assertEquals(Enums.AdUnitFormat.REWARDED, AdUtils.toAdUnitFormat(TrackingAdFormat.AD_UNIT_FORMAT_REWARDED));
        assertEquals(Enums.AdUnitFormat.INTERSTITIAL,
                AdUtils.toAdUnitFormat(TrackingAdFormat.AD_UNIT_FORMAT_INTERSTITIAL));
        assertEquals(Enums.AdUnitFormat.BANNER, AdUtils.toAdUnitFormat(TrackingAdFormat.AD_UNIT_FORMAT_BANNER));
        // Both UNSPECIFIED and UNRECOGNIZED map to UNRECOGNIZED.
        assertEquals(Enums.AdUnitFormat.UNRECOGNIZED,
                AdUtils.toAdUnitFormat(TrackingAdFormat.AD_UNIT_FORMAT_UNSPECIFIED));
        assertEquals(Enums.AdUnitFormat.UNRECOGNIZED, AdUtils.toAdUnitFormat(TrackingAdFormat.UNRECOGNIZED));

        // Entry i must be the mapping of the AdNetworkName with ordinal i, since values() returns
        // declaration order; for example, ordinal 0 must give ADMOB. If the enum had more than
        // eleven values, indexing expected would throw.
        AdNetwork[] expected = {AdNetwork.ADMOB, AdNetwork.FACEBOOK, AdNetwork.UNITY, AdNetwork.MOPUB,
                AdNetwork.ADCOLONY, AdNetwork.IRONSOURCE, AdNetwork.APPLOVIN, AdNetwork.VUNGLE, AdNetwork.MINTEGRAL,
                AdNetwork.SNAPCHAT, AdNetwork.UNKNOWN};
        Enums.AdNetworkName[] names = Enums.AdNetworkName.values();
        for (int i = 0; i < names.length; i++) {
            assertEquals(expected[i], AdUtils.toAdNetwork(names[i]));
        }
        // Null maps to UNKNOWN.
        assertEquals(AdNetwork.UNKNOWN, AdUtils.toAdNetwork(null));
    }

    @Test
    public void unregisteredNetworkNamesAreNotAvailable() {
        assertEquals("N/A", AdUtils.getAdNetworkDisplayName(null));
        // Both null and MOPUB give "N/A" for their lookups.
        assertEquals("N/A", AdUtils.getAdNetworkSdkVersion(Enums.AdNetworkName.MOPUB));
    }

    @Test
    public void fallbackModeGivesNoOpInstantiationService() {
        // Only the fifth argument, the fallback flag, differs between the two calls, so the choice
        // of service rests on that flag alone.
        assertTrue(AdUtils.createInstantiationService(null, null, null, null, true, null, null)
                instanceof NoOpInstantiationService);
        assertTrue(AdUtils.createInstantiationService(null, null, null, null, false, null, null)
                instanceof DefaultInstantiationService);
    }
}
