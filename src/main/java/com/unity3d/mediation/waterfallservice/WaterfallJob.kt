/*
 * Runs the steps one after another. A step's failure starts the next step, and the first success
 * goes straight to the caller, so later steps never load. Only the first step is scheduled on the
 * executor; each later step runs on the thread where the previous step reported its failure.
 */
package com.unity3d.mediation.waterfallservice

import com.unity3d.mediation.mediationadapter.errors.AdapterError
import com.unity3d.mediation.tracking.EventTracker
import java.util.concurrent.ExecutorService

/**
 * Runs the steps of a waterfall in order on the executor, until one of them loads an adapter.
 */
class WaterfallJob(val executor: ExecutorService, val eventTracker: EventTracker) {

    fun <T> run(steps: List<WaterfallFunction<T>>, params: Map<String, String>, callback: WaterfallCallback) {
        executor.execute { runStep(steps, 0, params, callback) }
    }

    private fun <T> runStep(
        steps: List<WaterfallFunction<T>>,
        index: Int,
        params: Map<String, String>,
        callback: WaterfallCallback
    ) {
        // Reached once every step has failed, or at once when the list is empty. The steps' own
        // errors are dropped and NO_FILL is reported.
        if (index == steps.size) {
            callback.onAdapterLoadFailed(AdapterError.NO_FILL, "No ad network filled the waterfall")
            return
        }
        steps[index].load(object : WaterfallCallback {
            override fun onAdapterLoaded(adapter: Any) {
                callback.onAdapterLoaded(adapter)
            }

            override fun onAdapterLoadFailed(adapterError: AdapterError, errorMessage: String) {
                runStep(steps, index + 1, params, callback)
            }
        }, params)
    }
}
