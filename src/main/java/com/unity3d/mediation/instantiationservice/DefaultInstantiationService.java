/*
 * Holds every collaborator the instantiation service is built from in public final fields. These
 * are the backend URL source, network callbacks, app info, event tracker, config helper, device
 * info and attempt tracker. The constructor only stores them; it calls and checks nothing, so null
 * arguments are kept as given.
 */
package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.AttemptTracker;
import com.unity3d.mediation.InstantiationContext;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.tracking.EventTracker;
import com.unity3d.mediation.tracking.NetworkCallbacks;
import com.unity3d.mediation.utilities.ConfigHelper;

/**
 * The instantiation service that talks to the instantiation backend, holding what it was made with.
 */
public class DefaultInstantiationService implements InstantiationService {

    public final InstantiationContext context;
    public final NetworkCallbacks networkCallbacks;
    /**
     * May be a SessionManager, which adds a session id generated once per instance.
     */
    public final AppInfo appInfo;
    public final EventTracker eventTracker;
    public final ConfigHelper configHelper;
    public final DeviceInfo deviceInfo;
    public final AttemptTracker attemptTracker;

    public DefaultInstantiationService(
            InstantiationContext context,
            NetworkCallbacks networkCallbacks,
            AppInfo appInfo,
            EventTracker eventTracker,
            ConfigHelper configHelper,
            DeviceInfo deviceInfo,
            AttemptTracker attemptTracker) {
        this.context = context;
        this.networkCallbacks = networkCallbacks;
        this.appInfo = appInfo;
        this.eventTracker = eventTracker;
        this.configHelper = configHelper;
        this.deviceInfo = deviceInfo;
        this.attemptTracker = attemptTracker;
    }
}
