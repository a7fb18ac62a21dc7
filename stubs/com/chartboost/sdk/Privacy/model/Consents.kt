// Stand-in for the Chartboost SDK's privacy consents, equal by value.
package com.chartboost.sdk.Privacy.model

abstract class DataUseConsent

data class GDPR(val consent: GDPR_CONSENT) : DataUseConsent() { enum class GDPR_CONSENT { NON_BEHAVIORAL, BEHAVIORAL } }

data class CCPA(val consent: CCPA_CONSENT) : DataUseConsent() { enum class CCPA_CONSENT { OPT_OUT_SALE, OPT_IN_SALE } }

data class COPPA(val isChildDirected: Boolean) : DataUseConsent()
