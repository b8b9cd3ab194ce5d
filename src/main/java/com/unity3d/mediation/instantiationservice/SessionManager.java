package com.unity3d.mediation.instantiationservice;

import java.util.UUID;

/**
 * The app details together with the id of this session, made once.
 */
public class SessionManager extends AppInfo {

    /**
     * A fresh random UUID for each instance. One instance per session keeps a single id.
     */
    public final String sessionId = UUID.randomUUID().toString();
}
