package com.unity3d.mediation.retrymanager;

/**
 * Runs requests again when they fail.
 */
public interface RetryPolicy {

    /**
     * PER_ATTEMPT hands every attempt's outcome to the callback, ON_COMPLETION only the last one.
     */
    enum RetryScope {
        /**
         * The callback then sees up to maxRetries + 1 outcomes per request.
         */
        PER_ATTEMPT,
        ON_COMPLETION
    }
}
