// Stand-in for the mediation SDK's adapter and agent bases.
package com.cleversolutions.ads.mediation

import android.content.Context
import android.view.View
import kotlin.reflect.KClass
import org.json.JSONObject

class ContextService(val context: Context)

class AdsSettings {
    var userConsent = 0
    var ccpaStatus = 0
    var taggedAudience = 0
    var debugMode = false
}

class MediationInfo(private val settings: JSONObject) { fun readSettings() = settings }

abstract class MediationAdapter(val net: String) {
    var appID = ""
    lateinit var contextService: ContextService
    val settings = AdsSettings()
    // Kept for the host.
    var initResult: Pair<Boolean, String>? = null

    abstract fun getAdapterVersion(): String
    abstract fun getRequiredVersion(): String
    abstract fun getNetworkClass(): KClass<*>
    abstract fun getVerifyError(): String
    abstract fun getVersionAndVerify(): String
    abstract fun initMain()
    abstract fun prepareSettings(info: MediationInfo)
    abstract fun initInterstitial(info: MediationInfo): MediationAgent
    abstract fun initRewarded(info: MediationInfo): MediationAgent
    abstract fun initBanner(info: MediationInfo): MediationBannerAgent

    fun onInitialized(success: Boolean, error: String) { initResult = success to error }
}

interface AdCallback {
    fun onShown() {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}

abstract class MediationAgent {
    var isAdReady = false
    var error = ""
    var listener: AdCallback? = null

    abstract fun requestAd()
    abstract fun showAd()

    fun onAdLoaded() { isAdReady = true }
    fun onAdFailedToLoad(message: String) { isAdReady = false; error = message }

    fun onAdShown() { listener?.onShown() }
    fun onAdClicked() { listener?.onClicked() }
    fun onAdCompleted() { listener?.onComplete() }

    // A full-screen ad is spent once closed.
    fun onAdClosed() { isAdReady = false; listener?.onClosed() }
}

abstract class MediationBannerAgent : MediationAgent() { var view: View? = null }
