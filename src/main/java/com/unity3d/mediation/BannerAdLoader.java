/*
 * Builds the waterfall's load steps for banner ads. createBannerLoader looks up the network's
 * banner adapter factory once and returns a function. The waterfall can call that function later
 * with its callback and parameters. Each call creates a fresh adapter sized to adSize and starts
 * its load, with results wired back through a BannerAdLoadCallback.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.util.Size;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdapterSettings;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapter;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapterFactory;
import com.unity3d.mediation.mediationadapter.privacy.PrivacyKey;
import com.unity3d.mediation.mediationadapter.privacy.PrivacyValue;
import com.unity3d.mediation.waterfallservice.WaterfallCallback;
import com.unity3d.mediation.waterfallservice.WaterfallFunction;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

import java.util.HashMap;
import java.util.Map;

public class BannerAdLoader implements WaterfallLoader<BannerAdapter> {

  public final BannerAdViewSize adSize;
  public final AdLoaderContext loaderContext;
  public final Activity activity;

  public BannerAdLoader(Activity activity, BannerAdViewSize adSize, AdLoaderContext loaderContext) {
    this.activity = activity;
    this.adSize = adSize;
    this.loaderContext = loaderContext;
  }

  @Override
  public WaterfallFunction<BannerAdapter> createBannerLoader(AdNetwork adNetwork) throws IllegalArgumentException {
    // The factory is looked up when the step is built, not each time the returned function runs.
    BannerAdapterFactory bannerAdapterFactory =
        MediationAdaptersManager.INSTANCE.getBannerAdapterForAdNetwork(adNetwork);
    return (waterfallCallback, params) -> loadBanner(bannerAdapterFactory, waterfallCallback, params);
  }

  @Override
  public Class<BannerAdapterFactory> getAdapterClass() {
    return BannerAdapterFactory.class;
  }

  private void loadBanner(
      BannerAdapterFactory bannerAdapterFactory, WaterfallCallback waterfallCallback, Map<String, String> params) {
    // Copied so the adapter settings hold their own map instead of the caller's params.
    HashMap<String, String> copyParams = new HashMap<>(params);
    // Privacy values are read on every load, so a change made between loads is picked up by the
    // next one.
    Map<PrivacyKey, PrivacyValue> dataPrivacy = DataPrivacy.getPrivacyValues(this.activity);
    AdapterSettings adapterSettings = new AdapterSettings(copyParams, dataPrivacy);

    BannerAdapter bannerAdapter =
        bannerAdapterFactory.createAdapter(
            activity, new Size(adSize.getWidth(), adSize.getHeight()), adapterSettings);
    // The callback holds this loader and the new adapter, so a success reports this same adapter
    // instance to the waterfall.
    bannerAdapter.load(new BannerAdLoadCallback(this, waterfallCallback, bannerAdapter));
  }
}
