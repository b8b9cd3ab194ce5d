package com.unity3d.mediation

import java.util.concurrent.atomic.AtomicReference

/**
 * A rewarded ad and its state.
 */
class RewardedAd {
    /**
     * Atomic, because show callbacks may arrive on a thread other than the main one.
     */
    val adState = AtomicReference(AdState.UNLOADED)
}
