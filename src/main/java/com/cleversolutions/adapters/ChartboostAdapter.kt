/*
 * Sets up Chartboost as a mediation network. prepareSettings fills appID and appSignature from the
 * mediation settings JSON, and getVerifyError rejects a setup that lacks either value or runs
 * below API 21. initMain hands this Runnable to CASHandler.main, and run then starts the SDK,
 * turning any throwable into a failed initialization. startSdk passes the GDPR, CCPA and COPPA
 * values from settings to Chartboost, installs a ChartboostDelegate, and then either reports
 * success if the SDK has already started or starts it with the stored credentials. Fullscreen
 * agents register with that delegate only if it already exists.
 */
package com.cleversolutions.adapters

import android.os.Build
import com.chartboost.sdk.CBImpressionActivity
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Libraries.CBLogging
import com.chartboost.sdk.Privacy.model.CCPA
import com.chartboost.sdk.Privacy.model.COPPA
import com.chartboost.sdk.Privacy.model.GDPR
import com.cleversolutions.adapters.chartboost.ChartboostBannerAgent
import com.cleversolutions.adapters.chartboost.ChartboostDelegate
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONException

class ChartboostAdapter : MediationAdapter("Chartboost"), Runnable {

    private var delegate: ChartboostDelegate? = null
    /**
     * While true, every init method throws NotImplementedError instead of creating an agent.
     */
    private var disabled = false
    /**
     * An empty value fails getVerifyError; prepareSettings fills it from the "signature" setting.
     */
    var appSignature = ""

    override fun getAdapterVersion(): String = "8.4.3.0"

    override fun getRequiredVersion() = "8.4.3"

    override fun getNetworkClass(): KClass<*> = CBImpressionActivity::class

    /**
     * The checks run in order, so when both values are empty the result is "App Id is empty"; an
     * empty string means setup is valid.
     */
    override fun getVerifyError(): String = when {
        appID.isEmpty() -> "App Id is empty"
        appSignature.isEmpty() -> "App Signature is empty"
        Build.VERSION.SDK_INT < 21 -> "Not supported below LOLLIPOP"
        else -> ""
    }

    override fun initMain() {
        CASHandler.main(this)
    }

    override fun getVersionAndVerify(): String {
        return Chartboost.getSDKVersion()
    }

    @Throws(JSONException::class)
    override fun prepareSettings(info: MediationInfo) {
        // Settings are read only when a credential is missing, and then both are overwritten.
        // optString gives "" for an absent key, which later fails verification.
        if (appID.isEmpty() || appSignature.isEmpty()) {
            val settings = info.readSettings()
            appID = settings.optString("appId")
            appSignature = settings.optString("signature")
        }
    }

    @Throws(JSONException::class)
    public override fun initInterstitial(info: MediationInfo): MediationAgent {
        if (disabled) throw NotImplementedError()
        // getString throws JSONException when "inter_Id" is absent, and the function passes it on
        // as declared.
        val id = info.readSettings().getString("inter_Id")
        // 2: interstitial
        return ChartboostDelegate.FullscreenAgent(id, 2).also {
            // Skipped when startSdk has not yet created the delegate, so such an agent is left
            // unregistered.
            delegate?.register(it)
        }
    }

    @Throws(JSONException::class)
    public override fun initRewarded(info: MediationInfo): MediationAgent {
        if (disabled) throw NotImplementedError()
        val id = info.readSettings().getString("reward_Id")
        // 4: rewarded
        return ChartboostDelegate.FullscreenAgent(id, 4).also {
            delegate?.register(it)
        }
    }

    @Throws(JSONException::class)
    public override fun initBanner(info: MediationInfo): MediationBannerAgent {
        if (disabled) throw NotImplementedError()
        val id = info.readSettings().getString("banner_Id")
        // The banner agent receives this adapter and is not registered with the delegate.
        return ChartboostBannerAgent(id, this)
    }

    override fun run() {
        // Every Throwable, including errors from SDK calls, becomes a failed initialization
        // carrying its text.
        try {
            startSdk()
        } catch (e: Throwable) {
            onInitialized(false, e.toString())
        }
    }

    private fun startSdk() {
        val context = contextService.context

        // 1 maps to behavioral consent and 2 to non-behavioral; any other value adds no GDPR
        // consent.
        when (settings.userConsent) {
            1 -> {
                Chartboost.addDataUseConsent(
                    context,
                    GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL)
                )
            }
            2 -> {
                Chartboost.addDataUseConsent(
                    context,
                    GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL)
                )
            }
        }
        // 1 opts out of sale and 2 opts in; any other value sends nothing.
        when (settings.ccpaStatus) {
            1 -> {
                Chartboost.addDataUseConsent(
                    context,
                    CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE)
                )
            }
            2 -> {
                Chartboost.addDataUseConsent(
                    context,
                    CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE)
                )
            }
        }
        val taggedAudience = settings.taggedAudience
        // 0 sends nothing, 1 sends COPPA(true), and any other nonzero value sends COPPA(false).
        if (taggedAudience != 0) {
            Chartboost.addDataUseConsent(
                context,
                COPPA(taggedAudience == 1)
            )
        }

        // Installed before the started check, so callbacks reach this adapter even when the SDK
        // was already running.
        delegate = ChartboostDelegate(this)
        Chartboost.setDelegate(delegate)

        // In this case, start, mediation tagging and log level are skipped. A fresh start does not
        // call onInitialized here.
        if (Chartboost.isSdkStarted()) {
            onInitialized(true, "")
            return
        }
        Chartboost.startWithAppId(context, appID, appSignature)
        Chartboost.setMediation(
            Chartboost.CBMediation.CBMediationOther,
            CAS.getSDKVersion(),
            getAdapterVersion()
        )
        // Debug mode enables all Chartboost logging; otherwise logging is turned off.
        Chartboost.setLoggingLevel(if (settings.debugMode) CBLogging.Level.ALL else CBLogging.Level.NONE)
    }

    /**
     * Weak references keep entries from holding banner agents alive, and an entry whose agent has
     * been collected stays in the map until removed.
     */
    val activeBanners = mutableMapOf<String, WeakReference<MediationBannerAgent>>()
}
