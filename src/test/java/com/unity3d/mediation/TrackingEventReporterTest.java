/*
 * Sends events through the tracker of a TestServers instance and decodes what reaches the mock
 * server. The first test checks that each of four event kinds lands on its own path, with its
 * action and the ids taken from CONFIG. The second checks that a failing answer is retried up to
 * the configured limit, with one diagnostic report per failed attempt. The third checks that an
 * unusable tracking URL ends in a diagnostic report describing the request. CONFIG is also used by
 * RewardedAdCallbackWrapperTest.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.ConfigInfo;
import com.unity3d.mediation.tracking.ConfigurationInfo;
import com.unity3d.mediation.tracking.HttpEventTracker;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;
import com.unity3d.mediation.tracking.v2.proto.UsageTypeProto;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingEventReporterTest {

    /**
     * Ids that events take from the configuration. The line-item and waterfall assertions expect
     * instance "instance-1", med config "config-1", waterfall "waterfall-1" and A/B variant "b".
     */
    static final ConfigInfo CONFIG = new ConfigurationInfo(Sdk.ConfigurationResponse.newBuilder()
            .setInstanceId("instance-1")
            .setSourceVersions(Sdk.ConfigurationResponse.SourceVersions.newBuilder().setMedConfigId("config-1"))
            .setAdUnit(Sdk.ConfigurationResponse.AdUnit.newBuilder().setWaterfall(
                    Sdk.ConfigurationResponse.Waterfall.newBuilder().setWaterfallId("waterfall-1").setAbVariantId("b")))
            .build());

    /**
     * An SdkConfiguration holding only the HTTP retry limit, to pass to configure().
     */
    static Sdk.InitializationResponse.SdkConfiguration retries(long maxRetries) {
        return Sdk.InitializationResponse.SdkConfiguration.newBuilder().setHttpMaxNumRetries(maxRetries).build();
    }

    @Test
    public void eachEventKindReachesItsPathWithActionAndIds() throws Exception {
        TestServers servers = new TestServers(200);
        servers.configure(servers.url, "", null);
        AdEventTracker tracker = servers.services.getEventTracker();

        // One call per event kind. The requests are keyed by path below, so their arrival order
        // does not matter.
        tracker.trackConfigurationRequested("session-1", "adunit-1", "request-1", null);
        tracker.trackInitializeCalled("session-1", "init failed");
        tracker.trackAdLoadSuccess("session-1", AdNetwork.APPLOVIN, CONFIG, "placement-1", "adunit-1", null,
                Enums.UsageType.USAGE_TYPE_TRADITIONAL, null, 2);
        tracker.trackWaterfallFailure(CONFIG, "VUNGLE", "adunit-1", null, null, 3);
        Map<String, byte[]> bodies = new HashMap<>();
        // Exactly four requests are read; any further request would stay queued and unchecked.
        for (int i = 0; i < 4; i++) {
            RecordedRequest request = servers.takeRequest();
            bodies.put(request.getPath(), request.getBody().readByteArray());
        }

        TrackingEvents.AdUnitEvent adUnitEvent = TrackingEvents.AdUnitEvent.parseFrom(bodies.get("/api/v1/adunitevent"));
        assertEquals(AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED, adUnitEvent.getAction());
        // The null error reason reads back as "", the proto3 default for an unset string, and the
        // event id must be filled in.
        assertEquals(Arrays.asList("session-1", "adunit-1", "request-1", "", false),
                Arrays.asList(adUnitEvent.getSessionId(), adUnitEvent.getAdUnitId(), adUnitEvent.getRequestId(),
                        adUnitEvent.getErrorReason(), adUnitEvent.getEventId().isEmpty()));

        TrackingEvents.InitializationEvent initializationEvent =
                TrackingEvents.InitializationEvent.parseFrom(bodies.get("/api/v1/initializationevent"));
        assertEquals(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED, initializationEvent.getAction());
        assertEquals("init failed", initializationEvent.getErrorReason());

        TrackingEvents.LineItemEvent lineItemEvent =
                TrackingEvents.LineItemEvent.parseFrom(bodies.get("/api/v1/lineitemevent"));
        assertEquals(LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, lineItemEvent.getAction());
        assertEquals(UsageTypeProto.USAGE_TYPE_TRADITIONAL, lineItemEvent.getUsageType());
        // The attempt number passes through unchanged: the 2 given to trackAdLoadSuccess reads
        // back as 2, and the AdNetwork enum arrives as the name "APPLOVIN".
        assertEquals(Arrays.asList("APPLOVIN", "placement-1", "instance-1", "config-1", "waterfall-1", "b", 2),
                Arrays.asList(lineItemEvent.getAdNetworkId(), lineItemEvent.getPlacementId(),
                        lineItemEvent.getInstanceId(), lineItemEvent.getMedConfigId(), lineItemEvent.getWaterfallId(),
                        lineItemEvent.getAbVariantId(), lineItemEvent.getAttempt()));

        TrackingEvents.WaterfallEvent waterfallEvent =
                TrackingEvents.WaterfallEvent.parseFrom(bodies.get("/api/v1/waterfallevent"));
        assertEquals(WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, waterfallEvent.getAction());
        // Here the network is passed as the string "VUNGLE", and the attempt number 3 is read back
        // as given.
        assertEquals(Arrays.asList("VUNGLE", "instance-1", "waterfall-1", 3), Arrays.asList(
                waterfallEvent.getAdNetworkId(), waterfallEvent.getInstanceId(), waterfallEvent.getWaterfallId(),
                waterfallEvent.getAttempt()));
    }

    @Test
    public void failedAnswerIsRetriedUpToMaxRetriesAndEachAttemptReported() throws Exception {
        TestServers servers = new TestServers(500);
        // Every tracking request is answered 500, and retries(2) allows two retries after the
        // first attempt.
        servers.configure(servers.url, "", retries(2));

        servers.services.getEventTracker().trackConfigurationRequested("session-1", "adunit-1", "request-1", null);

        // One attempt plus two retries gives three adunit requests, each followed by its own
        // trackMediationInit diagnostic, for six in all. Sorting puts the adunit lines first.
        assertEquals(Arrays.asList("adunit AD_UNIT_ACTION_CONFIGURATION_REQUESTED",
                "adunit AD_UNIT_ACTION_CONFIGURATION_REQUESTED", "adunit AD_UNIT_ACTION_CONFIGURATION_REQUESTED",
                "diagnostic trackMediationInit", "diagnostic trackMediationInit", "diagnostic trackMediationInit"),
                servers.take(6));
        // No fourth attempt is made after the limit is reached.
        servers.assertNoMore();
    }

    @Test
    public void urlThatFailsEndsInDiagnosticReport() throws Exception {
        TestServers servers = new TestServers(200);
        // "not a url" cannot be used as an HTTP URL, and retries(0) allows a single attempt.
        servers.configure("not a url", "", retries(0));

        servers.services.getEventTracker().trackAdClicked("app-1", AdNetwork.ADMOB, CONFIG, "placement-1",
                "adunit-1", "request-1", Enums.UsageType.USAGE_TYPE_HEADER_BIDDER, null, 1);

        TrackingEvents.DiagnosticEvent report =
                TrackingEvents.DiagnosticEvent.parseFrom(servers.takeRequest().getBody().readByteArray());
        assertEquals("trackMediationInit", report.getName());
        // The report carries the session id of the tracking service's session manager.
        assertEquals(((HttpEventTracker) servers.services.getTrackingService()).sessionManager.sessionId,
                report.getSessionId());
        Map<String, String> values = report.getValuesMap();
        // Values expected in the report: placement-1 under "name", adunit-1 under "status",
        // instance-1 under "errorMessage", the configured host joined directly to the line-item
        // path under "detail", and "0" under "dataSize".
        assertEquals(Arrays.asList("placement-1", "adunit-1", "instance-1", "not a url/api/v1/lineitemevent", "0"),
                Arrays.asList(values.get("name"), values.get("status"), values.get("errorMessage"),
                        values.get("detail"), values.get("dataSize")));
        // additionalInfo starts with the exception class name; HttpClientTest shows the client
        // raises IllegalArgumentException for this URL.
        assertTrue(values.get("additionalInfo").startsWith("java.lang.IllegalArgumentException"));
        // With no retries, exactly one report arrives and no second attempt follows.
        servers.assertNoMore();
    }
}
