package com.unity3d.mediation.mediationadapter.ad.banner;

import com.unity3d.mediation.mediationadapter.errors.AdapterError;

/**
 * Receives the events of one banner adapter.
 */
public interface BannerAdapterListener {
    void onLoadSuccess();

    /**
     * Gives why the load failed, as an error kind and a message.
     */
    void onLoadFailed(AdapterError adapterError, String errorMessage);

    void onBannerShown();

    void onBannerClicked();
}
