package com.unity3d.mediation.instantiationservice;

/**
 * Details of the app that the events are sent for.
 */
public class AppInfo {

    /**
     * Empty until set, and never null as initialised.
     */
    public String appId = "";
}
