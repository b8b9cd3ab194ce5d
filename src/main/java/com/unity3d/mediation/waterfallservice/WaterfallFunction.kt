package com.unity3d.mediation.waterfallservice

/**
 * One step of a waterfall: loads from one ad network and reports to the callback.
 */
fun interface WaterfallFunction<T> {
    /**
     * Call the callback once; WaterfallJob moves on only after a failure.
     */
    fun load(callback: WaterfallCallback, params: Map<String, String>)
}
