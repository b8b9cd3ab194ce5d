/*
 * Turns the ad lifecycle callbacks of AdEventTracker into protobuf tracking events and posts them
 * asynchronously to the tracking service. Each track method picks one action constant and calls
 * one of four send methods: ad unit, initialization, line item or waterfall. A send method fills a
 * builder with the common fields (platform, a fresh event id, timestamp, app id, SDK version) plus
 * its own fields. It then hands a dispatch lambda to the retry manager, and each attempt
 * serializes the builder and passes the bytes to HttpClient.sendAsync. Transport exceptions and
 * unsuccessful HTTP responses go to the error logger through reportFailure and
 * reportFailedResponse. The reporter keeps no mutable state of its own beyond its six final
 * collaborators.
 */
package com.unity3d.mediation.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.InstantiationContext;
import com.unity3d.mediation.ServiceUrlStore;
import com.unity3d.mediation.ad.AdUtils;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.instantiationservice.AppInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.retrymanager.RetryPolicy;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.PlatformType;
import com.unity3d.mediation.tracking.v2.proto.UsageTypeProto;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import java.util.UUID;

import kotlin.Unit;

import okhttp3.Response;

/**
 * The TrackingEventReporter class sends the Ad Unit, Initialization, Line Item and Waterfall
 * tracking events to the tracking backend.
 */
public class TrackingEventReporter implements AdEventTracker {

  /**
   * Supplies the SDK version stamped on every event of all four kinds.
   */
  @NonNull public final DeviceInfo deviceInfo;
  /**
   * Receives every transport failure and unsuccessful HTTP response from all four send paths, by
   * way of reportFailure and reportFailedResponse.
   */
  @NonNull public final EventTracker errorLogger;
  /**
   * Its appId is written into every event built here, whatever the event kind.
   */
  @NonNull public final AppInfo appInfo;
  /**
   * Read through getBaseUrl at the start of each send, so a changed tracking URL applies to the
   * next event built, while an event already handed to the retry manager keeps the URL captured
   * when it was built.
   */
  @NonNull public final InstantiationContext config;
  /**
   * The dispatch methods cast this to HttpClient, so that is the only implementation that
   * works here.
   */
  @NonNull public final NetworkCallbacks httpClient;
  /**
   * Every send method casts this to RetryManager to call execute, so the object given to the
   * constructor must be that class at runtime.
   */
  @NonNull public final RetryPolicy retryManager;

  /**
   * Passed to the error logger as the instance id for ad unit and initialization failures, and
   * also as the ad unit id for initialization failures, since neither event kind carries a config
   * instance.
   */
  @NonNull private static final String UNKNOWN_UUID = "00000000-0000-0000-0000-000000000000";

  /**
   * Stores the collaborators exactly as given and calls none of them, so a wrong runtime type for
   * config, httpClient or retryManager shows up only as a ClassCastException at the first send.
   */
  public TrackingEventReporter(
      @NonNull InstantiationContext config,
      @NonNull AppInfo appInfo,
      @NonNull NetworkCallbacks httpClient,
      @NonNull EventTracker errorLogger,
      @NonNull DeviceInfo deviceInfo,
      @NonNull RetryPolicy retryManager) {
    this.config = config;
    this.appInfo = appInfo;
    this.httpClient = httpClient;
    this.errorLogger = errorLogger;
    this.deviceInfo = deviceInfo;
    this.retryManager = retryManager;
  }

