package com.unity3d.mediation.instantiationservice;

/**
 * Gives the configuration of the ad units.
 */
public interface InstantiationService {
}
