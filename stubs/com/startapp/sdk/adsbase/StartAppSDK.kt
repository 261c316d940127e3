// Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: it logs what it is given.
package com.startapp.sdk.adsbase

import android.content.Context
import android.util.Log

object StartAppSDK {
    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {
        Log.i("StartAppSDK", "consent $consentType=$enabled at $timestamp")
    }

    fun init(context: Context, appId: String, returnAds: Boolean) {
        Log.i("StartAppSDK", "init $appId, returnAds=$returnAds")
    }
}
