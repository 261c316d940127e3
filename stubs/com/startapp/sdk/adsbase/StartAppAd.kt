// Stand-in for the StartApp ad SDK's interstitial, an ad service that is not rebuilt here: loading
// makes it ready at once, showing uses that up and logs that an ad was shown.
package com.startapp.sdk.adsbase

import android.content.Context
import android.util.Log

class StartAppAd(context: Context) {
    var isReady = false
        private set

    fun loadAd() {
        isReady = true
    }

    fun showAd(): Boolean {
        if (!isReady) return false
        isReady = false
        Log.i("StartAppAd", "ad shown")
        return true
    }
}
