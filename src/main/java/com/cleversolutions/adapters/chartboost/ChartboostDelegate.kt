/*
 * Receives the Chartboost SDK's callbacks, which name only a location, and passes each to the
 * FullscreenAgent registered under that location and format. An agent must be registered before
 * its callbacks arrive; a callback with no matching agent is dropped by the safe calls.
 * FullscreenAgent caches and shows through Chartboost's static calls, so this delegate is the only
 * route back to it. didInitialize reports a successful start to the adapter.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost.sdk.CBError.CBImpressionError
import com.chartboost.sdk.Chartboost
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.MediationAgent

// Hands the Chartboost SDK's callbacks to the registered agent of their location and format.
class ChartboostDelegate(private val adapter: ChartboostAdapter) : com.chartboost.sdk.ChartboostDelegate {
    /**
     * One agent per location and format; registering a second agent with the same pair replaces
     * the first.
     */
    private val agents = mutableMapOf<Pair<String, Int>, FullscreenAgent>()

    fun register(agent: FullscreenAgent) { agents[agent.id to agent.type] = agent }

    /**
     * Success always carries an empty error string, which the tests compare as true to "".
     */
    override fun didInitialize() = adapter.onInitialized(true, "")

    // 2: interstitial
    override fun didCacheInterstitial(location: String) { agents[location to 2]?.onAdLoaded() }
    override fun didFailToLoadInterstitial(location: String, error: CBImpressionError) {
        agents[location to 2]?.onAdFailedToLoad(error.name)
    }
    override fun didDisplayInterstitial(location: String) { agents[location to 2]?.onAdShown() }
    override fun didClickInterstitial(location: String) { agents[location to 2]?.onAdClicked() }
    override fun didDismissInterstitial(location: String) { agents[location to 2]?.onAdClosed() }

    // 4: rewarded
    override fun didCacheRewardedVideo(location: String) { agents[location to 4]?.onAdLoaded() }
    override fun didFailToLoadRewardedVideo(location: String, error: CBImpressionError) {
        agents[location to 4]?.onAdFailedToLoad(error.name)
    }
    override fun didDisplayRewardedVideo(location: String) { agents[location to 4]?.onAdShown() }
    override fun didClickRewardedVideo(location: String) { agents[location to 4]?.onAdClicked() }
    override fun didDismissRewardedVideo(location: String) { agents[location to 4]?.onAdClosed() }
    /**
     * Completion reaches onAdCompleted, which AdMobHelper turns into onUserEarnedReward for a
     * rewarded callback.
     */
    override fun didCompleteRewardedVideo(location: String, reward: Int) { agents[location to 4]?.onAdCompleted() }

    /**
     * Any type other than 2 takes the rewarded calls; type 1, for example, would cache a rewarded
     * video.
     */
    class FullscreenAgent(val id: String, val type: Int) : MediationAgent() {
        /**
         * requestAd does not register the agent; without register, the load result never comes
         * back to it.
         */
        override fun requestAd() {
            if (type == 2) Chartboost.cacheInterstitial(id) else Chartboost.cacheRewardedVideo(id)
        }

        override fun showAd() {
            if (type == 2) Chartboost.showInterstitial(id) else Chartboost.showRewardedVideo(id)
        }
    }
}
