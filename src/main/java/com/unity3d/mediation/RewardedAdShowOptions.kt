package com.unity3d.mediation

/**
 * Options for showing a rewarded ad; with S2S redeem data the reward is redeemed server to server.
 */
class RewardedAdShowOptions(val s2SRedeemData: S2SRedeemData?) {
    /**
     * Both fields are required. Pass null for s2SRedeemData to show without a server redeem.
     */
    class S2SRedeemData(val userId: String, val customData: String)
}
