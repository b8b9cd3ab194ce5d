package com.unity3d.mediation.mediationadapter.errors;

/**
 * The detail of an adapter error.
 */
public enum AdapterErrorDetail {
    /**
     * The only detail; trackAdLoadError sends it as errorDetail.
     */
    UNKNOWN
}
