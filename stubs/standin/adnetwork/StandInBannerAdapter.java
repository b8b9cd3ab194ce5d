// Stand-in for one ad network's banner adapter, which is not here: it fills or not as it was made,
// and show() and click() play the network's part of showing and clicking the banner.
package standin.adnetwork;

import android.app.Activity;
import android.util.Size;

import com.unity3d.mediation.mediationadapter.AdNetworkInfo;
import com.unity3d.mediation.mediationadapter.AdapterSettings;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapter;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapterFactory;
import com.unity3d.mediation.mediationadapter.ad.banner.BannerAdapterListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterError;

public class StandInBannerAdapter implements BannerAdapterFactory, BannerAdapter, AdNetworkInfo {

    private final String displayName;
    private final boolean fills;
    private BannerAdapterListener listener;

    public StandInBannerAdapter(String displayName, boolean fills) {
        this.displayName = displayName;
        this.fills = fills;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    @Override
    public BannerAdapter createAdapter(Activity activity, Size size, AdapterSettings adapterSettings) {
        return this;
    }

    @Override
    public void load(BannerAdapterListener listener) {
        this.listener = listener;
        if (fills) {
            listener.onLoadSuccess();
        } else {
            listener.onLoadFailed(AdapterError.NO_FILL, displayName + " has no banner to fill");
        }
    }

    public void show() {
        listener.onBannerShown();
    }

    public void click() {
        listener.onBannerClicked();
    }
}
