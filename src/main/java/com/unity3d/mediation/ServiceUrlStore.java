package com.unity3d.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the service URLs; empty until a configuration is applied.
 */
public class ServiceUrlStore implements InstantiationContext {

    /**
     * A concurrent map. get returns null for any type not yet set.
     */
    public final Map<ServiceUrlType, String> urls = new ConcurrentHashMap<>();
}
