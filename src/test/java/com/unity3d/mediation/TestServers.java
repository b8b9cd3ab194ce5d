/*
 * One MockWebServer stands in for the tracking, diagnostic and S2S hosts of its own
 * MediationServices. The constructor starts the server and fixes its base url, and configure()
 * then points the services' hosts at it. take() reads the requests back as sorted short lines that
 * tests compare as lists. Requests queue in the server, so a test asks take() for exactly the
 * number it expects, and assertNoMore() checks that nothing further arrived.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertNull;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.s2s.v1.proto.S2SEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/** A MockWebServer as the tracking, diagnostics and S2S servers of one MediationServices. */
class TestServers {

    /**
     * Exact path of diagnostic events; both the dispatcher and take() match on it.
     */
    static final String DIAGNOSTICS = "/api/v1/diagnosticevent";

    final MockWebServer server = new MockWebServer();
    /**
     * Each TestServers owns its services object, so one test's configuration does not reach
     * another test's tracker.
     */
    final MediationServices services = new MediationServices(RuntimeEnvironment.getApplication());
    final String url;

    /** Diagnostic events are answered 200, every other request trackingCode. */
    TestServers(int trackingCode) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Diagnostics always get 200, even when trackingCode is 500. This lets a test fail
                // tracking requests while the diagnostic reports about those failures succeed.
                return new MockResponse().setResponseCode(DIAGNOSTICS.equals(request.getPath()) ? 200 : trackingCode);
            }
        });
        server.start();
        // Base URL with no trailing slash; event paths such as "/api/v1/lineitemevent" are
        // appended to the configured host.
        url = "http://" + server.getHostName() + ":" + server.getPort();
    }

    void configure(String trackingUrl, String s2sUrl, Sdk.InitializationResponse.SdkConfiguration sdkConfig) {
        // The diagnostic host is always this server; only the tracking and S2S hosts vary, and
        // tests pass "" to leave S2S without a host.
        services.applyConfiguration(
                Sdk.HostNames.newBuilder()
                        .setTrackingHostname(trackingUrl)
                        .setDiagnosticEventHostname(url)
                        .setS2SHostname(s2sUrl)
                        .build(),
                sdkConfig);
    }

    RecordedRequest takeRequest() throws InterruptedException {
        // Returns null after ten seconds; take() then throws NullPointerException on the body,
        // failing the test instead of hanging it.
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /** Takes count requests, each as its path and the event's action (or diagnostic name), sorted. */
    List<String> take(int count) throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecordedRequest request = takeRequest();
            byte[] body = request.getBody().readByteArray();
            // The path selects which proto type to parse. Any path not listed is read as an S2S
            // event and printed with its full path, action, app id and ad unit id, e.g.
            // "/api/v1/events S2S_ACTION_REDEEM_CALLBACKS app-1 adunit-1".
            switch (request.getPath()) {
                case "/api/v1/adunitevent":
                    lines.add("adunit " + TrackingEvents.AdUnitEvent.parseFrom(body).getAction());
                    break;
                case "/api/v1/initializationevent":
                    lines.add("initialization " + TrackingEvents.InitializationEvent.parseFrom(body).getAction());
                    break;
                case "/api/v1/lineitemevent":
                    lines.add("lineitem " + TrackingEvents.LineItemEvent.parseFrom(body).getAction());
                    break;
                case "/api/v1/waterfallevent":
                    lines.add("waterfall " + TrackingEvents.WaterfallEvent.parseFrom(body).getAction());
                    break;
                case DIAGNOSTICS:
                    lines.add("diagnostic " + TrackingEvents.DiagnosticEvent.parseFrom(body).getName());
                    break;
                default:
                    S2SEvents.S2SEvent event = S2SEvents.S2SEvent.parseFrom(body);
                    lines.add(request.getPath() + " " + event.getAction() + " " + event.getAppId() + " " + event.getAdUnitId());
            }
        }
        // Sorting makes the result independent of the order in which requests arrive.
        Collections.sort(lines);
        return lines;
    }

    /** No request arrives within a short wait. */
    void assertNoMore() throws InterruptedException {
        // A null result means no request arrived within 500 ms.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
