package com.unity3d.mediation;

/**
 * Where the services find the addresses of the backends they talk to.
 */
public interface InstantiationContext {

    /**
     * These are the keys of ServiceUrlStore.urls, one per backend.
     */
    enum ServiceUrlType {
        INSTANTIATION,
        TRACKING,
        DIAGNOSTICS,
        S2S
    }
}
