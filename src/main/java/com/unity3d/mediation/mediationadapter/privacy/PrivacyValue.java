package com.unity3d.mediation.mediationadapter.privacy;

/**
 * Whether a privacy consent is given.
 */
public enum PrivacyValue {
    /**
     * A consent never set stays out of that privacy map.
     */
    ALLOWED,
    DENIED
}
