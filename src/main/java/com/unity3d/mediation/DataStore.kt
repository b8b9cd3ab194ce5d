package com.unity3d.mediation

/**
 * Keeps the data that the services share.
 */
interface DataStore
