package com.unity3d.mediation

/**
 * The states an ad goes through.
 */
enum class AdState {
    /**
     * A RewardedAd starts in UNLOADED.
     */
    UNLOADED,
    LOADING,
    LOADED,
    SHOWING
}
