package com.unity3d.mediation

/**
 * The size of a banner.
 */
class BannerAdViewSize(val width: Int, val height: Int)
