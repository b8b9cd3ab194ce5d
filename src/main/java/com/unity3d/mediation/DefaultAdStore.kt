package com.unity3d.mediation

/**
 * The default AdStore.
 */
class DefaultAdStore : AdStore
