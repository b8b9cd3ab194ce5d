package com.unity3d.mediation

/**
 * Keeps the loaded ads.
 */
interface AdStore
