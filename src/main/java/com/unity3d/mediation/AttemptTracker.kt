package com.unity3d.mediation

import java.util.concurrent.ConcurrentHashMap

/**
 * AttemptTracker counts the attempts made for each key, together with the time of the latest attempt.
 */
internal open class AttemptTracker {
    /**
     * Maps each key to a pair of (attempt count, epoch millis of the latest attempt).
     */
    private val attemptCounts = ConcurrentHashMap<String, Pair<Int, Long>>()

    @Synchronized
    fun reset(key: String) {
        attemptCounts.remove(key)
    }

    /**
     * Synchronized so the read-then-write below cannot lose a concurrent increment. The first
     * attempt stores count 1, and each later one adds 1 and refreshes the time.
     */
    @Synchronized
    fun increment(key: String) {
        val attemptCount = attemptCounts[key]

        if (attemptCount == null) {
            attemptCounts[key] = Pair(1, System.currentTimeMillis())
        }
        else {
            val (count) = attemptCount
            attemptCounts[key] = Pair(count + 1, System.currentTimeMillis())
        }
    }
}
