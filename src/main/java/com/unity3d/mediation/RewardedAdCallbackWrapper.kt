/*
 * Turns an ad network's rewarded-ad callbacks into public listener calls and tracking events for
 * one shown ad. Each callback uses runOnUiThread to send the listener call to the activity's UI
 * thread, and it reports to the ad event tracker or the event tracker from the thread that made
 * the callback. Show failure and close both set the rewarded ad to UNLOADED before notifying. On a
 * reward, it can also send a server-to-server redeem event through the S2S service's retry
 * manager, but only when the show options carry redeem data and an S2S host is set.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.InstantiationContext.ServiceUrlType
import com.unity3d.mediation.errors.ShowError
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.ad.rewarded.MediationReward
import com.unity3d.mediation.mediationadapter.ad.rewarded.MediationRewardedAdCallbacks
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType
import com.unity3d.mediation.retrymanager.RetryPolicy
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.s2s.DefaultS2SService
import com.unity3d.mediation.s2s.S2SEventRequest
import com.unity3d.mediation.s2s.S2SResponseHandler
import com.unity3d.mediation.s2s.S2SService
import com.unity3d.mediation.s2s.v1.proto.Platform
import com.unity3d.mediation.s2s.v1.proto.S2SAction
import com.unity3d.mediation.s2s.v1.proto.S2SAdNetwork
import com.unity3d.mediation.s2s.v1.proto.S2SEvents
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.ConfigInfo
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat
import java.util.Date
import java.util.UUID

internal class RewardedAdCallbackWrapper(
    private val rewardedAd: RewardedAd,
    private val showOptions: RewardedAdShowOptions?,
    private val listener: IRewardedAdShowListener,
    private val adEventTracker: AdEventTracker,
    private val eventTracker: EventTracker,
    private val s2sService: S2SService,
    private val gameId: String,
    private val adNetwork: AdNetwork,
    private val appId: String,
    private val adUnitId: String,
    private val impressionData: ImpressionData.Builder,
    private val configInfo: ConfigInfo,
    private val trackImpressions: Boolean,
    private val instanceId: String,
    private val usageType: Enums.UsageType,
    private val lineItemId: String,
    private val activity: Activity,
    attempt: Int
) : MediationRewardedAdCallbacks {

    /**
     * When trackImpressions is true, a fresh UUID and the current epoch milliseconds are written
     * into the shared builder before the runnable is posted, so the build on the UI thread
     * includes them. Otherwise impression listeners get null data.
     */
    override fun onAdShown() {
        val runnable : Runnable
        if (trackImpressions) {
            impressionData.impressionId = UUID.randomUUID().toString()
            impressionData.timestamp = Date().time.toString()
            runnable = Runnable {
                publishImpression()
            }
        } else {
            runnable = Runnable {
                publishImpressionWithoutData()
            }
        }

        // runOnUiThread runs the publish at once when this callback already runs on the UI thread
        // and queues it otherwise, so publishing can happen before or after the tracking call
        // below.
        activity.runOnUiThread(runnable)
        adEventTracker.trackAdImpression(
            gameId,
            adNetwork,
            configInfo,
            adUnitId,
            appId,
            instanceId,
            usageType,
            lineItemId,
            1
        )
    }

    override fun onAdClicked() {
        activity.runOnUiThread {
            notifyClicked()
        }

        adEventTracker.trackAdClicked(
            gameId,
            adNetwork,
            configInfo,
            adUnitId,
            appId,
            instanceId,
            usageType,
            lineItemId,
            1
        )
    }

    override fun onAdShowFailed(error: AdapterErrorType, errorMessage: String) {
        // The state is set first, so the listener already sees UNLOADED when its failure callback
        // runs.
        rewardedAd.adState.set(AdState.UNLOADED)

        activity.runOnUiThread {
            notifyShowFailed(error, errorMessage)
        }

        // This call passes configInfo.instanceId, while the adEventTracker calls in this class
        // pass the instanceId constructor value.
        eventTracker.trackAdShowResult(
            adUnitId,
            TrackingAdFormat.AD_UNIT_FORMAT_REWARDED,
            appId,
            configInfo.instanceId,
            gameId,
            adNetwork,
            usageType,
            error,
            errorMessage
        )
    }

    override fun onAdClosed() {
        // The ad is marked UNLOADED on close, so it has to be loaded again before another show.
        rewardedAd.adState.set(AdState.UNLOADED)

        activity.runOnUiThread {
            notifyClosed()
        }

        adEventTracker.trackAdClosed(
            gameId,
            adNetwork,
            configInfo,
            adUnitId,
            appId,
            instanceId,
            usageType,
            lineItemId,
            1
        )
    }

    /**
     * The steps run in a set order: reward tracking first, then the optional S2S redeem request,
     * and the listener notification last on the UI thread.
     */
    override fun onAdRewarded(reward : MediationReward) {
        adEventTracker.trackAdRewarded(
            gameId,
            adNetwork,
            configInfo,
            adUnitId,
            appId,
            instanceId,
            usageType,
            lineItemId,
            1
        )

        // The reward type and amount go to the tracker exactly as the adapter supplied them.
        eventTracker.trackAdDelivery(
            adUnitId,
            appId,
            configInfo.instanceId,
            adNetwork,
            reward.type,
            reward.amount
        )

        if (showOptions != null && showOptions.s2SRedeemData != null) {
            val s2SRedeemData = showOptions.s2SRedeemData
            // These casts require the concrete DefaultS2SService, with a ServiceUrlStore as its
            // context, and throw ClassCastException for any other implementation.
            val s2sServiceImpl = s2sService as DefaultS2SService
            val s2sHostName = (s2sServiceImpl.instantiationContext as ServiceUrlStore).urls[ServiceUrlType.S2S]

            // The redeem event is only sent when an S2S host name is configured
            if ((s2sHostName ?: "").isNotEmpty()) {
                // The path is appended directly to the stored host, so a host H gives
                // H/api/v1/events.
                val url = ((s2sServiceImpl.instantiationContext as ServiceUrlStore).urls[ServiceUrlType.S2S] ?: "") +
                    "/api/v1/events"

                // Any network without a matching case maps to UNKNOWN instead of failing.
                val s2sAdNetwork = when (adNetwork) {
                    AdNetwork.ADCOLONY -> S2SAdNetwork.ADCOLONY
                    AdNetwork.ADMOB -> S2SAdNetwork.ADMOB
                    AdNetwork.APPLOVIN -> S2SAdNetwork.APPLOVIN
                    AdNetwork.FACEBOOK -> S2SAdNetwork.FACEBOOK
                    AdNetwork.IRONSOURCE -> S2SAdNetwork.IRONSOURCE
                    AdNetwork.MOPUB -> S2SAdNetwork.MOPUB
                    AdNetwork.UNITY -> S2SAdNetwork.UNITY
                    AdNetwork.VUNGLE -> S2SAdNetwork.VUNGLE
                    AdNetwork.MINTEGRAL -> S2SAdNetwork.MINTEGRAL
                    AdNetwork.SNAPCHAT -> S2SAdNetwork.SNAPCHAT
                    else -> S2SAdNetwork.UNKNOWN
                }

                // The user id and custom data come from the show options. The waterfall and
                // instance ids come from configInfo, and the session id is read from the session
                // manager at the moment of the reward.
                val event = S2SEvents.S2SEvent.newBuilder()
                    .setAction(S2SAction.S2S_ACTION_REDEEM_CALLBACKS)
                    .setUserId(s2SRedeemData.userId)
                    .setCustomizedData(s2SRedeemData.customData)
                    .setAppId(appId)
                    .setAdUnitId(adUnitId)
                    .setLoggingData(
                        S2SEvents.S2SEvent.LoggingData.newBuilder()
                            .setAdNetwork(s2sAdNetwork)
                            .setWaterfallId(configInfo.waterfallId)
                            .setSessionId(s2sServiceImpl.sessionManager.sessionId)
                            .setInstanceId(configInfo.instanceId)
                            .setLineItemId(lineItemId)
                            .setPlatform(Platform.PLATFORM_ANDROID)
                            .build()
                    )
                    .build()

                (s2sServiceImpl.retryManager as RetryManager).execute(
                    S2SEventRequest(s2sServiceImpl, event, url),
                    "S2S_ACTION_REDEEM_CALLBACKS",
                    S2SResponseHandler(),
                    RetryPolicy.RetryScope.ON_COMPLETION
                )
            }
        }

        // Adapts the adapter's reward to the public IReward type, and each getter reads the
        // captured reward when it is called.
        val unityReward: IReward = object : IReward {
            override fun getType(): String {
                return reward.type
            }

            override fun getAmount(): String {
                return reward.amount
            }
        }

        // The listener learns of the reward only after tracking has run and any redeem request has
        // been handed to the retry manager.
        activity.runOnUiThread {
            notifyUserRewarded(unityReward)
        }
    }

    /**
     * Unlike failure and close, success leaves the ad state unchanged.
     */
    override fun onAdShowSucceeded() {
        activity.runOnUiThread {
            notifyShowed()
        }

        adEventTracker.trackAdViewed(
            gameId,
            adNetwork,
            configInfo,
            adUnitId,
            appId,
            instanceId,
            usageType,
            lineItemId,
            1
        )
    }

    private fun notifyClicked() {
        listener.onRewardedClicked(rewardedAd)
    }

    private fun notifyUserRewarded(reward: IReward) {
        listener.onUserRewarded(rewardedAd, reward)
    }

    private fun notifyShowFailed(error: AdapterErrorType, errorMessage: String) {
        listener.onRewardedFailedShow(rewardedAd, ShowError.asShowError(error), errorMessage)
    }

    private fun notifyClosed() {
        listener.onRewardedClosed(rewardedAd)
    }

    /**
     * build() runs when the runnable executes on the UI thread, so it uses whatever values the
     * builder holds at that moment.
     */
    private fun publishImpression() {
        ImpressionEventPublisher.publish(appId, impressionData.build())
    }

    private fun publishImpressionWithoutData() {
        ImpressionEventPublisher.publish(appId, null)
    }

    private fun notifyShowed() {
        listener.onRewardedShowed(rewardedAd)
    }
}
