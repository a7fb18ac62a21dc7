// Stand-in for the Google Mobile Ads SDK's mediation adapter base.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import java.util.List;

public abstract class Adapter {
    public abstract VersionInfo getVersionInfo();
    public abstract VersionInfo getSDKVersionInfo();
    public abstract void initialize(Context context, InitializationCompleteCallback callback,
            List<MediationConfiguration> configurations);
    /**
     * Abstract here, while in the Google Mobile Ads SDK these load methods have default bodies, so
     * an adapter may leave a format out.
     */
    public abstract void loadBannerAd(MediationBannerAdConfiguration config,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);
    public abstract void loadInterstitialAd(MediationInterstitialAdConfiguration config,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback);
    public abstract void loadRewardedAd(MediationRewardedAdConfiguration config,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);
}
