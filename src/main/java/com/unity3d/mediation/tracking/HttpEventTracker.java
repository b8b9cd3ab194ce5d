/*
 * Every track method turns its arguments into alternating name and value entries and hands them,
 * with its own method name, to send. send adds the session id, SDK version, current debug flag and
 * a timestamp, then posts the serialized event through the shared HttpClient. The only mutable
 * state is debugMode, which setDebugMode writes and each send reads. Whether a post succeeded is
 * only logged, so callers learn nothing about delivery.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.AdLoadInfo;
import com.unity3d.mediation.AdState;
import com.unity3d.mediation.InstantiationContext;
import com.unity3d.mediation.ServiceUrlStore;
import com.unity3d.mediation.ad.AdUtils;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkError;
import com.unity3d.mediation.instantiationservice.SessionManager;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorCode;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorDetail;
import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import java.util.Map;

import okhttp3.Response;

/**
 * Sends each tracked event to the diagnostics backend as one DiagnosticEvent, named after the
 * method, with its non-null arguments as string values under their parameter names. Events are
 * sent once, without retries.
 */
public class HttpEventTracker implements EventTracker {

    /**
     * The constructor stores these collaborators without checking them for null. Every one of them
     * is used by send, so a null one fails at the first tracked event rather than at construction.
     */
    public final InstantiationContext instantiationContext;
    public final HttpClient httpClient;
    public final SessionManager sessionManager;
    public final DeviceInfo deviceInfo;

    /**
     * False until setDebugMode is called. Because it is volatile, a send on any thread stamps the
     * latest value onto the event it builds.
     */
    private volatile boolean debugMode;

