package com.unity3d.mediation.tracking;

/**
 * Identifiers of a configuration used when tracking ad events.
 **/
public interface ConfigInfo {
    /**
     * Returns the config id from the source versions, which is separate from the medConfigId
     * passed as a parameter.
     */
    String getMedConfigId2();
    String getInstanceId();
    String getAbVariantId();
    String getWaterfallId();
}
