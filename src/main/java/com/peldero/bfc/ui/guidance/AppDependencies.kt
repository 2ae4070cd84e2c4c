package com.peldero.bfc.ui.guidance

import app.base2.BaseActivity
import app.di.AppComponent3

/**
 * Fills the services every screen holds (BaseActivity's lateinit ones) from the object graph, as
 * the other screens do in their setupViewModel.
 */
fun BaseActivity<*>.injectAppDependencies(appComponent: AppComponent3) {
    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()
}
