/*
 * Callbacks a caller implements to hear each stage of showing a rewarded ad; every callback is
 * given the ad it concerns.
 */
package com.unity3d.mediation

import com.unity3d.mediation.errors.ShowError

/**
 * Receives the events of showing a rewarded ad.
 */
interface IRewardedAdShowListener {
    fun onRewardedShowed(rewardedAd: RewardedAd)

    fun onRewardedClicked(rewardedAd: RewardedAd)

    fun onRewardedClosed(rewardedAd: RewardedAd)

    fun onRewardedFailedShow(rewardedAd: RewardedAd, error: ShowError, msg: String)

    fun onUserRewarded(rewardedAd: RewardedAd, reward: IReward)
}
