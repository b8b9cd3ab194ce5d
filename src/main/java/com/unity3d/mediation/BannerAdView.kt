package com.unity3d.mediation

import android.content.Context
import android.widget.FrameLayout

/**
 * The view a banner is shown in; its loader context passes the banner's events to the listener.
 */
class BannerAdView(context: Context) : FrameLayout(context) {
    /**
     * While null, banner events are dropped. The field is read at each event, so it can be set
     * after loading starts.
     */
    var listener: IBannerAdViewListener? = null

    /**
     * An inner class, so each context reports to the listener of the view that made it.
     */
    inner class BannerLoaderContext : AdLoaderContext {
        fun onBannerShown() {
            listener?.onBannerShown(this@BannerAdView)
        }

        fun onBannerClicked() {
            listener?.onBannerClicked(this@BannerAdView)
        }
    }
}
