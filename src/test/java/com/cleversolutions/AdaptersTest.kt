/*
 * Drives the Chartboost adapter and the AdMob bridge together under Robolectric, on top of the
 * stub SDKs. startChartboost builds and starts a ChartboostAdapter, and serveAgents requests its
 * three agents and files them in AdMobHelper's shared map under "chartboost". AEvent is then
 * called both through the mediation adapter methods and through the custom-event methods. Log
 * answers every callback interface with a proxy that records each call, so a test checks the whole
 * order of callbacks in one list. Chartboost.started and the shared agent map outlive a test, so
 * each test clears them first.
 */
package com.cleversolutions

import android.os.Bundle
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Privacy.model.*
import com.chartboost.sdk.Privacy.model.CCPA.CCPA_CONSENT.*
import com.chartboost.sdk.Privacy.model.GDPR.GDPR_CONSENT.*
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.adapters.admob.AdMobHelper
import com.cleversolutions.ads.mediation.*
import com.google.android.gms.ads.*
import com.google.android.gms.ads.mediation.*
import java.lang.reflect.Proxy
import org.json.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper

val context get() = RuntimeEnvironment.getApplication()
/**
 * The agents are built from these ids; adapterApiServesEachAd expects the banner under "banner" in
 * activeBanners.
 */
val info = MediationInfo(
    JSONObject("""{"appId":"app","signature":"sig","inter_Id":"inter","reward_Id":"reward","banner_Id":"banner"}""")
)

/**
 * Its "parameter" is the same "chartboost" that serveAgents files agents under.
 */
val params = Bundle().apply { putString("parameter", "chartboost") }

// The mediation SDK starts ChartboostAdapter,
fun startChartboost(with: MediationInfo = info, settings: AdsSettings.() -> Unit = {}) = ChartboostAdapter().apply {
    // contextService is lateinit and must be set before initMain.
    contextService = ContextService(context)
    // The settings block runs on the adapter's AdsSettings before start, so consent values are in
    // place when initMain runs.
    this.settings.settings()
    prepareSettings(with)
    initMain()
    // Runs the tasks posted to the main looper, so work queued there during start has finished
    // before the adapter is returned.
    ShadowLooper.idleMainLooper()
}

// then serves its agents to AEvent: 1 banner, 2 interstitial, 4 rewarded.
fun serveAgents(adapter: ChartboostAdapter = startChartboost()) =
    mapOf(1 to adapter.initBanner(info), 2 to adapter.initInterstitial(info), 4 to adapter.initRewarded(info))
        .onEach { (type, agent) ->
            agent.requestAd()
            AdMobHelper.instance.agents["chartboost" to type] = agent
        }

// The Google Mobile Ads SDK loads the three ads through AEvent and shows the full-screen two.
fun playHosts(event: AEvent, log: Log) = startChartboost().also { adapter ->
    serveAgents(adapter)
    event.initialize(context, log.callback(), emptyList())
    event.loadBannerAd(MediationBannerAdConfiguration(context, params), log.loader())
    event.loadInterstitialAd(MediationInterstitialAdConfiguration(context, params), log.loader())
    // The interstitial is shown before the rewarded load, because AdMobHelper's show acts on the
    // agent of the latest load.
    event.showAd(context)
    event.loadRewardedAd(MediationRewardedAdConfiguration(context, params), log.loader())
    event.showAd(context)
}

// Any callback that the SDKs take, logging each call.
class Log {
    val events = mutableListOf<String>()

    inline fun <reified T> callback() = proxy(T::class.java, null) as T

    /**
     * onSuccess answers with a new proxy of the callback type, so later ad events are logged into
     * the same list.
     */
    inline fun <A, reified C> loader() =
        proxy(MediationAdLoadCallback::class.java, callback<C>()) as MediationAdLoadCallback<A, C>

    fun proxy(type: Class<*>, result: Any?) = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, call, args ->
        events += listOfNotNull(call.name, (args?.firstOrNull() as? AdError)?.message).joinToString(" ")
        result
    }
}

