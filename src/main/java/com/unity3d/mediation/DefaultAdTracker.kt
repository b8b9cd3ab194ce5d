package com.unity3d.mediation

import com.unity3d.mediation.tracking.EventTracker

/**
 * AdTracker that reports through the diagnostic event tracker.
 */
class DefaultAdTracker(val eventTracker: EventTracker) : AdTracker