    public HttpEventTracker(
            InstantiationContext instantiationContext,
            HttpClient httpClient,
            SessionManager sessionManager,
            DeviceInfo deviceInfo) {
        this.instantiationContext = instantiationContext;
        this.httpClient = httpClient;
        this.sessionManager = sessionManager;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Sends one diagnostic event; namesAndValues holds each parameter name followed by its value.
     */
    private void send(String name, Object... namesAndValues) {
        // Each call gets its own builder, so concurrent sends share no event state.
        TrackingEvents.DiagnosticEvent.Builder eventBuilder = TrackingEvents.DiagnosticEvent.newBuilder();
        // The session id is read from sessionManager on each send, not kept in this class.
        eventBuilder.setSessionId(sessionManager.sessionId);
        eventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
        eventBuilder.setName(name);
        eventBuilder.setDebug(debugMode);
        eventBuilder.setTimestamp(AdUtils.currentTimestamp());
        // Walks the entries two at a time: even indexes hold a parameter name and odd ones hold
        // its value. The array must have an even length, or namesAndValues[i + 1] throws
        // ArrayIndexOutOfBoundsException. For example, ("name", "init", "dataSize", 0) is read at
        // i = 0 and i = 2.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // An EventProperties value is flattened into one string: its string properties, a
            // space, then its int properties. A non-null properties object therefore always yields
            // a value.
            if (value instanceof EventProperties) {
                EventProperties properties = (EventProperties) value;
                value = properties.stringProperties + " " + properties.intProperties;
            }
            // Only nulls are dropped. A zero survives, because String.valueOf turns a boxed 0 into
            // "0". Enums, maps and classes are stored through their toString, so a Class argument
            // arrives as "class " or "interface " followed by its name.
            if (value != null) {
                // The name slot must hold a String; anything else throws ClassCastException here.
                eventBuilder.putValues((String) namesAndValues[i], String.valueOf(value));
            }
        }

        // The URL is read on every send, so a configuration applied later is used.
        String baseUrl = ((ServiceUrlStore) instantiationContext).urls.get(InstantiationContext.ServiceUrlType.DIAGNOSTICS);
        // The fixed path is appended to the stored diagnostics base URL; when none is stored, the
        // path alone is used. instantiationContext must be a ServiceUrlStore, or the cast on the
        // line above throws.
        String url = (baseUrl != null ? baseUrl : "") + "/api/v1/diagnosticevent";
        // The serialized bytes go to sendAsync with a callback that only logs, so nothing reaches
        // the track method's caller.
        httpClient.sendAsync(eventBuilder.build().toByteArray(), url, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                // A non-successful status such as 500 is logged with the event name and not
                // retried or reported further.
                if (!response.isSuccessful()) {
                    Logger.warning("Diagnostic event " + name + " answered HTTP " + response.code());
                }
                // The response is closed on both the successful and the non-successful path, which
                // releases its body and connection.
                response.close();
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure has no response to close and is only logged.
                Logger.warning("Failed to send diagnostic event " + name + ": " + e);
            }
        });
    }

    /**
     * For example, trackInitStep("config", "done", null, 512) sends name=config, status=done and
     * dataSize=512, and leaves detail out because it is null.
     */
    @Override
    public void trackInitStep(String name, String status, String detail, int dataSize) {
        send("trackInitStep", "name", name, "status", status, "detail", detail, "dataSize", dataSize);
    }

    @Override
    public void trackAdExpired(
            String medConfigId, Class<?> adClass, String adNetworkName, String adNetworkVersion, AdNetwork adNetwork) {
        // adClass goes through Class.toString, so its value starts with "class " or "interface ".
        // adNetwork is stored as the string form of the enum.
        send("trackAdExpired", "medConfigId", medConfigId, "adClass", adClass, "adNetworkName", adNetworkName,
                "adNetworkVersion", adNetworkVersion, "adNetwork", adNetwork);
    }

    @Override
    public void trackAdInstanceCount(
            String medConfigId, String adNetworkName, String adNetworkVersion, String waterfallName, int count) {
        // count is a primitive int, so it is always sent, even when it is 0.
        send("trackAdInstanceCount", "medConfigId", medConfigId, "adNetworkName", adNetworkName,
                "adNetworkVersion", adNetworkVersion, "waterfallName", waterfallName, "count", count);
    }

    @Override
    public void trackAdLoadError(
            String waterfallName,
            String adNetworkName,
            AdNetwork adNetwork,
            AdLoadInfo adLoadInfo,
            AdapterErrorDetail errorDetail,
            String errorMessage,
            long loadTime) {
        // Each key is the parameter's own name, so a loadTime of 1500 is stored as the string
        // "1500" under "loadTime". adLoadInfo is stored through its toString.
        send("trackAdLoadError", "waterfallName", waterfallName, "adNetworkName", adNetworkName,
                "adNetwork", adNetwork, "adLoadInfo", adLoadInfo, "errorDetail", errorDetail,
                "errorMessage", errorMessage, "loadTime", loadTime);
    }

    @Override
    public void trackAdLoadTime(
            String waterfallName, String adNetworkName, AdNetwork adNetwork, long loadTime, AdLoadInfo adLoadInfo) {
        send("trackAdLoadTime", "waterfallName", waterfallName, "adNetworkName", adNetworkName,
                "adNetwork", adNetwork, "loadTime", loadTime, "adLoadInfo", adLoadInfo);
    }

    @Override
    public void trackAdPlacement(
            String instanceId,
            String medConfigId,
            String adNetworkName,
            String adUnitFormat,
            int positionInWaterfall,
            int numberOfPlacements) {
        // positionInWaterfall and numberOfPlacements are ints and are never dropped, while a null
        // adUnitFormat is left out.
        send("trackAdPlacement", "instanceId", instanceId, "medConfigId", medConfigId,
                "adNetworkName", adNetworkName, "adUnitFormat", adUnitFormat,
                "positionInWaterfall", positionInWaterfall, "numberOfPlacements", numberOfPlacements);
    }

    @Override
    public void trackAdStateChange(
            String instanceId,
            String waterfallName,
            String adNetworkName,
            AdState adState,
            EventProperties currentProperties) {
        // currentProperties is an EventProperties, so send flattens it into a space-joined string.
        send("trackAdStateChange", "instanceId", instanceId, "waterfallName", waterfallName,
                "adNetworkName", adNetworkName, "adState", adState, "currentProperties", currentProperties);
    }

    @Override
    public void trackAdDelivery(
            String instanceId,
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            String paidPricing,
            String adType) {
        // paidPricing is stored exactly as given. A null price leaves the key out of the event.
        send("trackAdDelivery", "instanceId", instanceId, "medConfigId", medConfigId,
                "adNetworkName", adNetworkName, "adNetwork", adNetwork, "paidPricing", paidPricing,
                "adType", adType);
    }

    @Override
    public void trackAdImpression(String adInstanceId, String adNetworkName, String waterfallName) {
        send("trackAdImpression", "adInstanceId", adInstanceId, "adNetworkName", adNetworkName,
                "waterfallName", waterfallName);
    }

    @Override
    public void trackAdRequest(
            String medConfigId,
            String adInstanceId,
            TrackingAdFormat adFormat,
            String waterfallName,
            String expectedAdNetworkName,
            AdNetwork expectedAdNetwork,
            AdapterError adapterError,
            String errorMessage,
            long loadStartTime,
            EventProperties eventProperties) {
        // When adapterError or errorMessage is null, its key is left out. loadStartTime is a long
        // and is always present.
        send("trackAdRequest", "medConfigId", medConfigId, "adInstanceId", adInstanceId, "adFormat", adFormat,
                "waterfallName", waterfallName, "expectedAdNetworkName", expectedAdNetworkName,
                "expectedAdNetwork", expectedAdNetwork, "adapterError", adapterError,
                "errorMessage", errorMessage, "loadStartTime", loadStartTime, "eventProperties", eventProperties);
    }

    @Override
    public void trackAdShowResult(
            String adInstanceId,
            TrackingAdFormat adFormat,
            String loadId,
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            AdapterErrorType showResult,
            String errorMessage) {
        // showResult is an AdapterErrorType, which declares no toString, so its value is one of
        // AD_NOT_LOADED, AD_NETWORK_ERROR or UNKNOWN.
        send("trackAdShowResult", "adInstanceId", adInstanceId, "adFormat", adFormat, "loadId", loadId,
                "adNetworkName", adNetworkName, "adNetworkVersion", adNetworkVersion, "adNetwork", adNetwork,
                "usageType", usageType, "showResult", showResult, "errorMessage", errorMessage);
    }

    @Override
    public void trackAdRequestResult(
            String medConfigId,
            TrackingAdFormat adFormat,
            String instanceId,
            String adUnitId,
            AdNetwork adNetwork,
            String adNetworkVersion,
            Enums.UsageType usageType,
            long loadTime,
            EventProperties properties) {
        send("trackAdRequestResult", "medConfigId", medConfigId, "adFormat", adFormat, "instanceId", instanceId,
                "adUnitId", adUnitId, "adNetwork", adNetwork, "adNetworkVersion", adNetworkVersion,
                "usageType", usageType, "loadTime", loadTime, "properties", properties);
    }

    @Override
    public void trackLoadFailure(
            String medConfigId,
            TrackingAdFormat adFormat,
            String instanceId,
            String adUnitId,
            LoadError loadError,
            long loadTime,
            EventProperties properties) {
        // loadError is stored through its toString.
        send("trackLoadFailure", "medConfigId", medConfigId, "adFormat", adFormat, "instanceId", instanceId,
                "adUnitId", adUnitId, "loadError", loadError, "loadTime", loadTime, "properties", properties);
    }

    @Override
    public void trackShowFailure(
            String medConfigId,
            TrackingAdFormat adFormat,
            String instanceId,
            String adUnitId,
            String adNetworkName,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            SdkError sdkError,
            String errorMessage) {
        // sdkError and errorMessage are separate keys, so both appear whenever both are set.
        send("trackShowFailure", "medConfigId", medConfigId, "adFormat", adFormat, "instanceId", instanceId,
                "adUnitId", adUnitId, "adNetworkName", adNetworkName, "adNetwork", adNetwork,
                "usageType", usageType, "sdkError", sdkError, "errorMessage", errorMessage);
    }

    @Override
    public void trackWaterfallRequest(
            String medConfigId, TrackingAdFormat adFormat, String adInstanceId, EventProperties properties) {
        send("trackWaterfallRequest", "medConfigId", medConfigId, "adFormat", adFormat,
                "adInstanceId", adInstanceId, "properties", properties);
    }

    @Override
    public void trackAdReady(
            String medConfigId, TrackingAdFormat adFormat, String adInstanceId, EventProperties properties) {
        send("trackAdReady", "medConfigId", medConfigId, "adFormat", adFormat, "adInstanceId", adInstanceId,
                "properties", properties);
    }

    @Override
    public void trackAdShowStart(
            String medConfigId,
            TrackingAdFormat adFormat,
            String adInstanceId,
            String waterfallName,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            long showTime) {
        // showTime is a long and is always present.
        send("trackAdShowStart", "medConfigId", medConfigId, "adFormat", adFormat, "adInstanceId", adInstanceId,
                "waterfallName", waterfallName, "adNetwork", adNetwork, "usageType", usageType,
                "showTime", showTime);
    }

    @Override
    public void trackAdClick(
            String medConfigId,
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            String waterfallName,
            EventProperties properties) {
        send("trackAdClick", "medConfigId", medConfigId, "adNetworkName", adNetworkName,
                "adNetworkVersion", adNetworkVersion, "adNetwork", adNetwork, "usageType", usageType,
                "waterfallName", waterfallName, "properties", properties);
    }

    @Override
    public void trackAdRewarded(
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            AdState adState,
            EventProperties properties) {
        send("trackAdRewarded", "medConfigId", medConfigId, "adNetworkName", adNetworkName,
                "adNetwork", adNetwork, "usageType", usageType, "adState", adState, "properties", properties);
    }

    @Override
    public void trackAdShowError(
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            Map<String, String> data,
            long sentTime,
            String waterfallName,
            AdapterErrorCode showResult) {
        // data is stored as one value, its map toString, not as separate keys. showResult is an
        // AdapterErrorCode, whose only declared constant is UNKNOWN.
        send("trackAdShowError", "medConfigId", medConfigId, "adNetworkName", adNetworkName,
                "adNetwork", adNetwork, "data", data, "sentTime", sentTime, "waterfallName", waterfallName,
                "showResult", showResult);
    }

    @Override
    public void trackError(String message) {
        // Carries a single message key. A null message leaves an event with no values at all.
        send("trackError", "message", message);
    }

    @Override
    public void trackAdUsage(
            String adNetworkName,
            String adNetworkVersion,
            AdNetwork adNetwork,
            Map<String, String> s2sClientData,
            Enums.UsageType usageType) {
        // Like data in trackAdShowError, s2sClientData becomes one stringified map value.
        send("trackAdUsage", "adNetworkName", adNetworkName, "adNetworkVersion", adNetworkVersion,
                "adNetwork", adNetwork, "s2sClientData", s2sClientData, "usageType", usageType);
    }

    @Override
    public void trackAdClosed(
            String instanceId,
            String medConfigId,
            String adNetworkName,
            AdNetwork adNetwork,
            Enums.UsageType usageType,
            AdState adState,
            EventProperties trackingAdInfo) {
        // The flattened EventProperties is stored under "trackingAdInfo", the parameter's own
        // name.
        send("trackAdClosed", "instanceId", instanceId, "medConfigId", medConfigId, "adNetworkName", adNetworkName,
                "adNetwork", adNetwork, "usageType", usageType, "adState", adState, "trackingAdInfo", trackingAdInfo);
    }

    @Override
    public void trackAdState(
            String waterfallName,
            String instanceId,
            String adNetworkName,
            String adNetworkVersion,
            Enums.UsageType usageType,
            AdNetwork adNetwork,
            AdState adState,
            EventProperties trackingAdInfo) {
        // Sends both instanceId and waterfallName, each under its own name, plus the flattened
        // trackingAdInfo.
        send("trackAdState", "waterfallName", waterfallName, "instanceId", instanceId,
                "adNetworkName", adNetworkName, "adNetworkVersion", adNetworkVersion, "usageType", usageType,
                "adNetwork", adNetwork, "adState", adState, "trackingAdInfo", trackingAdInfo);
    }

    @Override
    public void trackMediationInit(
            String name, String status, String errorMessage, String detail, String additionalInfo, int dataSize) {
        // A null errorMessage, detail or additionalInfo drops that key, while dataSize is always
        // sent.
        send("trackMediationInit", "name", name, "status", status, "errorMessage", errorMessage, "detail", detail,
                "additionalInfo", additionalInfo, "dataSize", dataSize);
    }

    @Override
    public void trackMetadata(
            String medConfigId, String adNetworkName, AdNetwork adNetwork, Map<String, String> eventData, long sendTime) {
        // sendTime is the caller's value and is kept apart from the timestamp that send sets.
        send("trackMetadata", "medConfigId", medConfigId, "adNetworkName", adNetworkName, "adNetwork", adNetwork,
                "eventData", eventData, "sendTime", sendTime);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // Only events built after this write see the new flag. Events already built keep the flag
        // they were built with.
        this.debugMode = debugMode;
    }

    @Override
    public void trackSessionEvent(String sessionId, String whatChanged) {
        // sessionId here is the caller's argument, stored as a value. The event's own session id
        // field still comes from sessionManager, so the two can differ.
        send("trackSessionEvent", "sessionId", sessionId, "whatChanged", whatChanged);
    }

    @Override
    public void trackConsentUpdate(String key, String value) {
        // key and value are passed in as strings and stored exactly as given.
        send("trackConsentUpdate", "key", key, "value", value);
    }
}
