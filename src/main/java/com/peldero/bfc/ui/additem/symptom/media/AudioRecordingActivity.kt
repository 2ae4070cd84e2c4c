/*
 * Hosts the audio recording flow. It takes an AudioRecorder from the app's dependency component
 * and wraps it in an activity-scoped AudioRecorderViewModel that the recording and listening
 * fragments share. It also guards the toolbar back button with a confirmation dialog.
 */
package com.peldero.bfc.ui.additem.symptom.media

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.addmedia.AudioRecorder
import app.addmedia.AudioRecorderViewModel
import app.base2.BaseActivity
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R

class AudioRecordingActivity : BaseActivity<AudioRecorder>() {

    override lateinit var viewModel: AudioRecorder

    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        // onCreate passes this instance to the view model factory, so it must be assigned before
        // that runs.
        viewModel = appComponent.newCacheLoader()
    }

    override fun getAnchorView(): View? = findViewById<Toolbar>(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_recording)

        // Built here with a factory around the injected AudioRecorder; the fragments reach this
        // same instance through activityViewModels and do not construct their own.
        val viewModel = ViewModelProvider(
            this,
            AudioRecorderViewModel.Factory(viewModel)
        ).get(AudioRecorderViewModel::class.java)

        findViewById<ImageButton>(R.id.voiceRecordingBackToolbarButton).setOnSafeClickListener {
            // The activity finishes only after the user confirms; dismissing the dialog keeps the
            // recording screen open.
            showRedButtonDialogRes(
                R.string.confirm_leaving,
                onConfirm = {
                    finish()
                }
            )
        }
    }

    companion object
}
