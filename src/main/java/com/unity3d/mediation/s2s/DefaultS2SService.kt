package com.unity3d.mediation.s2s

import com.unity3d.mediation.InstantiationContext
import com.unity3d.mediation.instantiationservice.SessionManager
import com.unity3d.mediation.retrymanager.RetryPolicy
import com.unity3d.mediation.tracking.HttpClient

/**
 * The S2S service, holding what the S2S events are built and sent with.
 */
class DefaultS2SService(
    val instantiationContext: InstantiationContext,
    val sessionManager: SessionManager,
    val httpClient: HttpClient,
    val retryManager: RetryPolicy
) : S2SService
