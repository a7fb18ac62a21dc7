/*
 * Looks up an agent that the mediation SDK filed by server parameter and ad type, and serves its
 * ad to the Google Mobile Ads SDK. load keeps the agent it finds, or sets error when none is
 * ready. createBanner and the show overloads act on that kept agent, so each show needs a load
 * first and acts on the latest one. The show overloads turn a Google listener or callback into an
 * AdCallback, set it on the agent and call showAd.
 */
package com.cleversolutions.adapters.admob

import android.content.Context
import android.view.View
import com.cleversolutions.ads.mediation.AdCallback
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.customevent.CustomEventListener

// Serves AdMob the ads that the mediation SDK's agents have loaded.
class AdMobHelper {
    // Put here by the mediation SDK by AdMob's server parameter and the ad type.
    val agents = mutableMapOf<Pair<String?, Int>, MediationAgent>()
    /**
     * lateinit and set only by a failed load, so reading it before any failed load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var error: AdError
    // The agent that the last load found, which show shows.
    private var agent: MediationAgent? = null

    fun load(parameter: String?, type: Int): Boolean {
        agent = agents[parameter to type]
        if (agent?.isAdReady == true) return true
        // 3: no fill
        error = AdError(3, agent?.error ?: "No ad for $parameter", "com.cleversolutions")
        return false
    }

    fun createBanner(context: Context, parameter: String?): View? =
        if (load(parameter, 1)) (agent as MediationBannerAgent).apply { showAd() }.view else null

    fun show(listener: CustomEventListener?) = show(listener?.let {
        object : AdCallback {
            override fun onShown() = it.onAdOpened()
            override fun onClicked() = it.onAdClicked()
            override fun onClosed() = it.onAdClosed()
        }
    })

    /**
     * onComplete reaches onUserEarnedReward only when the callback is a rewarded one; for other
     * callbacks the safe cast yields null and nothing happens.
     */
    fun show(callback: MediationAdCallback?) = show(callback?.let {
        object : AdCallback {
            override fun onShown() {
                it.onAdOpened()
                it.reportAdImpression()
            }
            override fun onClicked() = it.reportAdClicked()
            override fun onComplete() {
                (it as? MediationRewardedAdCallback)?.onUserEarnedReward()
            }
            override fun onClosed() = it.onAdClosed()
        }
    })

    private fun show(relay: AdCallback?) = agent?.run {
        // The relay is set before showAd so that the show's events reach it; a null relay replaces
        // the previous listener.
        listener = relay
        showAd()
    }

    companion object {
        val instance = AdMobHelper()
    }
}
