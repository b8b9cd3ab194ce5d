/*
 * Three independent checks on small data holders. The first covers AttemptTracker's per-key
 * counts, the second ConfigurationInfo's id lookups with and without values set, and the third the
 * instantiation format that AdObjectData derives from its tracking format.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapter;
import com.unity3d.mediation.tracking.ConfigInfo;
import com.unity3d.mediation.tracking.ConfigurationInfo;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import kotlin.Pair;

import org.junit.Test;

public class AttemptAndConfigDataTest {

    @Test
    @SuppressWarnings("unchecked")
    public void attemptTrackerCountsAndResets() throws Exception {
        AttemptTracker attemptTracker = new AttemptTracker();
        // attemptCounts is private, so the test reads it through reflection. It depends on that
        // field name and on each value being a Pair whose first element is the count.
        Field field = AttemptTracker.class.getDeclaredField("attemptCounts");
        field.setAccessible(true);
        Map<String, Pair<Integer, Long>> attemptCounts = (Map<String, Pair<Integer, Long>>) field.get(attemptTracker);

        attemptTracker.increment("a");
        attemptTracker.increment("a");
        attemptTracker.increment("b");
        assertEquals(2, (int) attemptCounts.get("a").getFirst());
        assertEquals(1, (int) attemptCounts.get("b").getFirst());

        // reset removes the key entirely rather than setting it to zero, so the next increment
        // starts over at 1.
        attemptTracker.reset("a");
        assertFalse(attemptCounts.containsKey("a"));
        attemptTracker.increment("a");
        assertEquals(1, (int) attemptCounts.get("a").getFirst());
    }

    @Test
    public void configurationInfoReadsNestedIdsAndDefaultsWhenUnset() {
        // The expected ids come from the shared fixture in TrackingEventReporterTest and must
        // change along with it.
        ConfigInfo configInfo = TrackingEventReporterTest.CONFIG;
        assertEquals(Arrays.asList("config-1", "instance-1", "b", "waterfall-1"), Arrays.asList(
                configInfo.getMedConfigId(), configInfo.getInstanceId(), configInfo.getAbVariantId(),
                configInfo.getWaterfallId()));

        // A default ConfigurationResponse sets nothing, and every getter is expected to return an
        // empty string, not null.
        ConfigInfo unset = new ConfigurationInfo(Sdk.ConfigurationResponse.getDefaultInstance());
        assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(unset.getMedConfigId(), unset.getInstanceId(),
                unset.getAbVariantId(), unset.getWaterfallId()));
    }

    @Test
    public void adObjectDataDerivesItsInstantiationFormat() {
        // Only the derived format is asked for, so the loader is built with nulls and never used.
        AdObjectData<BannerAdapter> data = new AdObjectData<>(TrackingAdFormat.AD_UNIT_FORMAT_BANNER, "game-1",
                "adunit-1", "bundle-1", Collections.emptyMap(), false, null, new BannerAdLoader(null, null, null));
        assertEquals(Enums.AdUnitFormat.BANNER, data.getInstantiationAdUnitFormat());
    }
}
