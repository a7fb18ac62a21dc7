// Stand-in for the mediation SDK's thread helper.
package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper

object CASHandler {
    fun main(action: Runnable) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
