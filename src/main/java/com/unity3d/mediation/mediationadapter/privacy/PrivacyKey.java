package com.unity3d.mediation.mediationadapter.privacy;

/**
 * The privacy consents a user can give.
 */
public enum PrivacyKey {
    /**
     * Keys the privacy map that adapters get in their AdapterSettings.
     */
    GDPR_CONSENT,
    CCPA_CONSENT
}
