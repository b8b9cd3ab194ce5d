/*
 * Checks how MediationServices spreads one configuration over its parts. The host names must reach
 * the event tracker's base URL and the S2S service's URL store. The SDK configuration's retry
 * limit must land in the single RetryManager that tracking and S2S share. Each test starts from a
 * fresh services object and the same host names.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.s2s.DefaultS2SService;
import com.unity3d.mediation.tracking.TrackingEventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationServicesTest {

    private final MediationServices services = new MediationServices(RuntimeEnvironment.getApplication());
    private final Sdk.HostNames hostNames = Sdk.HostNames.newBuilder()
            .setTrackingHostname("http://tracking.test")
            .setS2SHostname("http://s2s.test")
            .build();

    @Test
    public void hostNamesReachTrackingAndS2s() {
        services.applyConfiguration(hostNames, null);

        assertEquals("http://tracking.test", ((TrackingEventReporter) services.getEventTracker()).getBaseUrl());
        DefaultS2SService s2sService = (DefaultS2SService) services.getS2sService();
        assertEquals("http://s2s.test", ((ServiceUrlStore) s2sService.getInstantiationContext())
                .urls.get(InstantiationContext.ServiceUrlType.S2S));
    }

    @Test
    public void sdkConfigurationSetsSharedMaxRetriesAndNullKeepsThem() {
        // The tracker's retry manager is read first, so the later checks watch the very object the
        // S2S service holds; assertSame proves the two share it.
        RetryManager retryManager = (RetryManager) ((TrackingEventReporter) services.getEventTracker()).retryManager;
        assertSame(retryManager, ((DefaultS2SService) services.getS2sService()).getRetryManager());

        services.applyConfiguration(hostNames, null);
        // When no SDK configuration has ever been given, the limit reads 3.
        assertEquals(3, retryManager.getMaxRetries());
        services.applyConfiguration(
                hostNames, Sdk.InitializationResponse.SdkConfiguration.newBuilder().setHttpMaxNumRetries(5).build());
        assertEquals(5, retryManager.getMaxRetries());
        // A later null configuration must keep the 5 set just before it, not fall back to 3.
        services.applyConfiguration(hostNames, null);
        assertEquals(5, retryManager.getMaxRetries());
    }
}
