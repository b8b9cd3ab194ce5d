package com.unity3d.mediation.mediationadapter.ad.banner;

/**
 * Loads one banner from an ad network.
 */
public interface BannerAdapter {
    /**
     * The load outcome and the banner's later events go to listener.
     */
    void load(BannerAdapterListener listener);
}
