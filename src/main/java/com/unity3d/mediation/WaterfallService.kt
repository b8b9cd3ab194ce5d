package com.unity3d.mediation

import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.waterfallservice.WaterfallCallback
import com.unity3d.mediation.waterfallservice.WaterfallLoader

/**
 * Loads an ad from a list of ad networks, one after the other.
 */
interface WaterfallService {
    /**
     * The result arrives only through callback. load itself returns nothing.
     */
    fun <T> load(
        loader: WaterfallLoader<T>,
        adNetworks: List<AdNetwork>,
        params: Map<String, String>,
        callback: WaterfallCallback
    )
}
