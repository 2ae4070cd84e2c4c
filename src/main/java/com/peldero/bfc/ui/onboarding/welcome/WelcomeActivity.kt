/*
 * Builds the welcome screen's object graph by hand, then starts two streams: the onboarding steps
 * feed ActionDispatcher, and the view model's destinationRelay opens the next screen. Order
 * matters in onCreate: services and viewModel are set first, then the base creation runs, then the
 * layout and subscriptions. The model is added as a step listener before the step is resolved, and
 * onDestroy takes it off again.
 */
package com.peldero.bfc.ui.onboarding.welcome

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.base2.BaseActivity
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.onboarding2.WelcomeModel
import app.reminder.notification.NotificationPayload
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import app.util.bind
import com.kaz.braunthermometer.R
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity
import com.peldero.bfc.ui.onboarding.login.LoginActivity
import com.peldero.bfc.ui.onboarding.welcome.WelcomeViewModel.ViewModelCompanion.Destination

/**
 * The first screen of onboarding, opened by the splash. It resolves the onboarding step at once
 * (the Log in screen starts from that step), and its steps reach ActionDispatcher (case 10) on the
 * main thread. A stored user is routed past it; otherwise it offers Get started (through the
 * country selection while no region is stored) and Log in.
 */
class WelcomeActivity : BaseActivity<WelcomeViewModel>() {

    override lateinit var viewModel: WelcomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every assignment here runs before super.onCreate, so viewModel and the base's lateinit
        // services already hold values when BaseActivity's own onCreate runs.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        viewModel = WelcomeViewModel(
            WelcomeModel(
                appComponent.onboardingServiceProvider.get(),
                appComponent.regionSelectionServiceProvider.get(),
                appComponent.preferenceStoreProvider.get()
            ),
            appComponent.syncControllerProvider.get(),
            appComponent.newNetworkClient()
        )
        super.onCreate(savedInstanceState)
        setupLayout()

        // Set only when the screen was launched with a NotificationPayload under this key; the as?
        // cast turns a missing or different extra into null, and ActionDispatcher receives that
        // null.
        val destination = intent?.extras?.getSerializable("NOTIFICATION_DATA") as? NotificationPayload
        val model = viewModel.repository
        // Each step model.steps emits goes to ActionDispatcher; bind ties the subscription to the
        // view model.
        AppUtils.toFlowable(model.steps).subscribe(ActionDispatcher(this, destination)).bind(viewModel)
        viewModel.destinationRelay.subscribe { open(it) }.bind(viewModel)
        // The listener is added before the asynchronous resolve starts, so the model is already
        // registered when the resolved step is reported.
        model.stepState.stepListeners.add(model)
        model.stepState.resolveCurrentOnBoardingStepAsync()
    }

    override fun onDestroy() {
        // Removes the listener that onCreate added; without this, the step state would keep
        // calling a destroyed screen's model.
        viewModel.repository.stepState.stepListeners.remove(viewModel.repository)
        super.onDestroy()
    }

    fun setupLayout() {
        setContentView(R.layout.activity_welcome)
        findViewById<TextView>(R.id.getStartedButton).setOnSafeClickListener {
            viewModel.navigate(Destination.GetStarted)
        }
        findViewById<TextView>(R.id.loginButton).setOnSafeClickListener {
            viewModel.navigate(Destination.Login)
        }
    }

    /**
     * Login always opens LoginActivity. GetStarted opens CountrySelectionActivity until
     * isRegionSelected() is true, for example right after a fresh install, and GetStartedActivity
     * from then on.
     */
    private fun open(destination: Destination) {
        val next = when (destination) {
            Destination.Login -> LoginActivity::class.java
            Destination.GetStarted ->
                if (awsConfigService.isRegionSelected()) GetStartedActivity::class.java
                else CountrySelectionActivity::class.java
        }
        startActivity(Intent(this, next))
    }
}
