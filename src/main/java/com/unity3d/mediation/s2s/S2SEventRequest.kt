package com.unity3d.mediation.s2s

import com.unity3d.mediation.s2s.v1.proto.S2SEvents
import com.unity3d.mediation.tracking.NetworkCallbacks

/**
 * One attempt at sending an S2S event to its url.
 */
class S2SEventRequest(
    private val service: DefaultS2SService,
    private val event: S2SEvents.S2SEvent,
    private val url: String
) : (NetworkCallbacks.ResponseCallback) -> Unit {

    override fun invoke(callback: NetworkCallbacks.ResponseCallback) {
        // Serialises the event anew on each call, so every retry sends the same bytes.
        service.httpClient.sendAsync(event.toByteArray(), url, callback)
    }
}
