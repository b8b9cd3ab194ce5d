package com.unity3d.mediation.errors;

/**
 * An error of the library itself.
 */
public enum SdkError {
    /**
     * The only value, so callers cannot tell one library error from another.
     */
    UNKNOWN
}
