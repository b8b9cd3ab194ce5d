package com.unity3d.mediation.utilities;

/**
 * The default ConfigHelper.
 */
public class DefaultConfigHelper implements ConfigHelper {
}
