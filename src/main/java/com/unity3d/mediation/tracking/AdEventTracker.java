/*
 * A contract for reporting the ad lifecycle as events, from initialization through configuration
 * requests, loads, waterfall steps, shows and user actions. The methods fall into argument groups.
 * Session-level events carry a session id and an error message, and request-level ones add the ad
 * unit and request ids. Line-item events also add the network, the configuration info, the
 * placement, the usage type and the attempt number. Waterfall events take the network as a string
 * and no session id. Every method takes an errorMessage.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Used to track Ad Events
 */
public interface AdEventTracker {
    /**
     * Each method sends one tracking event with an action of its own.
     */
    void trackConfigurationRequested(String sessionId, String adUnitId, String requestId, String errorMessage);

    /**
     * Uses the line-item layout, naming the network, the configuration via ConfigInfo and the
     * attempt number that succeeded.
     */
    void trackAdLoadSuccess(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackShowCalled(String sessionId, String adUnitId, String requestId, String errorMessage);


    /**
     * Same layout as a success, so a failure and a later success of one request can share
     * requestId and differ by attemptNo.
     */
    void trackAdRequestFailed(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);


    /**
     * Takes only the session id and error message, as the other initialize events do.
     */
    void trackInitializeFailed(String sessionId, String errorMessage);

    /**
     * Unlike the line-item events, the network here is a plain string, and no session id or
     * placement is passed.
     */
    void trackWaterfallStep(ConfigInfo configInfo, String adNetwork, String adUnitId, String requestId, String errorMessage, int attemptNo);
    void trackInitializeSuccess(String sessionId, String errorMessage);

    void trackInitializeCalled(String sessionId, String errorMessage);

    /**
     * The line item methods share one argument layout.
     */
    void trackAdClicked(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackAdImpression(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackLoadCalled(String sessionId, String adUnitId, String requestId, String errorMessage);
    void trackWaterfallFailure(ConfigInfo configInfo, String adNetwork, String adUnitId, String requestId, String errorMessage, int attemptNo);
    void trackConfigurationRequestSuccess(String sessionId, String adUnitId, String requestId, String errorMessage);

    void trackAdRequested(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackAdViewed(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackConfigurationRequestFailed(String sessionId, String adUnitId, String requestId, String errorMessage);

    void trackAdClosed(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);

    void trackAdRewarded(String sessionId, AdNetwork adNetwork, ConfigInfo configInfo, String placementId, String adUnitId, String requestId, Enums.UsageType usageType, String errorMessage, int attemptNo);
}
