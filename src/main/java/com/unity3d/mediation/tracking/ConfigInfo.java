package com.unity3d.mediation.tracking;

/**
 * Identifiers of a configuration used when tracking ad events.
 **/
public interface ConfigInfo {
    /**
     * Returns the config id from the source versions.
     */
    String getMedConfigId();
    String getInstanceId();
    String getAbVariantId();
    String getWaterfallId();
}
