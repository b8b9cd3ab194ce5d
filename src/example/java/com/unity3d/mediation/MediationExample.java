/*
 * Runs the mediation library end to end inside one Robolectric test and prints each stage. The
 * stages are: configuring services against a local server, sending tracking events, driving a
 * rewarded ad's callbacks from a background thread, running a banner waterfall over two registered
 * adapters, sending a raw HTTP request and looking up adapter info. Every step shares the one
 * server, the services object, the tracker and the activity. After each step, printRequests reads
 * back exactly the number of requests that step sends. Too low a count leaves requests queued, and
 * the next step prints them. Too high a count waits ten seconds and then fails.
 */
package com.unity3d.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.ad.AdUtils;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.rewarded.MediationReward;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;
import com.unity3d.mediation.s2s.v1.proto.S2SEvents;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.ConfigInfo;
import com.unity3d.mediation.tracking.ConfigurationInfo;
import com.unity3d.mediation.tracking.HttpClient;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;
import com.unity3d.mediation.waterfallservice.WaterfallCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.adnetwork.StandInBannerAdapter;

/**
 * Plays the part of the code that loads and shows ads, once for each of the library's jobs:
 * `mvn -q test -Dtest=MediationExample`. A MockWebServer stands in for the tracking, diagnostics
 * and S2S servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    /**
     * Records every request it receives, so printRequests can take them in arrival order across
     * all steps.
     */
    private final MockWebServer server = new MockWebServer();

    @Test
    public void run() throws Exception {
        // Every path gets an empty 200 response, so none of the library's sends sees a failure
        // status.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(200);
            }
        });
        server.start();
        String serverUrl = "http://" + server.getHostName() + ":" + server.getPort();
        // The activity is only created, never started or resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        System.out.println("1. Services, configured with " + serverUrl);
        MediationServices services = new MediationServices(RuntimeEnvironment.getApplication());
        // All three host names point at the one server, so tracking, diagnostic and S2S requests
        // land in the same recorded queue. The retry limit of 2 travels in the SDK configuration
        // passed alongside.
        services.applyConfiguration(
                Sdk.HostNames.newBuilder()
                        .setTrackingHostname(serverUrl)
                        .setDiagnosticEventHostname(serverUrl)
                        .setS2SHostname(serverUrl)
                        .build(),
                Sdk.InitializationResponse.SdkConfiguration.newBuilder().setHttpMaxNumRetries(2).build());

        System.out.println("2. Tracking events");
        AdEventTracker tracker = services.getEventTracker();
        // One configuration, shared by the tracking calls and the rewarded ad, that carries the
        // instance, config, waterfall and variant ids.
        ConfigInfo configInfo = new ConfigurationInfo(Sdk.ConfigurationResponse.newBuilder()
                .setInstanceId("instance-1")
                .setSourceVersions(Sdk.ConfigurationResponse.SourceVersions.newBuilder().setMedConfigId("config-1"))
                .setAdUnit(Sdk.ConfigurationResponse.AdUnit.newBuilder().setWaterfall(
                        Sdk.ConfigurationResponse.Waterfall.newBuilder().setWaterfallId("waterfall-1").setAbVariantId("b")))
                .build());
        // Each call is followed by printRequests(1), which waits for that one request, so each
        // event prints under the call that sent it.
        tracker.trackConfigurationRequested("session-1", "adunit-1", "request-1", null);
        printRequests(1);
        tracker.trackInitializeCalled("session-1", null);
        printRequests(1);
        tracker.trackAdLoadSuccess("session-1", AdNetwork.APPLOVIN, configInfo, "placement-1", "adunit-1",
                "request-1", Enums.UsageType.USAGE_TYPE_TRADITIONAL, null, 1);
        printRequests(1);
        tracker.trackWaterfallFailure(configInfo, "APPLOVIN", "adunit-1", "request-1", "no fill", 1);
        printRequests(1);

        System.out.println("3. Rewarded ad");
        RewardedAd rewardedAd = new RewardedAd();
        // The ad is set to SHOWING by hand because no load happens here. Its state is printed
        // again after the callbacks run.
        rewardedAd.getAdState().set(AdState.SHOWING);
        // ImpressionEventPublisher has no way to unsubscribe, so this listener stays registered
        // for the rest of the process.
        ImpressionEventPublisher.INSTANCE.subscribe((adUnitId, impressionData) -> System.out.println(
                "   impression for " + adUnitId + ": id " + impressionData.getImpressionId()
                        + ", timestamp " + impressionData.getTimestamp()));
        RewardedAdCallbackWrapper wrapper = new RewardedAdCallbackWrapper(
                rewardedAd,
                new RewardedAdShowOptions(new RewardedAdShowOptions.S2SRedeemData("user-1", "custom-data")),
                new PrintingShowListener(),
                tracker,
                services.getTrackingService(),
                services.getS2sService(),
                "game-1",
                AdNetwork.APPLOVIN,
                "app-1",
                "adunit-1",
                new ImpressionData.Builder(),
                configInfo,
                true,
                "instance-1",
                Enums.UsageType.USAGE_TYPE_TRADITIONAL,
                "line-item-1",
                activity,
                1);
        // Six callbacks run on a thread other than the main one, in the order written, ending with
        // a show failure after the close.
        Thread adNetwork = new Thread(() -> {
            wrapper.onAdShown();
            wrapper.onAdShowSucceeded();
            wrapper.onAdClicked();
            wrapper.onAdRewarded(new MediationReward("coins", "10"));
            wrapper.onAdClosed();
            wrapper.onAdShowFailed(AdapterErrorType.AD_NETWORK_ERROR, "the network failed");
        });
        adNetwork.start();
        // join waits until all six callbacks have returned, but anything they posted to the main
        // looper has not run yet.
        adNetwork.join();
        // Robolectric's paused main looper runs posted work only when idled. This call runs that
        // work before the state is printed and the requests are counted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   ad state: " + rewardedAd.getAdState().get());
        // Five line-item events, two diagnostic events and the S2S redeem.
        printRequests(8);

        System.out.println("4. Banner waterfall");
        // The two adapters differ only in their name and boolean flag.
        StandInBannerAdapter noFill = new StandInBannerAdapter("Network without fill", false);
        StandInBannerAdapter fills = new StandInBannerAdapter("Network with fill", true);
        // Each adapter object is stored both as its network's info and as its banner factory,
        // replacing any earlier registration for that network.
        MediationAdaptersManager.INSTANCE.register(AdNetwork.ADMOB, noFill, noFill);
        MediationAdaptersManager.INSTANCE.register(AdNetwork.APPLOVIN, fills, fills);
        BannerAdView bannerAdView = new BannerAdView(activity);
        bannerAdView.setListener(new IBannerAdViewListener() {
            @Override
            public void onBannerShown(BannerAdView view) {
                System.out.println("   banner listener: shown");
            }

            @Override
            public void onBannerClicked(BannerAdView view) {
                System.out.println("   banner listener: clicked");
            }
        });
        // The loader context is an inner instance of the banner view, so banner events passed to
        // it reach the listener set above.
        BannerAdLoader loader =
                new BannerAdLoader(activity, new BannerAdViewSize(320, 50), bannerAdView.new BannerLoaderContext());
        // Completed by whichever callback fires first. complete() on a finished future is ignored,
        // so only the first result is kept.
        CompletableFuture<Object> winner = new CompletableFuture<>();
        WaterfallCallback callback = new WaterfallCallback() {
            @Override
            public void onAdapterLoaded(Object adapter) {
                winner.complete(adapter);
            }

            @Override
            public void onAdapterLoadFailed(AdapterError adapterError, String errorMessage) {
                winner.complete(adapterError + ": " + errorMessage);
            }
        };
        services.getWaterfallService().load(
                loader, Arrays.asList(AdNetwork.ADMOB, AdNetwork.APPLOVIN), new HashMap<>(), callback);
        // Waits at most ten seconds; if neither callback fires, a TimeoutException ends the run.
        Object won = winner.get(10, TimeUnit.SECONDS);
        System.out.println("   winner: " + (won instanceof StandInBannerAdapter
                ? ((StandInBannerAdapter) won).getDisplayName() : won));
        // These calls go to the adapter object directly, not through the banner view.
        fills.show();
        fills.click();
        // Only two networks were registered above, so this list names a network with no adapter.
        // If the load throws IllegalArgumentException, the catch prints its message.
        try {
            services.getWaterfallService().load(loader, Collections.singletonList(AdNetwork.MINTEGRAL),
                    new HashMap<>(), callback);
        } catch (IllegalArgumentException e) {
            System.out.println("   no adapter: " + e.getMessage());
        }

        System.out.println("5. HttpClient");
        HttpClient httpClient = new HttpClient();
        // try-with-resources closes the OkHttp response and its body, which frees the connection.
        try (Response response = httpClient.sendRequest(new byte[0], serverUrl + "/api/v1/ping", 0, 1000)) {
            System.out.println("   sendRequest to the server: HTTP " + response.code());
        }
        // The ping is the only request sent in this step, so exactly one is taken.
        printRequests(1);
        // The result is printed through string concatenation as it comes back, so a null result
        // prints as null.
        System.out.println("   sendRequest with an empty url: " + httpClient.sendRequest(new byte[0], "", 0, 1000));

        System.out.println("6. AdUtils");
        // One network registered in step 4 and one never registered, so both lookup outcomes get
        // printed.
        System.out.println("   registered APPLOVIN: " + AdUtils.getAdNetworkDisplayName(Enums.AdNetworkName.APPLOVIN)
                + ", SDK " + AdUtils.getAdNetworkSdkVersion(Enums.AdNetworkName.APPLOVIN));
        System.out.println("   unregistered VUNGLE: " + AdUtils.getAdNetworkDisplayName(Enums.AdNetworkName.VUNGLE)
                + ", SDK " + AdUtils.getAdNetworkSdkVersion(Enums.AdNetworkName.VUNGLE));
        server.shutdown();
    }

    /** Takes count requests from the server and prints each path with its decoded event, sorted. */
    private void printRequests(int count) throws Exception {
        // Lines are collected before printing so they can be sorted, which keeps the output the
        // same from run to run even if arrival order varies.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Blocks for up to ten seconds and returns null on timeout; the next line then throws
            // NullPointerException and the run fails.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            // readByteArray drains the recorded body buffer, so the body can be read only once.
            byte[] body = request.getBody().readByteArray();
            String event;
            // The path picks which protobuf type to parse. Tracking and S2S events print their
            // action enum name, and diagnostic events print their name field.
            switch (request.getPath()) {
                case "/api/v1/adunitevent":
                    event = TrackingEvents.AdUnitEvent.parseFrom(body).getAction().name();
                    break;
                case "/api/v1/initializationevent":
                    event = TrackingEvents.InitializationEvent.parseFrom(body).getAction().name();
                    break;
                case "/api/v1/lineitemevent":
                    event = TrackingEvents.LineItemEvent.parseFrom(body).getAction().name();
                    break;
                case "/api/v1/waterfallevent":
                    event = TrackingEvents.WaterfallEvent.parseFrom(body).getAction().name();
                    break;
                case "/api/v1/diagnosticevent":
                    event = TrackingEvents.DiagnosticEvent.parseFrom(body).getName();
                    break;
                case "/api/v1/events":
                    event = S2SEvents.S2SEvent.parseFrom(body).getAction().name();
                    break;
                // Paths not listed, such as the ping, print only the body size, so the empty ping
                // prints "0 bytes".
                default:
                    event = body.length + " bytes";
            }
            lines.add("   server got " + request.getPath() + ": " + event);
        }
        // Sorts whole strings, so lines group by path first and then by event.
        Collections.sort(lines);
        lines.forEach(System.out::println);
    }

    /**
     * Prints each show-listener callback, so the output shows which callbacks reached the caller.
     */
    private static class PrintingShowListener implements IRewardedAdShowListener {
        @Override
        public void onRewardedShowed(RewardedAd rewardedAd) {
            System.out.println("   listener: showed");
        }

        @Override
        public void onRewardedClicked(RewardedAd rewardedAd) {
            System.out.println("   listener: clicked");
        }

        @Override
        public void onRewardedClosed(RewardedAd rewardedAd) {
            System.out.println("   listener: closed");
        }

        @Override
        public void onRewardedFailedShow(RewardedAd rewardedAd, ShowError error, String msg) {
            System.out.println("   listener: failed to show, " + error + ", " + msg);
        }

        @Override
        public void onUserRewarded(RewardedAd rewardedAd, IReward reward) {
            // Amount prints before type, so type coins with amount 10 reads "rewarded 10 coins".
            System.out.println("   listener: rewarded " + reward.getAmount() + " " + reward.getType());
        }
    }
}
