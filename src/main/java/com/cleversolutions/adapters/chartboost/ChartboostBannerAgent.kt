/*
 * Loads a Chartboost banner for the mediation SDK and passes the banner's events on to the agent's
 * listener. requestAd builds a new ChartboostBanner with this agent as its listener and caches it.
 * onAdCached then marks the agent ready or failed, and adds or removes it in the adapter's
 * activeBanners under its id. showAd shows whichever banner the last requestAd built.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost.sdk.CBError
import com.chartboost.sdk.ChartboostBanner
import com.chartboost.sdk.ChartboostBannerListener
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.MediationBannerAgent
import java.lang.ref.WeakReference

class ChartboostBannerAgent(private val id: String, private val adapter: ChartboostAdapter) :
    MediationBannerAgent(), ChartboostBannerListener {

    override fun requestAd() {
        view = ChartboostBanner(adapter.contextService.context, id, this).also { it.cache() }
    }

    override fun showAd() { (view as? ChartboostBanner)?.show() }

    override fun onAdCached(location: String, error: CBError.CBImpressionError?) {
        // Stands in activeBanners while loaded.
        if (error == null) {
            // Weak, so the adapter's map does not keep this agent alive on its own.
            adapter.activeBanners[id] = WeakReference(this)
            onAdLoaded()
        } else {
            adapter.activeBanners.remove(id)
            onAdFailedToLoad(error.name)
        }
    }

    override fun onAdShown(location: String) = onAdShown()
    override fun onAdClicked(location: String) = onAdClicked()
}
