// Stand-in for the mediation SDK's entry point.
package com.cleversolutions.ads.android

object CAS {
    fun getSDKVersion() = "2.8.4-rc1"
}