// The start: plays both hosts and prints what the adapters answer. Not a test by its name.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val event = AEvent()
        val log = Log()
        val adapter = playHosts(event, log)
        println("Chartboost: verify '${adapter.getVerifyError()}', start ${adapter.initResult}\n" +
            "AdMob: version ${event.versionInfo}, banner ${event.getView()}, events ${log.events}")
    }
}

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val event = AEvent()
    private val log = Log()
    /**
     * Has only an app id, so the verify check fails on the signature and initInterstitial finds no
     * inter_Id.
     */
    private val noSignature = MediationInfo(JSONObject("""{"appId":"app"}"""))

    @Before
    fun reset() {
        Chartboost.started = false
        AdMobHelper.instance.agents.clear()
    }

    private fun requestBanner() = event.requestBannerAd(context, log.callback(), "chartboost", AdSize(), MediationAdRequest(), null)
    private fun requestInterstitial() = event.requestInterstitialAd(context, log.callback(), "chartboost", MediationAdRequest(), null)

    @Test
    fun versions() = assertEquals(VersionInfo(2, 8, 4), event.versionInfo)

    @Test
    fun adapterApiServesEachAd() {
        val adapter = playHosts(event, log)
        // The rewarded ad was already closed, yet the click still reaches its callback, because
        // onAdClosed clears readiness but leaves the listener set.
        AdMobHelper.instance.agents["chartboost" to 4]!!.onAdClicked()
        // Traced: the start succeeds, then three loads succeed. The stub opens and closes the
        // interstitial at once, with an impression between. The rewarded ad does the same with a
        // reward before its close, and the late click comes last.
        assertEquals(listOf("onInitializationSucceeded", "onSuccess", "onSuccess", "onAdOpened", "reportAdImpression",
            "onAdClosed", "onSuccess", "onAdOpened", "reportAdImpression", "onUserEarnedReward", "onAdClosed",
            "reportAdClicked"), log.events)
        assertSame(adapter.activeBanners["banner"]?.get()?.view, event.getView())
    }

    @Test
    fun customEventsServeBannerAndInterstitial() {
        val agents = serveAgents()
        requestBanner()
        requestInterstitial()
        event.showInterstitial()
        // The click after the close is still relayed through the custom-event listener as
        // onAdClicked.
        agents[2]!!.onAdClicked()
        assertEquals(listOf("onAdLoaded", "onAdLoaded", "onAdOpened", "onAdClosed", "onAdClicked"), log.events)
    }

    @Test
    fun failedStartAndLoads() {
        // No agent has been served yet, so the first entry is AdMobHelper's fallback message.
        requestInterstitial()
        val adapter = startChartboost(noSignature)
        assertEquals(false, adapter.initResult?.first)
        // The SDK is not started, so each agent's cache fails with SESSION_NOT_STARTED, and that
        // error name becomes the message of the next two failures.
        serveAgents(adapter)
        event.loadRewardedAd(MediationRewardedAdConfiguration(context, params), log.loader())
        requestBanner()
        assertEquals(listOf("onAdFailedToLoad No ad for chartboost", "onFailure SESSION_NOT_STARTED",
            "onAdFailedToLoad SESSION_NOT_STARTED"), log.events)
    }

    @Test
    fun onDestroyDropsListenerCallbackAndView() {
        playHosts(event, log)
        requestBanner()
        event.onDestroy()
        log.events.clear()
        event.showInterstitial()
        event.showAd(context)
        assertEquals(listOf<String>(), log.events)
        assertThrows(NullPointerException::class.java) { event.getView() }
    }

    @Test
    fun verifyErrorsAndSettings() {
        val adapter = ChartboostAdapter()
        // The app id is checked before the signature.
        assertEquals("App Id is empty", adapter.getVerifyError())
        adapter.prepareSettings(noSignature)
        assertEquals("App Signature is empty", adapter.getVerifyError())
        adapter.prepareSettings(info)
        // A later info without a signature keeps the signature read from info, so verify stays
        // empty.
        adapter.prepareSettings(noSignature)
        assertEquals("", adapter.getVerifyError())
        assertThrows(JSONException::class.java) { adapter.initInterstitial(noSignature) }
    }

    @Test
    fun startWithEachConsent() {
        // 1, 1, 1 gives GDPR BEHAVIORAL, CCPA OPT_OUT_SALE and COPPA true; 2, 2, 3 gives
        // NON_BEHAVIORAL, OPT_IN_SALE and COPPA false, which are the six entries checked below.
        assertEquals(true to "", startChartboost { userConsent = 1; ccpaStatus = 1; taggedAudience = 1 }.initResult)
        startChartboost { userConsent = 2; ccpaStatus = 2; taggedAudience = 3 }
        // Started already: no new start, which would throw. 0 sends no consent.
        assertEquals(true to "", startChartboost(noSignature).initResult)
        assertEquals(listOf(GDPR(BEHAVIORAL), CCPA(OPT_OUT_SALE), COPPA(true),
            GDPR(NON_BEHAVIORAL), CCPA(OPT_IN_SALE), COPPA(false)), Chartboost.consents)
    }
}
