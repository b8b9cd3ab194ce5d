package com.unity3d.mediation.mediationadapter.ad.banner;

import android.app.Activity;
import android.util.Size;

import com.unity3d.mediation.mediationadapter.AdapterSettings;

/**
 * Makes the banner adapters of one ad network.
 */
public interface BannerAdapterFactory {
    /**
     * Makes one adapter for a banner of the given size, shown in that activity.
     */
    BannerAdapter createAdapter(Activity activity, Size size, AdapterSettings adapterSettings);
}
