package com.unity3d.mediation

import android.content.Context

/**
 * Where the application details are read from.
 */
class AppInfoSources(val context: Context)