  /**
   * Sends a Ad Unit Tracking Event.
   *
   * @param sessionId Identifier for current session.
   * @param adUnitId AdUnitId from request.
   * @param eventType Action type for Tracking Event.
   */
  public final void sendAdUnitEvent(
      @NonNull String sessionId,
      @NonNull String adUnitId,
      @NonNull AdUnitAction eventType,
      @Nullable String requestId,
      @Nullable String errorMessage) {
    // The URL is resolved once per call and captured by the lambda and both callbacks, so every
    // retry of this event goes to the same address and failure reports name it.
    String url = getBaseUrl() + "/api/v1/adunitevent";

    TrackingEvents.AdUnitEvent.Builder serializedEventBuilder =
        TrackingEvents.AdUnitEvent.newBuilder();
    serializedEventBuilder.setSessionId(sessionId);
    serializedEventBuilder.setPlatform(PlatformType.PLATFORM_ANDROID);
    serializedEventBuilder.setAdUnitId(adUnitId);
    serializedEventBuilder.setAction(eventType);
    // The event id and timestamp are set once, before execute, so each retry attempt builds the
    // same id and time from this shared builder rather than new ones.
    serializedEventBuilder.setEventId(UUID.randomUUID().toString());
    serializedEventBuilder.setTimestamp(AdUtils.currentTimestamp());
    serializedEventBuilder.setAppId(appInfo.appId);
    serializedEventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
    // Optional fields are set only when present, because generated protobuf string setters throw
    // NullPointerException on null; an absent request id leaves the proto default.
    if (requestId != null) {
      serializedEventBuilder.setRequestId(requestId);
    }
    if (errorMessage != null) {
      serializedEventBuilder.setErrorReason(errorMessage);
    }

    ((RetryManager) retryManager).execute(
        (responseCallback) ->
            dispatchAdUnitEvent(serializedEventBuilder, url, responseCallback),
        eventType.name() + " - " + url,
        new NetworkCallbacks.ResponseCallback() {
          @Override
          public void onFailure(Exception exception) {
            Logger.log(
                "Failed to send Ad Unit Tracking Event with adUnitId: "
                    + adUnitId
                    + ", eventType: "
                    + eventType.name());
            // The session id fills the report's app id argument and the ad unit id its ad unit
            // argument; reportFailure adds exception.toString() with code 0.
            reportFailure(
                TrackingEventReporter.this, sessionId, adUnitId, UNKNOWN_UUID, url, exception);
          }

          @Override
          public void onResponse(@NonNull Response response) {
            // Logged for every response, successful or not; only the status check below separates
            // the two outcomes.
            Logger.log(
                "Ad Unit Tracking Event with adUnitId: "
                    + adUnitId
                    + ", eventType: "
                    + eventType.name());
            // isSuccessful is OkHttp's 2xx test, so a 404 or 503 is reported with its code and
            // message while a 204 is not.
            if (!response.isSuccessful()) {
              reportFailedResponse(
                  TrackingEventReporter.this, sessionId, adUnitId, UNKNOWN_UUID, url, response);
            }

            // Always release the response
            response.close();
          }
        },
        RetryPolicy.RetryScope.PER_ATTEMPT);
  }

  /**
   * Sends a Initialization Tracking Event.
   *
   * @param sessionId Identifier for current session.
   * @param eventType Action type for Tracking Event.
   */
  public final void sendInitializationEvent(
      @NonNull String sessionId, @NonNull InitializationAction eventType, @Nullable String errorMessage) {

    // Initialization events carry no ad unit id or request id, so only the session, action and
    // optional error reason vary per call.
    String url = getBaseUrl() + "/api/v1/initializationevent";

    TrackingEvents.InitializationEvent.Builder serializedEventBuilder =
            TrackingEvents.InitializationEvent.newBuilder();
    serializedEventBuilder.setSessionId(sessionId);
    serializedEventBuilder.setPlatform(PlatformType.PLATFORM_ANDROID);
    serializedEventBuilder.setAction(eventType);
    serializedEventBuilder.setEventId(UUID.randomUUID().toString());
    serializedEventBuilder.setTimestamp(AdUtils.currentTimestamp());
    serializedEventBuilder.setAppId(appInfo.appId);
    serializedEventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
    // As with ad unit events, the error reason is set only when given, since the protobuf setter
    // rejects null.
    if (errorMessage != null) {
      serializedEventBuilder.setErrorReason(errorMessage);
    }

    ((RetryManager) retryManager).execute(
        (responseCallback) ->
            dispatchInitializationEvent(serializedEventBuilder, url, responseCallback),
        eventType.name() + " - " + url,
        new NetworkCallbacks.ResponseCallback() {
          @Override
          public void onFailure(Exception exception) {
            Logger.log(
                "Failed to send App Tracking Event with appId: "
                    + sessionId
                    + ", eventType: "
                    + eventType.name());
            // Both the ad unit and instance arguments get UNKNOWN_UUID, and the session id fills
            // the app id argument.
            reportFailure(
                TrackingEventReporter.this, sessionId, UNKNOWN_UUID, UNKNOWN_UUID, url, exception);
          }

          @Override
          public void onResponse(@NonNull Response response) {
            Logger.log("App Tracking Event with appId: " + sessionId + ", eventType: " + eventType.name());
            if (!response.isSuccessful()) {
              // Same 2xx test as the ad unit path; the response is closed afterwards on both
              // branches.
              reportFailedResponse(
                  TrackingEventReporter.this, sessionId, UNKNOWN_UUID, UNKNOWN_UUID, url, response);
            }

            // Always release the response
            response.close();
          }
        },
        RetryPolicy.RetryScope.PER_ATTEMPT);
  }

