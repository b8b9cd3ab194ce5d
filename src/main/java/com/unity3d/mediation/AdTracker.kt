package com.unity3d.mediation

/**
 * Tracks the ads that the library handles.
 */
interface AdTracker
