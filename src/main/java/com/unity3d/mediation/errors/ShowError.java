package com.unity3d.mediation.errors;

import com.unity3d.mediation.mediationadapter.errors.AdapterErrorType;

/**
 * Why an ad could not be shown.
 */
public enum ShowError {
    AD_NOT_LOADED,
    AD_NETWORK_ERROR,
    UNKNOWN;

    /**
     * The show error of the same name as the adapter error type.
     */
    public static ShowError asShowError(AdapterErrorType adapterErrorType) {
        // Throws IllegalArgumentException for an adapter error type that has no ShowError of the
        // same name.
        return valueOf(adapterErrorType.name());
    }
}
