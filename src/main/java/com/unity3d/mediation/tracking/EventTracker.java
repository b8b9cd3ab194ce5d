/*
 * A contract for diagnostic and operational tracking across the SDK. It covers initialization
 * steps, ad requests and their results, waterfall progress, readiness, shows, clicks, rewards,
 * closes, state changes, expiry and errors, plus session and consent changes. Most ad events name
 * the network twice, as a display-name string and as an AdNetwork value, and identify the
 * configuration by medConfigId or an instance id. Extra data travels in EventProperties.
 * setDebugMode is the one method that reports no event, and its effect on tracking is left to the
 * implementation.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.AdLoadInfo;
import com.unity3d.mediation.AdState;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorCode;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorDetail;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat;

import java.util.HashMap;
import java.util.Map;

public interface EventTracker {

    /**
     * Carries extra event fields split by value type. Both maps start empty and are final, so
     * callers fill them in place instead of replacing them. Nothing stops the same key from
     * appearing in both maps.
     */
    public class EventProperties {

        public final Map<String, String> stringProperties = new HashMap<>();
        public final Map<String, Integer> intProperties = new HashMap<>();
    }

    /**
     * Reports one named step with a status, a detail and an integer dataSize; trackMediationInit
     * takes the same fields plus an error message and additional info.
     */
    void trackInitStep(
            String name,
            String status,
            String detail,
            int dataSize);
    /**
     * Takes the ad's Class rather than an instance, together with the network's name, version and
     * enum value.
     */
    void trackAdExpired(
            String medConfigId,
            Class<?> adClass,
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork);
    void trackAdInstanceCount(
            String medConfigId, String adNetworkName, String adNetworkVersion, String waterfallName, int count);
    /**
     * Carries both the structured AdapterErrorDetail and a free-text message for the failed load,
     * together with the load time.
     */
    void trackAdLoadError(
            String waterfallName,
            String adNetworkName,
            AdNetwork adNetwork,
            AdLoadInfo adLoadInfo,
            AdapterErrorDetail errorDetail,
            String errorMessage,
            long loadTime);
    void trackAdLoadTime(
            String waterfallName,
            String adNetworkName,
            AdNetwork adNetwork,
            long loadTime,
            AdLoadInfo adLoadInfo);

    /**
     * positionInWaterfall and numberOfPlacements place the ad within its waterfall. adUnitFormat
     * arrives here as a string, unlike the TrackingAdFormat taken by the request and result
     * methods.
     */
    void trackAdPlacement(
            String instanceId,
            String medConfigId,
            String adNetworkName,
            String adUnitFormat,
            int positionInWaterfall,
            int numberOfPlacements);
    void trackAdStateChange(
            String instanceId,
            String waterfallName,
            String adNetworkName,
            AdState adState,
            EventTracker.EventProperties currentProperties);

    void trackAdDelivery(
            String instanceId,
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            String paidPricing,
            String adType
    );
    void trackAdImpression(
            String adInstanceId, String adNetworkName, String waterfallName);

    /**
     * Pairs the network the waterfall expected with any AdapterError and its message, and takes
     * loadStartTime where the result methods take loadTime.
     */
    void trackAdRequest(
            String medConfigId,
            String adInstanceId,
            TrackingAdFormat adFormat,
            String waterfallName,
            String expectedAdNetworkName,
            AdNetwork expectedAdNetwork,
            AdapterError adapterError,
            String errorMessage,
            long loadStartTime,
            EventProperties eventProperties
    );

    /**
     * showResult is typed as AdapterErrorType here, whereas trackAdShowError takes an
     * AdapterErrorCode under the same name.
     */
    void trackAdShowResult(
            String adInstanceId,
            TrackingAdFormat adFormat,
            String loadId,
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            AdapterErrorType showResult,
            String errorMessage
    );

    void trackAdRequestResult(
            String medConfigId,
            TrackingAdFormat adFormat,
            String instanceId,
            String adUnitId,
            AdNetwork adNetwork,
            String adNetworkVersion,
            Enums.UsageType usageType,
            long loadTime,
            EventProperties properties);

    /**
     * Names no network, only the ad unit, a LoadError and the load time.
     */
    void trackLoadFailure(
            String medConfigId, TrackingAdFormat adFormat, String instanceId, String adUnitId, LoadError loadError, long loadTime, EventProperties properties);

    /**
     * Reports the failure as an SdkError rather than an adapter error type, alongside the network
     * fields.
     */
    void trackShowFailure(
            String medConfigId,
            TrackingAdFormat adFormat,
            String instanceId,
            String adUnitId,
            String adNetworkName,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            SdkError sdkError,
            String errorMessage
    );

    void trackWaterfallRequest(
            String medConfigId, TrackingAdFormat adFormat, String adInstanceId, EventProperties properties);
    void trackAdReady(
            String medConfigId,
            TrackingAdFormat adFormat,
            String adInstanceId,
            EventProperties properties);

    void trackAdShowStart(String medConfigId, TrackingAdFormat adFormat, String adInstanceId,
                          String waterfallName,
                          AdNetwork adNetwork, Enums.UsageType usageType, long showTime);

    void trackAdClick(String medConfigId, String adNetworkName, String adNetworkVersion, AdNetwork adNetwork, Enums.UsageType usageType, String waterfallName, EventProperties properties);

    void trackAdRewarded(String medConfigId, String adNetworkName, AdNetwork adNetwork, Enums.UsageType usageType, AdState adState, EventProperties properties);
    /**
     * Carries raw event data as a string map, together with a sentTime.
     */
    void trackAdShowError(String medConfigId,
                             String adNetworkName, AdNetwork adNetwork, Map<String, String> data, long sentTime, String waterfallName, AdapterErrorCode showResult);
    void trackError(String message);
    void trackAdUsage(
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork,
            Map<String, String> s2sClientData,
            Enums.UsageType usageType);
    void trackAdClosed(String instanceId, String medConfigId, String adNetworkName,
                          AdNetwork adNetwork, Enums.UsageType usageType, AdState adState,
                          EventProperties trackingAdInfo);
    /**
     * Takes an AdState like trackAdStateChange, but also adds the network version and usage type.
     */
    void trackAdState(String waterfallName,
                       String instanceId,
                       String adNetworkName,
                       String adNetworkVersion,
                       Enums.UsageType usageType,
                       AdNetwork adNetwork,
                       AdState adState,
                       EventProperties trackingAdInfo);

    void trackMediationInit(
            String name,
            String status,
            String errorMessage,
            String detail,
            String additionalInfo,
            int dataSize);

    void trackMetadata(
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            Map<String, String> eventData,
            long sendTime);

    void setDebugMode(boolean debugMode);

    /**
     * Session and consent events take only string values and no ad or network fields.
     */
    void trackSessionEvent(String sessionId, String whatChanged);
    void trackConsentUpdate(String key, String value);
}
