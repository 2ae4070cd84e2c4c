/*
 * Runs app startup. injectDependencies first builds a LocaleViewModel from the app component.
 * onCreate then reads an optional notification payload from the launching intent, subscribes
 * consumers tied to this activity to four view-model subjects, and runs a SplashTask whose result
 * goes into preferencesService or, on failure, into errorState. continueStartup runs a second
 * SplashTask whose outcome is ignored, then opens WelcomeActivity in a fresh task and finishes.
 * Task subscriptions are bound to the view model and released in onDestroy through
 * clearDisposables.
 */
package com.peldero.bfc.ui.splash

import android.content.Intent
import android.os.Bundle
import appbase.BaseActivity
import io.reactivex.rxjava3.internal.functions.Functions
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.rx.SubjectConsumer
import app.reminder.notification.NotificationPayload
import app.util.bind
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.splash.SplashRepository
import app.splash.ConsumerForwarder
import app.splash.SplashErrorConsumer
import app.splash.SplashServices
import app.splash.SplashVersionConsumer
import tasks.SplashTask
import app.core.state.LocaleViewModel

class SplashActivity : BaseActivity() {

    /**
     * This stays false unless set from outside; only when it is true does onResume call
     * observeDate.
     */
    var shouldRefreshOnResume = false

    lateinit var viewModel: LocaleViewModel

    companion object {
        /**
         * DEFAULT_INT (0) and DEFAULT_INT + 1 (1) give the two instances of each consumer class
         * different index values.
         */
        const val DEFAULT_INT: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any use of viewModel, which is lateinit and would throw if read
        // before it is assigned.
        injectDependencies()

        setContentView(R.layout.activity_splash)

        var notificationData: NotificationPayload? = null

        // Any extra that is not a NotificationPayload, including a missing one, leaves
        // notificationData null for the error consumers.
        val payload = intent?.extras?.getSerializable("NOTIFICATION_DATA")
        if (payload is NotificationPayload) {
            notificationData = payload
        }

        (viewModel.preferencesService as BehaviorSubject<Any>).subscribe(SplashVersionConsumer(this, DEFAULT_INT))
        (viewModel.systemLanguageProvider as BehaviorSubject<Any>).subscribe(SplashErrorConsumer(this, notificationData, DEFAULT_INT))
        (viewModel.currentLanguage as BehaviorSubject<Any>).subscribe(SplashVersionConsumer(this, DEFAULT_INT + 1))
        viewModel.errorState.subscribe(SplashErrorConsumer(this, notificationData, DEFAULT_INT + 1))

        // The task is subscribed after the consumers above, so they are already attached when its
        // result reaches preferencesService or its error reaches errorState.
        Single.fromCallable(SplashTask(viewModel.datePrinterService as SplashServices, applicationContext))
            .subscribe(SubjectConsumer(viewModel.preferencesService as BehaviorSubject<Any>, 29), ConsumerForwarder(viewModel.errorState, 0))
            .bind(viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        if (shouldRefreshOnResume) {
            viewModel.observeDate()
        }
    }

    private fun injectDependencies() {
        val appComponent = App.appComponent as AppComponent3
        viewModel = LocaleViewModel(
            SplashServices(
                appComponent.deviceRepositoryProvider.get(),
                appComponent.settingsProvider.get(),
                appComponent.localeApplierProvider.get(),
                appComponent.sessionStoreFactoryProvider.get(),
                appComponent.downloadCmsProvider.get(),
                appComponent.analyticsEventLoggerProvider.get(),
                appComponent.dispatcherProvider.get()
            ), appComponent.newNetworkClient()
        )
        // The repository is set after construction, so the view model has no repository until this
        // line runs.
        viewModel.repository = SplashRepository(
            getSharedPreferences("splash", MODE_PRIVATE), appComponent.sessionStoreFactoryProvider.get()
        )
    }

    fun continueStartup(isSessionValidParam: Boolean, notificationData: NotificationPayload?) {
        // Both the result and any error of this task are dropped by empty consumers.
        Single.fromCallable(SplashTask(viewModel.datePrinterService as SplashServices, notificationData))
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
            .bind(viewModel)

        val intent = Intent(this, WelcomeActivity::class.java)
        intent.putExtra("isSessionValidParam", isSessionValidParam)
        intent.putExtra("NOTIFICATION_DATA", notificationData)
        // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back from
        // WelcomeActivity cannot return to the splash screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
