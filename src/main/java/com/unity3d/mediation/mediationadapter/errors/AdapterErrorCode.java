package com.unity3d.mediation.mediationadapter.errors;

/**
 * The code of an adapter error.
 */
public enum AdapterErrorCode {
    /**
     * The only code; trackAdShowError sends it as showResult.
     */
    UNKNOWN
}
