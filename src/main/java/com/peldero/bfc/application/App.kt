/*
 * Builds the dependency graph at process start, then turns off AWS SDK logging, installs the
 * Helpdesk support SDK and registers a process lifecycle observer. The component must be built
 * first, because appActivityService comes from it and its observer is registered at the end. If
 * install fails on bad configuration or credentials, the error is only logged and startup
 * continues.
 */
package com.peldero.bfc.application

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazonaws.logging.LogFactory
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.di.AppComponentApi
import app.di.AppScopeImpl
import helpdesk.Helpdesk
import helpdesk.HelpdeskCore
import app.install.InstallConfig
import helpdeskerrors.InstallException
import helpdeskerrors.InvalidCredentialsException
import helpdeskprovider.HelpdeskProvider
import app.logging.Logger2 as Logger
import app.service.AppLifecycleHolder

open class App : Application() {

    companion object {
        /**
         * Set once in onCreate; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponentApi
    }

    lateinit var appActivityService: AppLifecycleHolder

    override fun onCreate() {
        super.onCreate()

        appComponent = AppComponent3.builder().appModule(AppScopeImpl(this)).build()
        appActivityService = appComponent.appActivityService()

        LogFactory.setLevel(LogFactory.Level.OFF)

        val installConfig = InstallConfig(true, 0, 0, 0, true, true, null, false, false, -1, null, null)
        HelpdeskCore.provider = HelpdeskProvider.Holder.INSTANCE
        try {
            Helpdesk.install(
                this,
                getString(R.string.helpshiftApiKey),
                getString(R.string.helpshiftDomain),
                getString(R.string.helpshiftAppId),
                installConfig
            )
        } catch (e: InstallException) {
            // Only logged, so the app keeps starting without the support SDK.
            Logger.tag("App")
            Logger.e("failed to initialize helpshift : " + e)
        } catch (e: InvalidCredentialsException) {
            Logger.tag("App")
            Logger.e("invalid install credentials : " + e)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(appActivityService.lifecycleObserver)
    }
}
