package com.zenrivo.seedsdk.data

/**
 * The config server's answer for an app: the target app (its package) and how to get it
 * (downloadType 1: the store page, 2: the APK, 3: a web page).
 */
class SeedConfigVo {
    var packageName: String? = null
    /**
     * Selects the URL field that applies: 1 appPlayUrl, 2 apkUrl, 3 browserUrl.
     */
    var downloadType: Int? = null
    var appPlayUrl: String? = null
    var apkUrl: String? = null
    var browserUrl: String? = null

    /** Seconds the APK download may take before the prompt shows anyway. */
    var timeOut: Int = 0
}
