package com.unity3d.mediation

/**
 * Loads ads.
 */
interface AdLoader
