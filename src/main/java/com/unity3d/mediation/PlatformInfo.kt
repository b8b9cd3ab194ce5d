package com.unity3d.mediation

/**
 * Describes the platform the library runs on.
 */
interface PlatformInfo
