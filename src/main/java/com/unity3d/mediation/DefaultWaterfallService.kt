/*
 * Turns a list of ad networks into waterfall steps and hands the steps, the params and the
 * callback to the injected waterfall job, which does the running.
 */
package com.unity3d.mediation

import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.waterfallservice.WaterfallCallback
import com.unity3d.mediation.waterfallservice.WaterfallJob
import com.unity3d.mediation.waterfallservice.WaterfallLoader

/**
 * Makes one waterfall step for each ad network and runs them with its WaterfallJob.
 */
class DefaultWaterfallService(
    val eventTracker: EventTracker,
    val adEventTracker: AdEventTracker,
    val waterfallJob: WaterfallJob,
    val dataStore: DataStore
) : WaterfallService {

    override fun <T> load(
        loader: WaterfallLoader<T>,
        adNetworks: List<AdNetwork>,
        params: Map<String, String>,
        callback: WaterfallCallback
    ) {
        // Steps keep the list's order, each built by the loader's createBannerLoader for its
        // network. An empty list gives the job no steps.
        val steps = adNetworks.map { loader.createBannerLoader(it) }
        waterfallJob.run(steps, params, callback)
    }
}
