package com.unity3d.mediation

/**
 * What a loader reports an ad's events to.
 */
interface AdLoaderContext
