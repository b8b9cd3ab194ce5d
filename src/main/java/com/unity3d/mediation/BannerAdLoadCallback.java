/*
 * Relays a banner adapter's events to two places. Load success and failure go to the waterfall
 * callback, and success passes back this adapter so the waterfall can keep it. Shown and clicked
 * events go to the loader's context, which must be a BannerAdView.BannerLoaderContext or the cast
 * throws ClassCastException.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapter;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapterListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;
import com.unity3d.mediation.waterfallservice.WaterfallCallback;

public class BannerAdLoadCallback implements BannerAdapterListener {

  public final BannerAdLoader bannerAdLoader;
  public final WaterfallCallback waterfallCallback;
  public final BannerAdapter bannerAdapter;

  public BannerAdLoadCallback(
      BannerAdLoader bannerAdLoader,
      WaterfallCallback waterfallCallback,
      BannerAdapter bannerAdapter) {

    this.bannerAdLoader = bannerAdLoader;
    this.waterfallCallback = waterfallCallback;
    this.bannerAdapter = bannerAdapter;
  }

  @Override
  public void onLoadSuccess() {
    waterfallCallback.onAdapterLoaded(bannerAdapter);
  }

  @Override
  public void onLoadFailed(AdapterError adapterLoadError, String errorDesc) {
    // The adapter's error and description pass through unchanged, and no adapter is reported.
    waterfallCallback.onAdapterLoadFailed(adapterLoadError, errorDesc);
  }

  /**
   * Reads loaderContext at event time, so it reaches the context of the loader that built this
   * callback.
   */
  @Override
  public void onBannerShown() {
    ((BannerAdView.BannerLoaderContext) bannerAdLoader.loaderContext).onBannerShown();
  }

  @Override
  public void onBannerClicked() {
    ((BannerAdView.BannerLoaderContext) bannerAdLoader.loaderContext).onBannerClicked();
  }
}
