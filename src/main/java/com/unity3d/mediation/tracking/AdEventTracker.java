package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Used to track Ad Events
 */
public interface AdEventTracker {
    /**
     * trackInitStart and trackInitEnd take the same arguments so that the two events of an init
     * can be matched up.
     */
    void trackInitStart(String medConfigId, String adNetworkName, String adNetworkVersion, String waterfallName);

    void trackAdLoadSuccess(String adNetworkId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId, String instanceId, String waterfallName, Enums.UsageType usageType, String sessionId, int bytes);

    void trackInitEnd(String medConfigId, String adNetworkName, String adNetworkVersion, String waterfallName);


    void trackAdShowSuccess(String mediationSdkVersion, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId, String instanceId, String waterfallName, Enums.UsageType usageType, String sessionId, int bytes);


    void trackUserEvent(String message1, String message2);

    void trackWaterfallStep(ConfigInfo configInfo, String medConfigId, String instanceId, String adNetworkName, String adNetworkVersion, int positionInWaterfall);
    void trackConsentChange(String medConfigId, String adNetworkName);

    void trackAbTest(String medConfigId, String abVariantId);

    /**
     * The clicked, impression, click event, viewed, closed and rewarded methods share one argument
     * layout. Callers must keep the two config id strings in the same order across all of them.
     */
    void trackAdClicked(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String adNetworkId, String waterfallId, Enums.UsageType usageType, String errorMessage, int positionInWaterfall);

    void trackAdImpression(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String adNetworkId, String waterfallId, Enums.UsageType usageType, String errorMessage, int positionInWaterfall);

    void trackAdExpiry(String adNetworkId, String waterfallId, String adNetworkName, String adNetworkVersion);
    /**
     * positionInWaterfall gives the step at which the waterfall failed.
     */
    void trackWaterfallFailure(ConfigInfo configInfo, String medConfigId, String adNetworkName, String adNetworkVersion, String abVariantId, int positionInWaterfall);
    void trackPlacementLoad(String medConfigId, String adNetworkName, String adNetworkVersion, String productId);

    void trackAdClickEvent(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String instanceId, String waterfallId, Enums.UsageType usageType, String errorMessage, int positionInWaterfall);

    void trackAdViewed(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String instanceId, String waterfallId, Enums.UsageType usageType, String errorMessage, int bytes);

    void trackNetworkError(String medConfigId, String adNetworkName, String adNetworkVersion, String waterfallName);

    void trackAdClosed(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String instanceId, String waterfallId, Enums.UsageType usageType, String errorMessage, int bytes);

    void trackAdRewarded(String medConfigId, AdNetwork adNetwork, ConfigInfo configInfo, String medConfigId2, String instanceId, String waterfallId, Enums.UsageType usageType, String errorMessage, int bytes);
}
