/*
 * Bridges the Google Mobile Ads mediation API, both the older custom-event interface and the newer
 * load and show adapter interface, onto the AdMobHelper singleton. Each load request passes a
 * server parameter to the helper: the legacy serverParameter argument, or the "parameter" key of
 * the configuration's serverParameters. Interstitial and rewarded requests go to AdMobHelper.load
 * with a type code, and banner requests go to createBanner. The request then reports success or
 * AdMobHelper.error back to the caller. Legacy requests keep their listener, and successful
 * new-style loads keep the callback that onSuccess returns, so that later show calls can hand it
 * back to AdMobHelper.show. One instance holds a single listener, callback and banner view at a
 * time, so each new request replaces the references from the previous one.
 */
package com.cleversolutions

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cleversolutions.adapters.admob.AdMobHelper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.mediation.customevent.CustomEventListener

class AEvent : Adapter(), CustomEventInterstitial, CustomEventBanner,
    MediationRewardedAd, MediationBannerAd, MediationInterstitialAd {

    /**
     * Shared by both legacy request methods, so a banner request replaces a stored interstitial
     * listener and the reverse; showInterstitial reads it.
     */
    private var listener: CustomEventListener? = null
    /**
     * Set from onSuccess by a rewarded, banner or interstitial load; showAd passes it to
     * AdMobHelper.show, and it stays null until a load succeeds.
     */
    private var adCallback: MediationAdCallback? = null
    /**
     * Only loadBannerAd assigns this, so getView throws NullPointerException through !! before a
     * banner loads or after onDestroy.
     */
    private var view: View? = null

    override fun getView(): View {
        return view!!
    }

    /**
     * Reads getSDKVersionInfo through its Kotlin property name, so the adapter version always
     * equals the SDK version.
     */
    override fun getVersionInfo(): VersionInfo {
        return sdkVersionInfo
    }

    override fun getSDKVersionInfo(): VersionInfo {
        // Worked example: "2.8.4-rc1" becomes "2.8.4", which splits into [2, 8, 4] and gives
        // VersionInfo(2, 8, 4). A non-numeric part would throw NumberFormatException.
        val versionString = "2.8.4-rc1"
        // A pre-release suffix is dropped, and missing minor or patch parts default to 0.
        val parts = versionString.substringBefore('-').split(".")
        return VersionInfo(
            Integer.parseInt(parts[0]),
            if (parts.size > 1) Integer.parseInt(parts[1]) else 0,
            if (parts.size > 2) Integer.parseInt(parts[2]) else 0
        )
    }

    override fun initialize(
        context: Context, initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Reports success at once without any setup, and the mediation configurations are ignored.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun requestBannerAd(
        context: Context, listener: CustomEventBannerListener,
        serverParameter: String?, size: AdSize,
        mediationAdRequest: MediationAdRequest, customEventExtras: Bundle?
    ) {
        // Stored before the result is known, so the listener is replaced even when the load fails.
        this.listener = listener
        val mediation = AdMobHelper.instance
        // A null banner means failure, and only then is mediation.error read and forwarded.
        val banner = mediation.createBanner(context, serverParameter)
        if (banner != null) {
            listener.onAdLoaded(banner)
        } else {
            listener.onAdFailedToLoad(mediation.error)
        }
    }

    override fun onPause() {
        // This SDK has nothing to do
    }

    override fun onResume() {
        // This SDK has nothing to do
    }

    override fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener, serverParameter: String?,
        mediationAdRequest: MediationAdRequest, customEventExtras: Bundle?
    ) {
        this.listener = listener
        val mediation = AdMobHelper.instance
        // 2: interstitial
        if (mediation.load(serverParameter, 2)) {
            listener.onAdLoaded()
        } else {
            listener.onAdFailedToLoad(mediation.error)
        }
    }

    /**
     * Passes whichever listener the latest legacy request stored, which is null if no request was
     * made or after onDestroy.
     */
    override fun showInterstitial() {
        AdMobHelper.instance.show(listener)
    }

    /**
     * Drops all three references, so the adapter holds no listener, callback or view afterwards.
     */
    override fun onDestroy() {
        listener = null
        adCallback = null
        view = null
    }

    /**
     * The context is unused; the ad is shown with the callback from the latest successful load.
     */
    override fun showAd(context: Context) {
        AdMobHelper.instance.show(adCallback)
    }

    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val mediation = AdMobHelper.instance
        // 4: rewarded
        if (mediation.load(config.serverParameters.getString("parameter"), 4)) {
            // The callback that onSuccess returns is kept so that showAd can report events through
            // it.
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(mediation.error)
        }
    }

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val mediation = AdMobHelper.instance
        val banner: View? = mediation.createBanner(config.context, config.serverParameters.getString("parameter"))
        // Assigned even when the banner is null, so a failed load clears the view left by an
        // earlier banner.
        view = banner
        if (banner != null) {
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(mediation.error)
        }
    }

    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        // Cleared first, so a failed interstitial load leaves no earlier callback for showAd to
        // use.
        adCallback = null
        val mediation = AdMobHelper.instance
        // 2: interstitial
        if (mediation.load(config.serverParameters.getString("parameter"), 2)) {
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(mediation.error)
        }
    }
}