  /**
   * Sends a Line Item Tracking Event.
   *
   * @param eventType Action type for Tracking Event.
   */
  public final void sendLineItemEvent(
      @NonNull String sessionId,
      @NonNull String adNetwork,
      @NonNull LineItemAction eventType,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {

    String url = getBaseUrl() + "/api/v1/lineitemevent";
    // Read once for the builder and log lines; the failure reports call configInfo.getInstanceId()
    // again when the callback runs.
    final String instanceId = configInfo.getInstanceId();

    // Maps the usage type by its ordinal onto the tracking proto usage type
    UsageTypeProto usageTypeProto;
    // The mapping depends on the declaration order of Enums.UsageType. Ordinal 1 gives traditional
    // and 2 gives header bidder, while 0 or any constant declared after the second gives unknown.
    // Reordering that enum silently changes the result.
    switch (usageType.ordinal()) {
      case 1:
        usageTypeProto = UsageTypeProto.USAGE_TYPE_TRADITIONAL;
        break;
      case 2:
        usageTypeProto = UsageTypeProto.USAGE_TYPE_HEADER_BIDDER;
        break;
      default:
        usageTypeProto = UsageTypeProto.USAGE_TYPE_UNKNOWN;
        break;
    }

    TrackingEvents.LineItemEvent.Builder serializedEventBuilder =
        TrackingEvents.LineItemEvent.newBuilder();
    serializedEventBuilder.setPlatform(PlatformType.PLATFORM_ANDROID);
    serializedEventBuilder.setTimestamp(AdUtils.currentTimestamp());
    serializedEventBuilder.setEventId(UUID.randomUUID().toString());
    serializedEventBuilder.setAppId(appInfo.appId);
    serializedEventBuilder.setPlacementId(placementId);
    serializedEventBuilder.setAdUnitId(adUnitId);
    serializedEventBuilder.setSessionId(sessionId);
    // adNetwork is the string from toAdapterName, e.g. "UNKNOWN" when the track method got a null
    // network.
    serializedEventBuilder.setAdNetworkId(adNetwork);
    serializedEventBuilder.setAction(eventType);
    // The mediation config, waterfall and A/B variant ids from ConfigInfo tie the event to the
    // configuration that produced this line item.
    serializedEventBuilder.setMedConfigId(configInfo.getMedConfigId());
    serializedEventBuilder.setInstanceId(instanceId);
    serializedEventBuilder.setWaterfallId(configInfo.getWaterfallId());
    serializedEventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
    if (requestId != null) {
      serializedEventBuilder.setRequestId(requestId);
    }
    serializedEventBuilder.setUsageType(usageTypeProto);
    serializedEventBuilder.setAbVariantId(configInfo.getAbVariantId());
    // attemptNo comes from the caller and is fixed in the builder, so retries of this send repeat
    // the same attempt value rather than counting retries.
    serializedEventBuilder.setAttempt(attemptNo);
    if (errorMessage != null) {
      serializedEventBuilder.setErrorReason(errorMessage);
    }

    ((RetryManager) retryManager).execute(
        (responseCallback) ->
            dispatchLineItemEvent(serializedEventBuilder, url, responseCallback),
        eventType.name() + " - " + url,
        new NetworkCallbacks.ResponseCallback() {
          @Override
          public void onFailure(Exception exception) {
            Logger.log(
                "Failed to send Line Item Tracking Event: "
                    + instanceId
                    + " adUnitId: "
                    + adUnitId
                    + " adNetworkId: "
                    + adNetwork
                    + " eventType: "
                    + eventType.name());
            // The placement id fills the report's app id argument, and the instance id is re-read
            // from configInfo.
            reportFailure(
                TrackingEventReporter.this,
                placementId, adUnitId, configInfo.getInstanceId(), url, exception);
          }

          @Override
          public void onResponse(@NonNull Response response) {
            Logger.log(
                "Line Item Tracking Event: "
                    + instanceId
                    + " adUnitId: "
                    + adUnitId
                    + " adNetworkId: "
                    + adNetwork
                    + " eventType: "
                    + eventType.name());
            if (!response.isSuccessful()) {
              // The failed response is reported with the same placement, ad unit and instance
              // arguments as a transport failure, but with the HTTP message and code.
              reportFailedResponse(
                  TrackingEventReporter.this,
                  placementId,
                  adUnitId,
                  configInfo.getInstanceId(),
                  url,
                  response);
            }

            // Always release the response
            response.close();
          }
        },
        RetryPolicy.RetryScope.PER_ATTEMPT);
  }

  /**
   * Sends a Waterfall Tracking Event.
   *
   * @param eventType Action type for Tracking Event.
   */
  public final void sendWaterfallEvent(
      @NonNull WaterfallAction eventType,
      @NonNull ConfigInfo configInfo,
      @NonNull String adNetwork,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @Nullable String errorMessage,
      int attemptNo) {
    // Waterfall events set no session id, placement id or usage type; apart from that, the fields
    // mirror the line item event.
    String url = getBaseUrl() + "/api/v1/waterfallevent";
    final String instanceId = configInfo.getInstanceId();

    TrackingEvents.WaterfallEvent.Builder serializedEventBuilder =
        TrackingEvents.WaterfallEvent.newBuilder();
    serializedEventBuilder.setPlatform(PlatformType.PLATFORM_ANDROID);
    serializedEventBuilder.setTimestamp(AdUtils.currentTimestamp());
    serializedEventBuilder.setEventId(UUID.randomUUID().toString());
    serializedEventBuilder.setAppId(appInfo.appId);
    serializedEventBuilder.setAdNetworkId(adNetwork);
    serializedEventBuilder.setAdUnitId(adUnitId);
    serializedEventBuilder.setAction(eventType);
    serializedEventBuilder.setMedConfigId(configInfo.getMedConfigId());
    serializedEventBuilder.setInstanceId(instanceId);
    serializedEventBuilder.setWaterfallId(configInfo.getWaterfallId());
    serializedEventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
    if (requestId != null) {
      serializedEventBuilder.setRequestId(requestId);
    }
    serializedEventBuilder.setAbVariantId(configInfo.getAbVariantId());
    // As for line items, the caller's attempt number is fixed before execute and repeated on every
    // retry.
    serializedEventBuilder.setAttempt(attemptNo);
    if (errorMessage != null) {
      serializedEventBuilder.setErrorReason(errorMessage);
    }

    ((RetryManager) retryManager).execute(
        (responseCallback) ->
            dispatchWaterfallEvent(serializedEventBuilder, url, responseCallback),
        eventType.name() + " - " + url,
        new NetworkCallbacks.ResponseCallback() {
          @Override
          public void onFailure(Exception exception) {
            Logger.log(
                "Failed to send Waterfall Tracking Event: "
                    + instanceId
                    + " adUnitId: "
                    + adUnitId
                    + " eventType: "
                    + eventType.name());
            // The ad network string fills the report's app id argument here.
            reportFailure(
                TrackingEventReporter.this,
                adNetwork, adUnitId, configInfo.getInstanceId(), url, exception);
          }

          @Override
          public void onResponse(@NonNull Response response) {
            Logger.log(
                "Waterfall Tracking Event: "
                    + instanceId
                    + " adUnitId: "
                    + adUnitId
                    + " eventType: "
                    + eventType.name());
            if (!response.isSuccessful()) {
              // Reported with the ad network, ad unit and instance arguments used for transport
              // failures, plus the HTTP message and code.
              reportFailedResponse(
                  TrackingEventReporter.this,
                  adNetwork, adUnitId, configInfo.getInstanceId(), url, response);
            }

            // Always release the response
            response.close();
          }
        },
        RetryPolicy.RetryScope.PER_ATTEMPT);
  }

  @NonNull
  public final String getBaseUrl() {
    // This cast requires config to be a ServiceUrlStore at runtime; any other InstantiationContext
    // throws ClassCastException here, and so on every send.
    String baseUrl = ((ServiceUrlStore) config).urls.get(InstantiationContext.ServiceUrlType.TRACKING);
    // When no tracking URL is stored, the result is an empty string, so a send targets only the
    // path, e.g. "/api/v1/waterfallevent".
    return baseUrl != null ? baseUrl : "";
  }

  public static void reportFailure(
      @NonNull TrackingEventReporter reporter,
      @NonNull String appId,
      @NonNull String adUnitId,
      @NonNull String instanceId,
      @NonNull String url,
      @NonNull Exception exception) {
    // Transport failures have no HTTP status, so the code is 0 and the message is the exception's
    // toString. All four event kinds report through the same trackMediationInit call.
    reporter.errorLogger.trackMediationInit(appId, adUnitId, instanceId, url, exception.toString(), 0);
  }

  public static void reportFailedResponse(
      @NonNull TrackingEventReporter reporter,
      @NonNull String appId,
      @NonNull String adUnitId,
      @NonNull String instanceId,
      @NonNull String url,
      @NonNull Response response) {
    // Unlike reportFailure, this passes the server's status message and code, e.g. 503 with its
    // reason phrase, so the error logger can tell HTTP errors from code 0 transport failures.
    reporter.errorLogger.trackMediationInit(
        appId,
        adUnitId,
        instanceId,
        url,
        response.message(),
        response.code());
  }

  @Override
  public void trackConfigurationRequested(
    @NonNull String sessionId, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage) {
    // Configuration request start maps to the ad unit action CONFIGURATION_REQUESTED; like all
    // track methods, it returns before the network send completes.
    sendAdUnitEvent(
            sessionId,
            adUnitId,
            AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED,
            requestId, errorMessage);
  }

  @Override
  public void trackInitializeFailed(@NonNull String sessionId, @Nullable String errorMessage) {
    // Initialize failure becomes an initialization event; the error message, when given, becomes
    // the event's error reason.
    sendInitializationEvent(sessionId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED, errorMessage);
  }

  /**
   * Convert AdNetwork input to String for logging.
   *
   * @param adapter Ad network.
   * @return String representation.
   */
  @NonNull
  public static String toAdapterName(@Nullable AdNetwork adapter) {
    // A null network yields the name of AdNetwork.UNKNOWN, so line item events always receive a
    // non-null network string.
    if (adapter == null) {
      return AdNetwork.UNKNOWN.name();
    }
    return adapter.name();
  }

  @Override
  public void trackShowCalled(@NonNull String sessionId, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage) {
    // Show calls are tracked as an ad unit event with the SHOW_CALLED action.
    sendAdUnitEvent(sessionId, adUnitId, AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED, requestId, errorMessage);
  }

  @Override
  public void trackInitializeCalled(@NonNull String sessionId, @Nullable String errorMessage) {
    // Initialize calls are tracked with the INITIALIZE_CALLED action, built on the same path as
    // success and failure.
    sendInitializationEvent(sessionId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED, errorMessage);
  }

  @Override
  public void trackAdLoadSuccess(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // A successful load is sent as the line item action AD_RECEIVED.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackWaterfallStep(@NonNull ConfigInfo configInfo, @NonNull String adNetwork, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage, int attemptNo) {
    // A waterfall step is sent as the waterfall action AD_REQUESTED; no session id is taken, since
    // waterfall events carry none.
    sendWaterfallEvent(
        WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, configInfo, adNetwork, adUnitId, requestId, errorMessage, attemptNo);
  }

  @Override
  public void trackAdRequestFailed(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // A failed ad request is sent as the line item action AD_REQUEST_FAILED, with the caller's
    // error message as the error reason.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackConfigurationRequestSuccess(@NonNull String sessionId, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage) {
    // A successful configuration request maps to the ad unit action CONFIGURATION_REQUEST_SUCCESS.
    sendAdUnitEvent(sessionId, adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS,
                    requestId, errorMessage);
  }

  @Override
  public void trackAdClicked(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // Clicks map to the line item action CLICK.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_CLICK, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackInitializeSuccess(@NonNull String sessionId, @Nullable String errorMessage) {
    // Initialize success maps to INITIALIZE_SUCCESS, sent through the same initialization event
    // path.
    sendInitializationEvent(sessionId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS, errorMessage);
  }

  @Override
  public void trackAdImpression(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // Impressions map to the line item action IMPRESSION.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_IMPRESSION, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackConfigurationRequestFailed(@NonNull String sessionId, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage) {
    // A failed configuration request maps to CONFIGURATION_REQUEST_FAILED, and the error message
    // becomes the event's error reason.
    sendAdUnitEvent(sessionId, adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED,
            requestId, errorMessage);
  }

  @Override
  public void trackLoadCalled(@NonNull String sessionId, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage) {
    // Load calls map to the ad unit action LOAD_CALLED.
    sendAdUnitEvent(sessionId, adUnitId, AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, requestId, errorMessage);
  }

  @Override
  public void trackWaterfallFailure(@NonNull ConfigInfo configInfo, @NonNull String adNetwork, @NonNull String adUnitId, @Nullable String requestId, @Nullable String errorMessage, int attemptNo) {
    // A waterfall failure is sent as the waterfall action AD_REQUEST_FAILED, on the same path as
    // trackWaterfallStep.
    sendWaterfallEvent(WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, configInfo, adNetwork, adUnitId,
                       requestId, errorMessage, attemptNo);
  }

  @Override
  public void trackAdRequested(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // Ad requests map to the line item action AD_REQUESTED, the same name the waterfall path uses
    // for its own action enum.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackAdViewed(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // A viewed ad is sent as the line item action AD_SHOWN.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackAdClosed(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // A closed ad is sent as the line item action COMPLETE.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_COMPLETE, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @Override
  public void trackAdRewarded(
      @NonNull String sessionId,
      @Nullable AdNetwork adNetwork,
      @NonNull ConfigInfo configInfo,
      @NonNull String placementId,
      @NonNull String adUnitId,
      @Nullable String requestId,
      @NonNull Enums.UsageType usageType,
      @Nullable String errorMessage,
      int attemptNo) {
    // A reward is sent as the line item action REWARD_CALLBACK.
    sendLineItemEvent(
        sessionId,
        toAdapterName(adNetwork),
        LineItemAction.LINE_ITEM_ACTION_REWARD_CALLBACK, configInfo, placementId, adUnitId, requestId, usageType, errorMessage, attemptNo);
  }

  @NonNull
  private Unit dispatchAdUnitEvent(
      @NonNull TrackingEvents.AdUnitEvent.Builder eventBuilder,
      @NonNull String url,
      @NonNull NetworkCallbacks.ResponseCallback callback) {
    // The field must hold an HttpClient at runtime for the cast below to succeed.
    // The event is serialized only when an attempt runs, not when the event is queued. Each
    // attempt therefore produces a fresh byte array from the shared builder.
    byte[] payload = eventBuilder.build().toByteArray();
    ((HttpClient) httpClient).sendAsync(payload, url, callback);
    // Returning Unit lets this call serve as the result of the attempt lambda handed to the
    // Kotlin-typed RetryManager.execute; the send itself completes later through the callback.
    return Unit.INSTANCE;
  }

  @NonNull
  private Unit dispatchInitializationEvent(
          @NonNull TrackingEvents.InitializationEvent.Builder eventBuilder,
          @NonNull String url,
          @NonNull NetworkCallbacks.ResponseCallback callback) {
    // Built per attempt from the shared builder, as in dispatchAdUnitEvent, so retries resend the
    // same event id and timestamp.
    byte[] payload = eventBuilder.build().toByteArray();
    ((HttpClient) httpClient).sendAsync(payload, url, callback);
    return Unit.INSTANCE;
  }

  @NonNull
  private Unit dispatchLineItemEvent(
      @NonNull TrackingEvents.LineItemEvent.Builder eventBuilder,
      @NonNull String url,
      @NonNull NetworkCallbacks.ResponseCallback callback) {
    // Each attempt serializes the line item builder afresh; the bytes match across retries because
    // no field changes after execute is called.
    byte[] payload = eventBuilder.build().toByteArray();
    ((HttpClient) httpClient).sendAsync(payload, url, callback);
    return Unit.INSTANCE;
  }

  @NonNull
  private Unit dispatchWaterfallEvent(
      @NonNull TrackingEvents.WaterfallEvent.Builder eventBuilder,
      @NonNull String url,
      @NonNull NetworkCallbacks.ResponseCallback callback) {
    // Waterfall events follow the same per-attempt serialize-and-send pattern, relying on
    // httpClient being an HttpClient at runtime.
    byte[] payload = eventBuilder.build().toByteArray();
    ((HttpClient) httpClient).sendAsync(payload, url, callback);
    return Unit.INSTANCE;
  }
}
