// Stand-in for the Xiaomi GetApps install-referrer client, which AppsFlyer loads at start and no registry
// serves: there is no GetApps store on this machine, so a connection always ends as "service unavailable".
package com.miui.referrer.api

import android.content.Context

class GetAppsReferrerClient private constructor() {
    private var ready = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        ready = false
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE)
    }

    fun isReady(): Boolean = ready

    fun getInstallReferrer(): GetAppsReferrerDetails =
        throw IllegalStateException("GetApps referrer service is not connected")

    fun endConnection() {
        ready = false
    }

    class Builder(private val context: Context) {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient()
    }

    companion object {
        const val SERVICE_UNAVAILABLE = 1

        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
