/*
 * Runs the firmware update for the device named by the "pairedDeviceUuid" extra and reacts to its
 * progress. setupViewModel builds a UnitsViewModel around a FirmwareUpdateFlow that wraps the
 * component's firmware update flow. onCreate subscribes to the view model's subject on the main
 * thread, handing each item to a CallbackDispatcher tied to this activity, and only then starts
 * the update. While the screen is in front, the foreground service is told to stop; when the
 * screen pauses, the service is started so that a notification is shown.
 */
package com.peldero.bfc.ui.fwupdate.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import app.callback.CallbackDispatcher
import app.data.TimeFormatter
import app.di.AppComponent3
import app.dispatch2.FinishAfterClick
import app.dispatch2.FinishOnClick
import app.dispatch2.FinishOnClickAlt
import app.dispatch2.FirmwareUpdateFlow
import app.dispatch2.ContactUsOnClick
import app.dispatch2.OpenInstructionsOnClick
import app.dispatch2.TroubleshootClick
import app.reminders.UnitsViewModel
import app.ui.pickers.setOnSafeClickListener
import app.util.bind as bindTo
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class FirmwareUpdateActivity: BaseActivity<UnitsViewModel>() {
    companion object {
        fun start(context: Context, pairedDeviceUuid: String) {
            context.startActivity(
                Intent(context, FirmwareUpdateActivity::class.java).apply {
                    putExtra("pairedDeviceUuid", pairedDeviceUuid)
                }
            )
        }
    }

    override lateinit var viewModel: UnitsViewModel
    override fun getAnchorView(): View? {
        return findViewById<RelativeLayout>(R.id.header)
    }

    lateinit var updateTracker: TimeFormatter

    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        viewModel = UnitsViewModel(
            FirmwareUpdateFlow(appComponent.firmwareUpdateFlowProvider.get()),
            appComponent.newNetworkClient()
        )
        updateTracker = appComponent.timeFormatterProvider.get()
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The subscription is made before startUpdate is called below. It delivers on the main
        // thread and is bound to this activity through app.util.bind. The cast to Observable<Any>
        // is unchecked.
        setContentView(R.layout.activity_firmware_update)

        (viewModel.subject as io.reactivex.rxjava3.core.Observable<Any>).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            CallbackDispatcher(this)
        ).bindTo(this)

        val pairedDeviceUuid = getIntent().getStringExtra("pairedDeviceUuid")
        // A missing extra finishes the activity without starting an update. finish() does not
        // leave onCreate, so the buttons below are still wired.
        pairedDeviceUuid?.let { uuid ->
            viewModel.startUpdate(uuid)
        } ?: run {
            finish()
        }

        // Each button gets its own action object built with this activity. The close, complete and
        // bottom close buttons use three distinct classes.
        findViewById<ImageView>(R.id.closeButton).setOnSafeClickListener(action = FinishOnClick(this))
        findViewById<TextView>(R.id.troubleshootButton).setOnSafeClickListener(action = TroubleshootClick(this))
        findViewById<TextView>(R.id.completeButton).setOnSafeClickListener(action = FinishAfterClick(this))
        findViewById<TextView>(R.id.retryButton).setOnSafeClickListener(action = OpenInstructionsOnClick(this))
        findViewById<TextView>(R.id.bottomCloseButton).setOnSafeClickListener(action = FinishOnClickAlt(this))
        findViewById<TextView>(R.id.contactUsButton).setOnSafeClickListener(action = ContactUsOnClick(this))
    }

    /**
     * STOP_ACTION goes through startService. If the service is not running, it is first created,
     * which registers its listener in onCreate. onStartCommand then stops it, so the notification
     * is removed whenever this screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        setPairedDeviceEnabled(false)
        Intent(this, FirmwareUpdateForegroundService::class.java).apply {
            action = FirmwareUpdateForegroundService.STOP_ACTION
        }.let { startService(it) }
    }

    /**
     * START_ACTION is not STOP_ACTION, so the service takes its notification branch and goes
     * foreground while this screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        Intent(this, FirmwareUpdateForegroundService::class.java).apply {
            action = FirmwareUpdateForegroundService.START_ACTION
        }.let { startService(it) }
    }
}
