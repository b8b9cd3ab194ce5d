package com.unity3d.mediation

import com.unity3d.mediation.instantiationservice.InstantiationService
import com.unity3d.mediation.tracking.AdEventTracker

/**
 * The default AdLoader, holding the services it was made with.
 */
class DefaultAdLoader(
    val instantiationService: InstantiationService,
    val adEventTracker: AdEventTracker
) : AdLoader
