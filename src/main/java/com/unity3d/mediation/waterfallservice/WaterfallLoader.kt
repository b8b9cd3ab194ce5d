package com.unity3d.mediation.waterfallservice

import com.unity3d.mediation.mediationadapter.AdNetwork

/**
 * Makes the waterfall steps that load one kind of adapter.
 */
interface WaterfallLoader<T> {
    /**
     * Makes the waterfall step that loads a banner from one ad network.
     */
    fun createBannerLoader(adNetwork: AdNetwork): WaterfallFunction<T>

    fun getAdapterClass(): Class<*>
}
