package com.unity3d.mediation.s2s

import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.tracking.NetworkCallbacks
import okhttp3.Response

/**
 * Logs the outcome of an S2S event and closes its response.
 */
class S2SResponseHandler : NetworkCallbacks.ResponseCallback {

    override fun onResponse(response: Response) {
        Logger.log("S2S event answered HTTP ${response.code}")
        // Closed whether successful or not; the body is never read.
        response.close()
    }

    /**
     * A failure has no response to close.
     */
    override fun onFailure(e: Exception) {
        Logger.warning("Failed to send S2S event: $e")
    }
}
