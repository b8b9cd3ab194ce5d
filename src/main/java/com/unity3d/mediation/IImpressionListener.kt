package com.unity3d.mediation

/**
 * Receives the impressions that ImpressionEventPublisher publishes.
 */
interface IImpressionListener {
    /**
     * impressionData may be null. publish passes it through unchecked.
     */
    fun onImpression(adUnitId: String, impressionData: ImpressionData?)
}
