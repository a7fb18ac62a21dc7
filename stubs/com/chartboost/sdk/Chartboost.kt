// Stand-in for the Chartboost SDK 8.4.3, with no ad server.
package com.chartboost.sdk

import android.content.Context
import android.widget.FrameLayout
import com.chartboost.sdk.CBError.CBImpressionError.SESSION_NOT_STARTED
import com.chartboost.sdk.Libraries.CBLogging
import com.chartboost.sdk.Privacy.model.DataUseConsent

class CBImpressionActivity

class CBError { enum class CBImpressionError { SESSION_NOT_STARTED } }

object Chartboost {
    enum class CBMediation { CBMediationOther }

    private var delegate: ChartboostDelegate? = null
    var started = false
    val consents = mutableListOf<DataUseConsent>()

    fun getSDKVersion() = "8.4.3"
    fun isSdkStarted() = started
    fun setMediation(mediation: CBMediation, libraryVersion: String, adapterVersion: String) {}
    fun setLoggingLevel(level: CBLogging.Level) {}
    fun addDataUseConsent(context: Context, consent: DataUseConsent) = consents.add(consent)
    fun setDelegate(delegate: ChartboostDelegate?) { this.delegate = delegate }

    fun startWithAppId(context: Context, appId: String, appSignature: String) {
        require(appId.isNotEmpty() && appSignature.isNotEmpty())
        started = true
        delegate?.didInitialize()
    }

    /**
     * Answers at once through the delegate with no ad server, while the Chartboost SDK caches over
     * the network and reports to the delegate later.
     */
    fun cacheInterstitial(location: String) = delegate?.run {
        if (started) didCacheInterstitial(location) else didFailToLoadInterstitial(location, SESSION_NOT_STARTED)
    }

    fun cacheRewardedVideo(location: String) = delegate?.run {
        if (started) didCacheRewardedVideo(location) else didFailToLoadRewardedVideo(location, SESSION_NOT_STARTED)
    }

    /**
     * Displays and dismisses in one step here, while in the Chartboost SDK the dismiss callback
     * comes only when the user closes the ad.
     */
    fun showInterstitial(location: String) = delegate?.run { didDisplayInterstitial(location); didDismissInterstitial(location) }

    fun showRewardedVideo(location: String) = delegate?.run {
        didDisplayRewardedVideo(location)
        didCompleteRewardedVideo(location, 1)
        didDismissRewardedVideo(location)
    }
}

interface ChartboostDelegate {
    fun didInitialize() {}
    fun didCacheInterstitial(location: String) {}
    fun didFailToLoadInterstitial(location: String, error: CBError.CBImpressionError) {}
    fun didDisplayInterstitial(location: String) {}
    fun didClickInterstitial(location: String) {}
    fun didDismissInterstitial(location: String) {}
    fun didCacheRewardedVideo(location: String) {}
    fun didFailToLoadRewardedVideo(location: String, error: CBError.CBImpressionError) {}
    fun didDisplayRewardedVideo(location: String) {}
    fun didClickRewardedVideo(location: String) {}
    fun didDismissRewardedVideo(location: String) {}
    fun didCompleteRewardedVideo(location: String, reward: Int) {}
}

interface ChartboostBannerListener {
    fun onAdCached(location: String, error: CBError.CBImpressionError?)
    fun onAdShown(location: String)
    fun onAdClicked(location: String)
}

class ChartboostBanner(context: Context, val location: String, val listener: ChartboostBannerListener) :
    FrameLayout(context) {
    fun cache() = listener.onAdCached(location, if (Chartboost.started) null else SESSION_NOT_STARTED)
    fun show() = listener.onAdShown(location)
}
