package com.unity3d.mediation.waterfallservice

import com.unity3d.mediation.mediationadapter.errors.AdapterError

/**
 * Receives the outcome of a waterfall or of one of its steps.
 */
interface WaterfallCallback {
    /**
     * Gets the adapter that loaded, typed only as Any.
     */
    fun onAdapterLoaded(adapter: Any)

    fun onAdapterLoadFailed(adapterError: AdapterError, errorMessage: String)
}
