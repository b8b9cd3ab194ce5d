/*
 * Bundles the inputs for loading one ad unit into an immutable data class: tracking format, game,
 * ad unit and bundle identifiers, a privacy map, a PII scrub flag, optional event extras and the
 * waterfall loader that yields T.
 */
package com.unity3d.mediation

import com.unity3d.mediation.ad.AdUtils
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.privacy.PrivacyKey
import com.unity3d.mediation.mediationadapter.privacy.PrivacyValue
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.tracking.v2.proto.TrackingAdFormat
import com.unity3d.mediation.waterfallservice.WaterfallLoader

internal data class AdObjectData<T>(
    val trackingAdUnitFormat: TrackingAdFormat,
    val gameId: String,
    val adUnitId: String,
    val bundleId: String,
    val privacyInformation: Map<PrivacyKey, PrivacyValue>,
    val scrubPii: Boolean,
    val eventExtras: EventTracker.EventProperties?,
    val adapterFactory: WaterfallLoader<T>
) {
    /**
     * Derived once from the tracking format through AdUtils. Because it is declared in the body,
     * the generated equals, hashCode and toString leave it out, and copy derives it again from the
     * copied format.
     */
    val instantiationAdUnitFormat: Enums.AdUnitFormat = AdUtils.toAdUnitFormat(trackingAdUnitFormat)
}
