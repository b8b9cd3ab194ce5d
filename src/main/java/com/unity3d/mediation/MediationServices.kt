/*
 * Builds the SDK's shared services once from a Context, wires them together and returns them
 * through the MediationServiceProvider getters. The constructor's order matters: a URL store, HTTP
 * client, retry manager and session manager are created first and passed into the trackers, the
 * S2S service and the instantiation service, and these in turn feed the data store, the ad loader
 * and the waterfall service. One executor is shared by the data store and the waterfall job.
 * applyConfiguration later writes host names and a retry limit into the shared store and retry
 * manager, so the services holding those objects use the new values without being rebuilt.
 */
package com.unity3d.mediation

import android.app.Application
import android.content.Context
import com.unity3d.mediation.InstantiationContext.ServiceUrlType
import com.unity3d.mediation.ad.AdUtils
import com.unity3d.mediation.deviceinfo.AndroidDeviceInfo
import com.unity3d.mediation.deviceinfo.DeviceInfo
import com.unity3d.mediation.instantiationservice.SessionManager
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.s2s.DefaultS2SService
import com.unity3d.mediation.s2s.S2SService
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.tracking.HttpClient
import com.unity3d.mediation.tracking.HttpEventTracker
import com.unity3d.mediation.tracking.TrackingEventReporter
import com.unity3d.mediation.utilities.ConfigHelper
import com.unity3d.mediation.utilities.DefaultConfigHelper
import com.unity3d.mediation.waterfallservice.WaterfallJob
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class MediationServices internal constructor(
    context: Context
) : MediationServiceProvider {
    /**
     * Shared by DefaultDataStore and WaterfallJob, so work from both competes for the same
     * threads.
     */
    private val executor : ExecutorService

    private val serviceUrlStore : ServiceUrlStore
    private val platformInfo : PlatformInfo
    private val retryManager : RetryManager
    private val deviceInfo : DeviceInfo
    private val trackingService : EventTracker
    private val eventTracker : AdEventTracker
    private val adTracker : AdTracker
    private val s2sService : S2SService
    private val clock : ConfigHelper
    private val adStore : AdStore
    private val dataStore : DataStore
    private val adLoader : AdLoader
    private val waterfallService : WaterfallService

    init {
        // A fixed pool runs at most 8 tasks at once, and further submissions wait in the pool's
        // queue.
        executor = Executors.newFixedThreadPool(
            8,
            object : ThreadFactory {
                // Belongs to this one factory, so threads are numbered in creation order starting
                // at 1 through incrementAndGet, giving unity-mediation-thread-1,
                // unity-mediation-thread-2 and so on.
                private val threadCounter = AtomicInteger()

                override fun newThread(runnable : Runnable) : Thread {
                    // Locale.ENGLISH keeps the thread number in ASCII digits whatever the device
                    // locale is.
                    val threadName = String.format(
                        Locale.ENGLISH,
                        "%s-%d",
                        "unity-mediation-thread",
                        threadCounter.incrementAndGet()
                    )
                    return Thread(runnable, threadName)
                }
            }
        )

        serviceUrlStore = ServiceUrlStore()

        // The cast requires the application context to be an Application instance, and it throws
        // ClassCastException otherwise.
        platformInfo = ApplicationPlatformInfo(context.applicationContext as Application)
        // This client, the retry manager and the session manager below are single instances handed
        // to several services, so those services share connections, session identity and retry
        // limits.
        val httpClient = HttpClient()
        retryManager = RetryManager()
        val sessionManager = SessionManager()
        deviceInfo = AndroidDeviceInfo(context)
        // Built before the other services because it is passed to the reporter, the instantiation
        // service, the ad tracker, the data store, the waterfall job and the waterfall service.
        trackingService = HttpEventTracker(
            serviceUrlStore,
            httpClient,
            sessionManager,
            deviceInfo
        )
        // Receives the same retryManager that applyConfiguration updates, so a new retry limit
        // reaches this reporter as well.
        eventTracker = TrackingEventReporter(
            serviceUrlStore,
            sessionManager,
            httpClient,
            trackingService,
            deviceInfo,
            retryManager
        )
        s2sService = DefaultS2SService(
            serviceUrlStore,
            sessionManager,
            httpClient,
            retryManager
        )
        clock = DefaultConfigHelper()

        // Kept only as a local, and it stays reachable through the data store and ad loader that
        // receive it.
        val instantiationService = AdUtils.createInstantiationService(
            serviceUrlStore,
            httpClient,
            sessionManager,
            trackingService,
            false,
            clock,
            deviceInfo
        )

        adTracker = DefaultAdTracker(trackingService)
        val appInfoSources = AppInfoSources(context)
        adStore = DefaultAdStore()

        // Receives this provider while init is still running, so during its own construction
        // adLoader and waterfallService are not yet assigned and must not be read.
        dataStore = DefaultDataStore(
            this,
            instantiationService,
            adTracker,
            eventTracker,
            trackingService,
            appInfoSources,
            adStore,
            executor,
            context
        )

        adLoader = DefaultAdLoader(
            instantiationService,
            eventTracker
        )

        val waterfallJob = WaterfallJob(
            executor,
            trackingService
        )

        // Created last because it depends on the data store built above.
        waterfallService = DefaultWaterfallService(
            trackingService,
            eventTracker,
            waterfallJob,
            dataStore
        )
    }

    /**
     * Each call overwrites all four URL entries in the shared store. The retry limit changes only
     * when sdkConfig is non-null, so a null sdkConfig keeps the previous limit.
     */
    override fun applyConfiguration(
        hostNames : Sdk.HostNames,
        sdkConfig : Sdk.InitializationResponse.SdkConfiguration?
    ) {
        serviceUrlStore.urls[ServiceUrlType.INSTANTIATION] = hostNames.waterfallInstantiationHostname
        serviceUrlStore.urls[ServiceUrlType.TRACKING] = hostNames.trackingHostname
        serviceUrlStore.urls[ServiceUrlType.DIAGNOSTICS] = hostNames.diagnosticEventHostname
        serviceUrlStore.urls[ServiceUrlType.S2S] = hostNames.s2SHostname

        if (sdkConfig != null) {
            // Converted with toInt() before it is stored in the retry manager shared by the event
            // reporter and the S2S service.
            this.retryManager.maxRetries = sdkConfig.httpMaxNumRetries.toInt()
        }
    }

    override fun getAdTracker() : AdTracker {
        return adTracker
    }

    override fun getExecutor() : ExecutorService {
        return executor
    }

    override fun getAdStore() : AdStore {
        return adStore
    }

    override fun getDataStore() : DataStore {
        return dataStore
    }

    override fun getDeviceInfo() : DeviceInfo {
        return deviceInfo
    }

    override fun getClock() : ConfigHelper {
        return clock
    }

    override fun getS2sService() : S2SService {
        return s2sService
    }

    override fun getEventTracker() : AdEventTracker {
        return eventTracker
    }

    override fun getWaterfallService() : WaterfallService {
        return waterfallService
    }

    override fun getTrackingService() : EventTracker {
        return trackingService
    }

    override fun getAdLoader() : AdLoader {
        return adLoader
    }

    override fun getPlatformInfo() : PlatformInfo {
        return platformInfo
    }

    companion object {
        private var instance : MediationServiceProvider? = null
    }
}
