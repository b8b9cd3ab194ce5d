package com.unity3d.mediation.utilities;

/**
 * Helps the services with configuration and time.
 */
public interface ConfigHelper {
}
