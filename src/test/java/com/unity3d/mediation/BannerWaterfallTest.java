/*
 * Runs banner waterfalls end to end, with StandInBannerAdapter instances registered on the
 * MediationAdaptersManager singleton. The second constructor argument of StandInBannerAdapter
 * decides whether it fills. Each test registers networks, calls load, then checks one of three
 * things: the winning adapter or error, what the adapter factory received, or which listener
 * events reach bannerAdView.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.util.Size;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdapterSettings;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;
import com.unity3d.mediation.mediationadapter.privacy.PrivacyKey;
import com.unity3d.mediation.mediationadapter.privacy.PrivacyValue;
import com.unity3d.mediation.waterfallservice.WaterfallCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.adnetwork.StandInBannerAdapter;

@RunWith(RobolectricTestRunner.class)
public class BannerWaterfallTest {

    /**
     * This activity is the view's context and also the activity the adapter factory is expected to
     * receive.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final WaterfallService waterfallService =
            new MediationServices(RuntimeEnvironment.getApplication()).getWaterfallService();
    private final BannerAdView bannerAdView = new BannerAdView(activity);
    /**
     * The loader takes its context from bannerAdView, which is how the loaded adapter's events
     * reach bannerAdView's listener. The factory should receive the 320 by 50 size as an android
     * Size.
     */
    private final BannerAdLoader loader =
            new BannerAdLoader(activity, new BannerAdViewSize(320, 50), bannerAdView.new BannerLoaderContext());
    private final StandInBannerAdapter noFill = new StandInBannerAdapter("no fill", false);
    private final StandInBannerAdapter fills = new StandInBannerAdapter("fills", true);
    private final StandInBannerAdapter fillsToo = new StandInBannerAdapter("fills too", true);

    /** Loads over the networks and gives the winning adapter, or the error of the waterfall. */
    private Object load(List<AdNetwork> adNetworks, Map<String, String> params) throws Exception {
        // Either callback completes the future: a success yields the adapter and a failure yields
        // the AdapterError constant, so tests can compare both with assertSame.
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        waterfallService.load(loader, adNetworks, params, new WaterfallCallback() {
            @Override
            public void onAdapterLoaded(Object adapter) {
                outcome.complete(adapter);
            }

            @Override
            public void onAdapterLoadFailed(AdapterError adapterError, String errorMessage) {
                outcome.complete(adapterError);
            }
        });
        // A waterfall that never calls back ends in a TimeoutException after 10 seconds instead of
        // hanging the test.
        return outcome.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void waterfallKeepsFirstNetworkThatFillsAndFailsWithNoFill() throws Exception {
        MediationAdaptersManager.INSTANCE.register(AdNetwork.ADMOB, noFill, noFill);
        MediationAdaptersManager.INSTANCE.register(AdNetwork.APPLOVIN, fills, fills);
        MediationAdaptersManager.INSTANCE.register(AdNetwork.VUNGLE, fillsToo, fillsToo);

        // ADMOB fails, so the waterfall moves on. Asserting fills rather than fillsToo shows that
        // it stops at APPLOVIN, the first network that fills, and never reaches VUNGLE.
        assertSame(fills, load(Arrays.asList(AdNetwork.ADMOB, AdNetwork.APPLOVIN, AdNetwork.VUNGLE), new HashMap<>()));
        assertSame(AdapterError.NO_FILL, load(Collections.singletonList(AdNetwork.ADMOB), new HashMap<>()));
    }

    @Test
    public void adapterFactoryGetsParamsCopyPrivacySizeAndActivity() throws Exception {
        List<Object> given = new ArrayList<>();
        // The factory records its arguments in order (activity, size, settings) and returns the
        // adapter that fills.
        MediationAdaptersManager.INSTANCE.register(AdNetwork.IRONSOURCE, fills, (factoryActivity, size, settings) -> {
            given.addAll(Arrays.asList(factoryActivity, size, settings));
            return fills;
        });
        // Privacy is set before the load, so the settings built for the factory carry it.
        DataPrivacy.setPrivacyValue(activity, PrivacyKey.GDPR_CONSENT, PrivacyValue.DENIED);
        Map<String, String> params = new HashMap<>();
        params.put("placement", "banner-1");

        assertSame(fills, load(Collections.singletonList(AdNetwork.IRONSOURCE), params));

        assertSame(activity, given.get(0));
        assertEquals(new Size(320, 50), given.get(1));
        AdapterSettings settings = (AdapterSettings) given.get(2);
        assertEquals(params, settings.getParams());
        // The settings map is equal to params but is not the same object, so the settings hold a
        // copy.
        assertNotSame(params, settings.getParams());
        assertEquals(Collections.singletonMap(PrivacyKey.GDPR_CONSENT, PrivacyValue.DENIED), settings.getPrivacy());
    }

    @Test
    public void networkWithoutAdapterThrows() {
        // Nothing here completes the future exceptionally, so the IllegalArgumentException must
        // come directly from waterfallService.load for SNAPCHAT, which this class never registers.
        assertThrows(IllegalArgumentException.class,
                () -> load(Collections.singletonList(AdNetwork.SNAPCHAT), new HashMap<>()));
    }

    @Test
    public void shownAndClickedReachTheBannerAdViewListener() throws Exception {
        MediationAdaptersManager.INSTANCE.register(AdNetwork.APPLOVIN, fills, fills);
        List<String> events = new ArrayList<>();
        bannerAdView.setListener(new IBannerAdViewListener() {
            @Override
            public void onBannerShown(BannerAdView view) {
                events.add(view == bannerAdView ? "shown" : "shown on another view");
            }

            @Override
            public void onBannerClicked(BannerAdView view) {
                events.add(view == bannerAdView ? "clicked" : "clicked on another view");
            }
        });

        load(Collections.singletonList(AdNetwork.APPLOVIN), new HashMap<>());
        // show and click are called on the winning adapter after the load. They are expected to
        // reach this listener through the loader's BannerLoaderContext, in the same order.
        fills.show();
        fills.click();

        assertEquals(Arrays.asList("shown", "clicked"), events);
    }
}
