/*
 * One impression's id and timestamp, both nullable. The builder lets each be set separately before
 * build() copies them in.
 */
package com.unity3d.mediation

/**
 * The data of one impression.
 */
class ImpressionData(val impressionId: String?, val timestamp: String?) {
    class Builder {
        var impressionId: String? = null
        var timestamp: String? = null

        fun build(): ImpressionData = ImpressionData(impressionId, timestamp)
    }
}
