/*
 * A process-wide registry that maps each ad network to its info and its banner adapter factory. It
 * is backed by concurrent maps, so registration and lookup can happen on different threads.
 */
package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the adapters registered for each ad network.
 */
object MediationAdaptersManager {
    private val infos = ConcurrentHashMap<AdNetwork, AdNetworkInfo>()
    private val bannerAdapterFactories = ConcurrentHashMap<AdNetwork, BannerAdapterFactory>()

    /**
     * The two maps are written separately, so another thread can briefly see the info without the
     * factory. Registering a network again replaces both entries.
     */
    fun register(adNetwork: AdNetwork, adNetworkInfo: AdNetworkInfo, bannerAdapterFactory: BannerAdapterFactory) {
        infos[adNetwork] = adNetworkInfo
        bannerAdapterFactories[adNetwork] = bannerAdapterFactory
    }

    /**
     * Returns null for an unregistered network, whereas the banner lookup below throws.
     */
    fun getInfoForAdNetwork(adNetwork: AdNetwork): AdNetworkInfo? = infos[adNetwork]

    fun getBannerAdapterForAdNetwork(adNetwork: AdNetwork): BannerAdapterFactory =
        bannerAdapterFactories[adNetwork]
            ?: throw IllegalArgumentException("No banner adapter is registered for $adNetwork")
}
