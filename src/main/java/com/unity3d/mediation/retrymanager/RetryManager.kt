/*
 * Each call to execute starts at retry 0, and every later attempt is started from inside the
 * previous attempt's callback, so nothing loops or blocks between attempts. The request function
 * runs once per attempt with a new callback object. Depending on the RetryScope, the caller's
 * callback sees every attempt's outcome or only the last one.
 */
package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.tracking.NetworkCallbacks
import okhttp3.Response

/**
 * Runs a request again, up to maxRetries times, while its attempts fail or answer not-successful.
 */
class RetryManager : RetryPolicy {
    /**
     * Read at every retry decision, so a change made on another thread also applies to requests
     * still running. With 3, a request runs at most 4 times: retries 0, 1 and 2 try again, and
     * retry 3 gives up.
     */
    @Volatile
    var maxRetries = 3

    fun execute(
        request: (NetworkCallbacks.ResponseCallback) -> Unit,
        name: String,
        callback: NetworkCallbacks.ResponseCallback,
        scope: RetryPolicy.RetryScope
    ) {
        attempt(request, name, callback, scope, 0)
    }

    private fun attempt(
        request: (NetworkCallbacks.ResponseCallback) -> Unit,
        name: String,
        callback: NetworkCallbacks.ResponseCallback,
        scope: RetryPolicy.RetryScope,
        retries: Int
    ) {
        request(object : NetworkCallbacks.ResponseCallback {
            override fun onResponse(response: Response) {
                if (response.isSuccessful) {
                    callback.onResponse(response)
                } else if (retries < maxRetries) {
                    // In ON_COMPLETION the caller never sees this response, so it is closed here.
                    // In PER_ATTEMPT the caller receives it and must close it.
                    if (scope == RetryPolicy.RetryScope.PER_ATTEMPT) callback.onResponse(response) else response.close()
                    Logger.log("Retrying $name after HTTP ${response.code}, retry ${retries + 1} of $maxRetries")
                    attempt(request, name, callback, scope, retries + 1)
                } else {
                    Logger.warning("Giving up on $name after ${retries + 1} attempts, last HTTP ${response.code}")
                    callback.onResponse(response)
                }
            }

            override fun onFailure(e: Exception) {
                if (retries < maxRetries) {
                    if (scope == RetryPolicy.RetryScope.PER_ATTEMPT) callback.onFailure(e)
                    Logger.log("Retrying $name after $e, retry ${retries + 1} of $maxRetries")
                    attempt(request, name, callback, scope, retries + 1)
                } else {
                    Logger.warning("Giving up on $name after ${retries + 1} attempts, last $e")
                    callback.onFailure(e)
                }
            }
        })
    }
}
