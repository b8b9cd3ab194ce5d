package com.unity3d.mediation.mediationadapter.ad.rewarded;

import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;

/**
 * The events an ad network reports while a rewarded ad is shown.
 */
public interface MediationRewardedAdCallbacks {
    void onAdShown();

    void onAdClicked();

    void onAdShowFailed(AdapterErrorType error, String errorMessage);

    void onAdClosed();

    /**
     * Passes the reward granted; its amount is a String, not a number.
     */
    void onAdRewarded(MediationReward reward);

    void onAdShowSucceeded();
}
