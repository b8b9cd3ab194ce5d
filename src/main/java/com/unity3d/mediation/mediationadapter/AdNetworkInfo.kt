package com.unity3d.mediation.mediationadapter

/**
 * What an adapter tells of its ad network.
 */
interface AdNetworkInfo {
    val displayName: String

    /**
     * The version of the network's SDK, as the adapter reports it.
     */
    val sdkVersion: String
}
