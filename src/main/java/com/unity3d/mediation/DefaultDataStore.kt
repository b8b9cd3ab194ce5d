package com.unity3d.mediation

import android.content.Context
import com.unity3d.mediation.instantiationservice.InstantiationService
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.EventTracker
import java.util.concurrent.ExecutorService

/**
 * The default DataStore, holding the services it was made with.
 */
class DefaultDataStore(
    val serviceProvider: MediationServiceProvider,
    val instantiationService: InstantiationService,
    val adTracker: AdTracker,
    val adEventTracker: AdEventTracker,
    val eventTracker: EventTracker,
    val appInfoSources: AppInfoSources,
    val adStore: AdStore,
    val executor: ExecutorService,
    val context: Context
) : DataStore
