/*
 * The single point through which a caller applies backend host names and SDK settings and then
 * reaches each shared service of the library.
 */
package com.unity3d.mediation

import com.unity3d.mediation.deviceinfo.DeviceInfo
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.s2s.S2SService
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.utilities.ConfigHelper
import java.util.concurrent.ExecutorService

/**
 * Gives access to the services of the mediation library.
 */
interface MediationServiceProvider {
    /**
     * hostNames is required, while sdkConfig may be null.
     */
    fun applyConfiguration(hostNames: Sdk.HostNames, sdkConfig: Sdk.InitializationResponse.SdkConfiguration?)

    fun getAdTracker(): AdTracker

    fun getExecutor(): ExecutorService

    fun getAdStore(): AdStore

    fun getDataStore(): DataStore

    fun getDeviceInfo(): DeviceInfo

    fun getClock(): ConfigHelper

    fun getS2sService(): S2SService

    /**
     * getEventTracker gives the AdEventTracker and getTrackingService gives the EventTracker. The
     * example passes both of them to the rewarded wrapper.
     */
    fun getEventTracker(): AdEventTracker

    fun getWaterfallService(): WaterfallService

    fun getTrackingService(): EventTracker

    fun getAdLoader(): AdLoader

    fun getPlatformInfo(): PlatformInfo
}
