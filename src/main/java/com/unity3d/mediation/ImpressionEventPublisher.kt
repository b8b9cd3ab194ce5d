/*
 * Keeps a process-wide list of impression listeners and calls each one, in subscription order, on
 * the thread that publishes.
 */
package com.unity3d.mediation

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each published impression to every subscribed listener.
 */
object ImpressionEventPublisher {
    /**
     * Copy-on-write, so publish can iterate while another thread subscribes; a listener added
     * twice is called twice.
     */
    private val listeners = CopyOnWriteArrayList<IImpressionListener>()

    fun subscribe(listener: IImpressionListener) {
        listeners.add(listener)
    }

    fun publish(adUnitId: String, impressionData: ImpressionData?) {
        for (listener in listeners) {
            listener.onImpression(adUnitId, impressionData)
        }
    }
}
