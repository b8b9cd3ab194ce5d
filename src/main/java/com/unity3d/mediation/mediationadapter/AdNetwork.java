package com.unity3d.mediation.mediationadapter;

/**
 * The ad networks that adapters can be registered for.
 */
public enum AdNetwork {
    /**
     * Adapters and network info are registered under these values.
     */
    ADCOLONY,
    ADMOB,
    APPLOVIN,
    FACEBOOK,
    IRONSOURCE,
    MOPUB,
    UNITY,
    VUNGLE,
    MINTEGRAL,
    SNAPCHAT,
    UNKNOWN
}
