// Stand-in for the Google Mobile Ads SDK's mediation types.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError

data class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int)

class MediationConfiguration
class MediationAdRequest
class MediationBannerAdConfiguration(val context: Context, val serverParameters: Bundle)
class MediationInterstitialAdConfiguration(val context: Context, val serverParameters: Bundle)
class MediationRewardedAdConfiguration(val context: Context, val serverParameters: Bundle)

/**
 * Has only the success call in this stub; the Google Mobile Ads SDK's callback also has
 * onInitializationFailed, which takes an error message.
 */
interface InitializationCompleteCallback { fun onInitializationSucceeded() }

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(error: AdError)
}

interface MediationAdCallback {
    fun onAdOpened()
    fun reportAdImpression()
    fun reportAdClicked()
    fun onAdClosed()
}
interface MediationBannerAdCallback : MediationAdCallback
interface MediationInterstitialAdCallback : MediationAdCallback
interface MediationRewardedAdCallback : MediationAdCallback { fun onUserEarnedReward() }

interface MediationBannerAd { fun getView(): View }
interface MediationInterstitialAd { fun showAd(context: Context) }
interface MediationRewardedAd { fun showAd(context: Context) }
