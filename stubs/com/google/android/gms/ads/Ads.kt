// Stand-in for the Google Mobile Ads SDK's AdError and AdSize.
package com.google.android.gms.ads

class AdError(val code: Int, val message: String, val domain: String)

/**
 * Holds no width or height in this stub, unlike the Google Mobile Ads SDK's AdSize, which is built
 * from them.
 */
class AdSize
