package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.mediationadapter.privacy.PrivacyKey
import com.unity3d.mediation.mediationadapter.privacy.PrivacyValue

/**
 * The parameters and privacy values an adapter is made with.
 */
class AdapterSettings(val params: Map<String, String>, val privacy: Map<PrivacyKey, PrivacyValue>)
