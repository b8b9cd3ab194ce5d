package com.unity3d.mediation.errors;

/**
 * Why an ad unit could not be loaded.
 */
public enum LoadError {
    /**
     * The only value, so callers cannot tell one load failure from another.
     */
    UNKNOWN
}
