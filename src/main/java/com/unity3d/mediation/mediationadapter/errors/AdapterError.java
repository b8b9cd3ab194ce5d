package com.unity3d.mediation.mediationadapter.errors;

/**
 * The kind of error an adapter reports for a load.
 */
public enum AdapterError {
    /**
     * NO_FILL is also what WaterfallJob reports when no step loads.
     */
    NO_FILL,
    NETWORK_ERROR,
    UNKNOWN
}
