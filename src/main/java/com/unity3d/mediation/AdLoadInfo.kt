package com.unity3d.mediation

/**
 * Details of an ad load.
 */
class AdLoadInfo
