package com.unity3d.mediation.mediationadapter.errors;

/**
 * The kind of error an adapter reports for a show.
 */
public enum AdapterErrorType {
    /**
     * Used for shows, while AdapterError is used for loads.
     */
    AD_NOT_LOADED,
    AD_NETWORK_ERROR,
    UNKNOWN
}
