package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

/**
 * ConfigInfo backed by a configuration response.
 */
public class ConfigurationInfo implements ConfigInfo {

    /**
     * Every getter reads from this response each time it is called, so the values always match the
     * response it was built with.
     */
    public final Sdk.ConfigurationResponse configuration;

    public ConfigurationInfo(Sdk.ConfigurationResponse configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getMedConfigId() {
        return configuration.getSourceVersions().getMedConfigId();
    }

    @Override
    public String getInstanceId() {
        return configuration.getInstanceId();
    }

    @Override
    public String getAbVariantId() {
        // Reads through nested protobuf messages; a field that is not set gives its default value,
        // not null.
        return configuration.getAdUnit().getWaterfall().getAbVariantId();
    }

    @Override
    public String getWaterfallId() {
        return configuration.getAdUnit().getWaterfall().getWaterfallId();
    }
}
