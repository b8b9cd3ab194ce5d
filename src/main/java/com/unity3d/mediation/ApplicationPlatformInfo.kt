package com.unity3d.mediation

import android.app.Application

/**
 * PlatformInfo of the running application.
 */
class ApplicationPlatformInfo(val application: Application) : PlatformInfo
