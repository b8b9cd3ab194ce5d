package com.unity3d.mediation

/**
 * Receives the events of a BannerAdView.
 */
interface IBannerAdViewListener {
    /**
     * Called through BannerLoaderContext, with the view the banner is in.
     */
    fun onBannerShown(bannerAdView: BannerAdView)

    fun onBannerClicked(bannerAdView: BannerAdView)
}
