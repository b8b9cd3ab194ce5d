/*
 * Drives RewardedAdCallbackWrapper as a network adapter would, and checks three outputs. The first
 * is the listener calls, which must arrive on the main looper. The second is the impression
 * published through ImpressionEventPublisher. The third is the tracking, diagnostic and S2S
 * requests that reach a TestServers instance. Every wrapper is built by wrapper(), which wires it
 * to the servers' services and records each callback in calls. Work posted to the main looper
 * waits until a test idles it, so a test can show that nothing was delivered before that point.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.ad.rewarded.MediationReward;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdCallbackWrapperTest {

    /**
     * Amount "10" of type "coins"; the recorded line prints the amount first, as "rewarded 10
     * coins".
     */
    private static final MediationReward REWARD = new MediationReward("coins", "10");
    /**
     * Redeem data for the S2S redeem callback; it yields an S2S request only when an S2S host is
     * also configured.
     */
    private static final RewardedAdShowOptions REDEEM =
            new RewardedAdShowOptions(new RewardedAdShowOptions.S2SRedeemData("user-1", "data-1"));

    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final RewardedAd rewardedAd = new RewardedAd();
    /** The listener and impression calls, each marked when it did not run on the main thread. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Last data the impression subscriber received; it stays null when the publisher hands over
     * null, as impressionHasNoDataWhenTrackingIsOff expects.
     */
    private ImpressionData impression;

    private void record(String call) {
        // The suffix makes a list comparison catch a callback delivered off the main thread:
        // "showed" from a worker thread would read "showed off the main thread" and fail the
        // equality check.
        calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off the main thread");
    }

    private RewardedAdCallbackWrapper wrapper(
            TestServers servers, RewardedAdShowOptions options, boolean trackImpressions) {
        // Subscribes to the shared publisher each time wrapper() runs, not once per test class.
        ImpressionEventPublisher.INSTANCE.subscribe((adUnitId, impressionData) -> {
            record("impression " + adUnitId);
            impression = impressionData;
        });
        IRewardedAdShowListener listener = new IRewardedAdShowListener() {
            @Override
            public void onRewardedShowed(RewardedAd ad) {
                record("showed");
            }

            @Override
            public void onRewardedClicked(RewardedAd ad) {
                record("clicked");
            }

            @Override
            public void onRewardedClosed(RewardedAd ad) {
                record("closed");
            }

            @Override
            public void onRewardedFailedShow(RewardedAd ad, ShowError error, String msg) {
                record("failed " + error + " " + msg);
            }

            @Override
            public void onUserRewarded(RewardedAd ad, IReward reward) {
                record("rewarded " + reward.getAmount() + " " + reward.getType());
            }
        };
        // Several arguments surface in the assertions: the impression is published under "app-1",
        // and the S2S request carries "app-1" and "adunit-1". trackImpressions decides whether
        // impression data is passed on.
        return new RewardedAdCallbackWrapper(rewardedAd, options, listener, servers.services.getEventTracker(),
                servers.services.getTrackingService(), servers.services.getS2sService(), "game-1",
                AdNetwork.APPLOVIN, "app-1", "adunit-1", new ImpressionData.Builder(),
                TrackingEventReporterTest.CONFIG, trackImpressions, "instance-1",
                Enums.UsageType.USAGE_TYPE_TRADITIONAL, "line-item-1", activity, 1);
    }

    @Test
    public void networkCallbacksReachListenerOnMainThreadAndTracking() throws Exception {
        TestServers servers = new TestServers(200);
        // Points the S2S host at the mock server, so the redeem data below can produce an S2S
        // request.
        servers.configure(servers.url, servers.url, null);
        RewardedAdCallbackWrapper wrapper = wrapper(servers, REDEEM, true);

        // The callbacks come from a separate thread. Joining it and then finding calls empty shows
        // that none reached the listener directly on that thread.
        Thread network = new Thread(() -> {
            wrapper.onAdShown();
            wrapper.onAdShowSucceeded();
            wrapper.onAdClicked();
            wrapper.onAdRewarded(REWARD);
            wrapper.onAdClosed();
        });
        network.start();
        network.join();
        assertTrue(calls.isEmpty());
        // Running the queued main-looper tasks delivers the callbacks in call order, with the
        // impression ahead of "showed".
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("impression app-1", "showed", "clicked", "rewarded 10 coins", "closed"), calls);
        assertFalse(impression.getImpressionId().isEmpty());
        // Parsing fails the test with NumberFormatException unless the timestamp is a whole
        // number.
        Long.parseLong(impression.getTimestamp());
        // take() sorts the lines, so arrival order does not matter. The seven requests are one S2S
        // redeem, one diagnostic and five line-item events.
        assertEquals(Arrays.asList("/api/v1/events S2S_ACTION_REDEEM_CALLBACKS app-1 adunit-1", "diagnostic trackAdDelivery",
                "lineitem LINE_ITEM_ACTION_AD_SHOWN", "lineitem LINE_ITEM_ACTION_CLICK",
                "lineitem LINE_ITEM_ACTION_COMPLETE", "lineitem LINE_ITEM_ACTION_IMPRESSION",
                "lineitem LINE_ITEM_ACTION_REWARD_CALLBACK"), servers.take(7));
    }

    @Test
    public void closeAndFailedShowUnloadTheAdAndPassTheShowErrorOn() throws Exception {
        TestServers servers = new TestServers(200);
        // An empty S2S host, so no S2S request is expected in this test.
        servers.configure(servers.url, "", null);
        RewardedAdCallbackWrapper wrapper = wrapper(servers, null, true);

        // The state is set to SHOWING before each callback, so each UNLOADED check shows that
        // callback unloads the ad by itself, before the looper has run.
        rewardedAd.getAdState().set(AdState.SHOWING);
        wrapper.onAdClosed();
        assertEquals(AdState.UNLOADED, rewardedAd.getAdState().get());
        rewardedAd.getAdState().set(AdState.SHOWING);
        wrapper.onAdShowFailed(AdapterErrorType.AD_NOT_LOADED, "not loaded");
        assertEquals(AdState.UNLOADED, rewardedAd.getAdState().get());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("closed", "failed AD_NOT_LOADED not loaded"), calls);
        // Close and failed show together produce exactly these two requests.
        assertEquals(Arrays.asList("diagnostic trackAdShowResult", "lineitem LINE_ITEM_ACTION_COMPLETE"),
                servers.take(2));
    }

    @Test
    public void impressionHasNoDataWhenTrackingIsOff() throws Exception {
        TestServers servers = new TestServers(200);
        servers.configure(servers.url, "", null);

        // With trackImpressions false, the impression is still published, but with null data, and
        // a line-item IMPRESSION event still goes out.
        wrapper(servers, null, false).onAdShown();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("impression app-1"), calls);
        assertNull(impression);
        assertEquals(Arrays.asList("lineitem LINE_ITEM_ACTION_IMPRESSION"), servers.take(1));
    }

    @Test
    public void s2sRedeemNeedsRedeemDataAndS2sHost() throws Exception {
        TestServers servers = new TestServers(200);
        servers.configure(servers.url, "", null);
        // Three wrappers, none of which may send an S2S request. The first has redeem data but no
        // S2S host. The second has a host but null options. The third has options whose redeem
        // data is null.
        wrapper(servers, REDEEM, true).onAdRewarded(REWARD);
        servers.configure(servers.url, servers.url, null);
        wrapper(servers, null, true).onAdRewarded(REWARD);
        wrapper(servers, new RewardedAdShowOptions(null), true).onAdRewarded(REWARD);

        assertEquals(Arrays.asList("diagnostic trackAdDelivery", "diagnostic trackAdDelivery",
                "diagnostic trackAdDelivery", "lineitem LINE_ITEM_ACTION_REWARD_CALLBACK",
                "lineitem LINE_ITEM_ACTION_REWARD_CALLBACK", "lineitem LINE_ITEM_ACTION_REWARD_CALLBACK"),
                servers.take(6));
        // The short wait would catch a late S2S request from any of the three.
        servers.assertNoMore();
    }
}
