package com.unity3d.mediation.instantiationservice;

/**
 * The instantiation service of fallback mode, which uses no network.
 */
public class NoOpInstantiationService implements InstantiationService {
}
