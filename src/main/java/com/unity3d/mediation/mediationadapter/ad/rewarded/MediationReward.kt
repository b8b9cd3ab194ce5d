package com.unity3d.mediation.mediationadapter.ad.rewarded

/**
 * The reward an ad network gives for a rewarded ad.
 */
class MediationReward(val type: String, val amount: String)
