/*
 * Shows the firmware update instructions for one paired device and passes that device's id on to
 * the update screen. The id travels as the "pairedDeviceUuid" extra: start puts it on the intent,
 * and the next button reads it back from this activity's own intent. setupViewModel fills the
 * inherited services and the view model from the app component cast to AppComponent3. onCreate
 * then inflates the layout and wires the close button, the next button and the instruction text.
 */
package com.peldero.bfc.ui.fwupdate.instructions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.di.AppComponent3
import app.sync2.ItemAdapter
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity
import com.kaz.braunthermometer.R

class FirmwareUpdateInitialInstructionsActivity : BaseActivity<BaseViewModel>() {
    companion object {
        /**
         * Opens the update instructions for one paired device; onCreate reads "pairedDeviceUuid".
         */
        fun start(context: Context, pairedDeviceUuid: String) {
            context.startActivity(
                Intent(context, FirmwareUpdateInitialInstructionsActivity::class.java).apply {
                    putExtra("pairedDeviceUuid", pairedDeviceUuid)
                }
            )
        }
    }

    override lateinit var viewModel: ItemAdapter
    /**
     * The header layout is the anchor. findViewById yields null if the inflated layout has no
     * R.id.header.
     */
    override fun getAnchorView(): View? {
        return findViewById<RelativeLayout>(R.id.header)
    }

    /**
     * Services must be registered and viewModel assigned here, because the base reads the
     * lateinit field and throws if it is still unset.
     */
    public override fun setupViewModel() {
        // The cast throws ClassCastException if the app component is not an AppComponent3. All six
        // inherited service fields below are filled from its providers.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        viewModel = ItemAdapter(appComponent.newNetworkClient())
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_firmware_update_initial_instructions)

        val backButton = findViewById<ImageView>(R.id.closeButton)
        // Closing goes through the back dispatcher rather than finish(), so any registered back
        // callbacks get to run first.
        backButton.setOnSafeClickListener(action = { onBackPressedDispatcher.onBackPressed() })
        val nextButton = findViewById<TextView>(R.id.nextButton)
        // With no "pairedDeviceUuid" extra, the tap does nothing and this screen stays open.
        nextButton.setOnSafeClickListener(action = {
            val pairedDeviceUuid = getIntent().getStringExtra("pairedDeviceUuid")
            if (null != pairedDeviceUuid) {
                // This screen finishes after the update screen is launched, so pressing back on
                // the update screen does not return here.
                this@FirmwareUpdateInitialInstructionsActivity.let {
                    FirmwareUpdateActivity.start(it, pairedDeviceUuid)
                    it.finish()
                }
            }
        })
        val instructions = findViewById<TextView>(R.id.initialInstructionsText)
        instructions.setText(
            AppUtils.formatHighlighted(
                this, R.string.fw_initial_instruction_instructions,
                R.string.fw_initial_instruction_instructions_do_not_colored
            )
        )
    }
}
